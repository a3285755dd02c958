package app.sdk.request;

import app.sdk.login.AccountInfo.DomainType;

import java.util.Locale;

public final class UrlConfig {

    /**
     * Switches back to the online domain and environment index 0, and restores both call URLs.
     */
    public static void resetToOnline() {
        domain = DomainType.DOMAIN_ONLINE;
        envIndex = 0;
        resetUrls();
    }

    /**
     * Scheme and host of the platform's server. Runs and tests point it at the local stand-in
     * (stubs/java/stubs/platform/PlatformServer) by the system property bdgame.server or by
     * setting this field and calling resetUrls().
     */
    public static volatile String serverBase = System.getProperty("bdgame.server", "https://mg.baidu.com");

    /**
     * Volatile because these are read by request threads while they may be reset elsewhere.
     */
    public static volatile String gameCallUrl = serverBase + "/member-union/game/call";
    public static volatile String cashCallUrl = serverBase + "/member-cash/game/call";
    public static String userActionUrl = serverBase + "/member-union/useraction/call";

    public static void setGameUrl(String url) {
        UrlConfig.gameCallUrl = url;
    }

    /**
     * The flag is ignored. This always restores the online cash URL.
     */
    public static void resetCashUrl(boolean b) {
        cashCallUrl = serverBase + "/member-cash/game/call";
    }

    public static void resetUrls() {
        UrlConfig.gameCallUrl = serverBase + "/member-union/game/call";
        UrlConfig.cashCallUrl = serverBase + "/member-cash/game/call";
        UrlConfig.userActionUrl = serverBase + "/member-union/useraction/call";
    }

    public static final Locale locale = Locale.US;

    public static DomainType domain = DomainType.DOMAIN_ONLINE;

    public static String sdkChannel;
    public static int envIndex = 0;
}
