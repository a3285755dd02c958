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
     * Volatile because these are read by request threads while they may be reset elsewhere.
     */
    public static volatile String gameCallUrl = "https://mg.baidu.com/member-union/game/call";
    public static volatile String cashCallUrl = "https://mg.baidu.com/member-cash/game/call";
    public static String userActionUrl = "https://mg.baidu.com/member-union/useraction/call";

    public static void setGameUrl(String url) {
        UrlConfig.gameCallUrl = url;
    }

    /**
     * The flag is ignored. This always restores the online cash URL.
     */
    public static void resetCashUrl(boolean b) {
        cashCallUrl = "https://mg.baidu.com/member-cash/game/call";
    }

    public static void resetUrls() {
        UrlConfig.gameCallUrl = "https://mg.baidu.com/member-union/game/call";
        UrlConfig.cashCallUrl = "https://mg.baidu.com/member-cash/game/call";
    }

    public static final Locale locale = Locale.US;

    public static DomainType domain = DomainType.DOMAIN_ONLINE;

    public static String sdkChannel;
    public static int envIndex = 0;
}
