/*
 * Static bridge between BDGameSDK's entry points and the account layer. Most methods forward to
 * the SdkFacade singleton, wrapping the game's IResponse with toCallback. Logins, account changes
 * and the account layer's logout callback all pass through loginCallback; on success it starts the
 * heartbeat and hands the game's response to PlatformManager.loginAsync instead of answering
 * directly. A boolean kept in PrefsStore under KEY_SESSION_ACTIVE records whether a session is
 * active: logout, release and invalidate clear it, markSessionActive sets it, and resume reads it
 * together with the login state. storeSettings is the step that runs the account layer's init.
 */
package app.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;

import org.json.JSONObject;

import java.util.Map;

import app.account.AccountApi;
import app.sdk.login.AccountInfo;
import app.sdk.login.OrderInfo;
import app.sdk.login.SdkFacade;
import app.sdk.login.SdkImpl;
import app.sdk.login.TipDisplayer;
import app.sdk.request.Heartbeat;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util.PrefsStore;
import app.util.SystemUtils;

/**
 * The local path of BDGameSDK's account, pay and tracking calls: each call goes to the account
 * layer (app.sdk.login.SdkFacade) with the game's IResponse turned into an ICallback, and the
 * stored session flag tells PlatformManager whether a login session is active.
 */
public final class SessionStore {

    /**
     * Key under which the session flag is kept in PrefsStore; hasSession and setSessionActive are
     * the only readers and writers here.
     */
    public static final String KEY_SESSION_ACTIVE = "bdp_session_active";

    /** The settings the account layer was initialized with. */
    public static BDGameSDKSetting storedSetting;

    /**
     * Initializes the account layer with the game's settings, once per settings object.
     */
    public static void storeSettings(Context context, BDGameSDKSetting setting) {
        // The comparison is by identity. A different settings object with equal values initializes
        // again, while a repeat of the same object, or null, does nothing.
        if (setting == null || setting == storedSetting) {
            return;
        }
        // The game's settings travel in AccountInfo fields: the app id in userId, the app key in
        // accountName, the channel in sessionToken and the platform type in flags.
        AccountInfo info = new AccountInfo();
        info.setUserId(setting.getAppID());
        info.setAccountName(setting.getAppKey());
        // Only the DEBUG domain maps to DOMAIN_DEBUG; every other domain value is treated as
        // online.
        info.setDomain(setting.getDomain() == BDGameSDKSetting.Domain.DEBUG
                ? AccountInfo.DomainType.DOMAIN_DEBUG : AccountInfo.DomainType.DOMAIN_ONLINE);
        // The channel is read from the facade before the facade's init call below.
        info.setSessionToken(SdkFacade.getInstance().getChannel(context));
        info.setFlags(SystemUtils.getPlatformType());
        SdkFacade.getInstance().init(context, info);
        // Recorded only after init returns. If init throws, the settings stay unrecorded and a
        // later call with the same object tries again.
        storedSetting = setting;
    }

    /**
     * Adapts a game IResponse to the account layer's ICallback, passing code, description and data
     * through unchanged. A null response makes the callback do nothing, so callers may pass null.
     */
    public static <T> ICallback<T> toCallback(final IResponse<T> response) {
        return new ICallback<T>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, T data) {
                if (response != null) {
                    response.onResponse(resultCode, resultDesc, data);
                }
            }
        };
    }

    /**
     * A successful login starts the heartbeat and the float window session, which reports the
     * login to the game; a failure goes to the game as it is.
     */
    public static ICallback<Void> loginCallback(final Context context, final IResponse<Void> response) {
        return new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                // Code 0 is success. The readiness check, the heartbeat start and the float-window
                // login run in that order, and PlatformManager.loginAsync, not this callback,
                // answers the game.
                if (resultCode == 0) {
                    AccountApi.isReady(context);
                    Heartbeat.startHeartbeat(context);
                    PlatformManager.loginAsync(context, response);
                } else if (response != null) {
                    response.onResponse(resultCode, resultDesc, null);
                }
            }
        };
    }

    public static void login(Activity activity, IResponse<Void> response) {
        SdkFacade.getInstance().login(activity, loginCallback(activity, response));
    }

    /**
     * Same callback chain as login, but the login itself runs through SdkImpl.loginLocal instead
     * of the facade.
     */
    public static void loginLocal(Activity activity, IResponse<Void> response) {
        SdkImpl.getInstance().loginLocal(activity, loginCallback(activity, response));
    }

    public static void changeAccount(Context context, int type, IResponse<Void> response) {
        // The new account's result goes through loginCallback, so a success restarts the heartbeat
        // and the float-window login just as a fresh login does.
        SdkFacade.getInstance().changeAccount(context, loginCallback(context, response));
    }

    /**
     * The float window asked to change the account.
     */
    public static void resumeSession(Context context, int type, IResponse<Void> response) {
        changeAccount(context, type, response);
    }

    /**
     * The account changed inside the platform's screens (the account layer's logout callback): the
     * listener hears it as a new login.
     */
    public static void setChangeAccountListener(final Activity activity, final IResponse<Void> listener) {
        // The logout callback is wrapped in loginCallback, so a result code 0 from it is handled
        // exactly like a successful login.
        SdkFacade.getInstance().setLogoutCallback(loginCallback(activity, listener));
    }

    public static void logout(Context context) {
        // Order: the heartbeat stops, the flag is cleared, then the facade logs out. Only that
        // last call differs from release.
        Heartbeat.stopHeartbeat(context);
        setSessionActive(context, false);
        SdkFacade.getInstance().logout(context);
    }

    /**
     * BDGameSDK.destroy: the heartbeat stops and the login ends with the SDK.
     */
    public static void release(Context context) {
        // Same steps as logout, except the facade's clearSession is called instead of logout.
        Heartbeat.stopHeartbeat(context);
        setSessionActive(context, false);
        SdkFacade.getInstance().clearSession(context);
    }

    /**
     * The online time counts only while the game is in the foreground with a login session.
     */
    public static void pause(Activity activity) {
        // Stops the online timer whatever the login state; resume restarts the check only under
        // the condition below.
        PlatformManager.stopTimer();
    }

    public static void resume(Activity activity) {
        // Both the facade's login state and the stored session flag must be true; either one alone
        // leaves the timer stopped.
        if (isLogined(activity) && hasSession(activity)) {
            PlatformManager.startSessionCheck(activity);
        }
    }

    public static boolean hasSession(Context context) {
        // In this class, markSessionActive is the only path that sets this flag true.
        return PrefsStore.getInstance(context).getBoolean(KEY_SESSION_ACTIVE);
    }

    public static void markSessionActive(Context context) {
        setSessionActive(context, true);
    }

    public static void setSessionActive(Context context, boolean active) {
        PrefsStore.getInstance(context).putBoolean(KEY_SESSION_ACTIVE, active);
    }

    /**
     * The float window session failed: the stored session no longer counts.
     */
    public static void invalidate(Context context) {
        setSessionActive(context, false);
    }

    public static void reportError(Context context, int tagId) {
        // Wraps the tag id in a TagRecord and hands it to TagUploader.
        TagUploader.submit(context, TagRecord.create(tagId));
    }

    public static boolean isLogined(Context context) {
        return SdkFacade.getInstance().isLoggedIn(context);
    }

    public static BDPlatformUser getCurrentUser(Context context) {
        return SdkFacade.getInstance().getCurrentUser(context);
    }

    public static String getUid(Context context) {
        return SdkFacade.getInstance().getUid(context);
    }

    /**
     * The login's access token (the account layer names its getter getUsername).
     */
    public static String getAccessToken(Context context) {
        return SdkFacade.getInstance().getAccessToken(context);
    }

    public static boolean queryAuthenticateState(Context context, IResponse<Integer> response) {
        // The boolean is the facade's immediate answer; the status itself reaches the game later
        // through the wrapped response.
        return SdkFacade.getInstance().queryAccountStatus(context, toCallback(response));
    }

    public static void bindPhone(Context context) {
        SdkFacade.getInstance().bindPhone(context);
    }

    public static void changeBindPhone(Context context) {
        SdkFacade.getInstance().changeBindPhone(context);
    }

    public static boolean hasBindPhone(Context context) {
        return SdkFacade.getInstance().isPhoneBound(context);
    }

    public static void modifyPassword(Context context) {
        SdkFacade.getInstance().modifyPassword(context);
    }

    public static void enterRechargeHistory(Context context) {
        SdkFacade.getInstance().showOrderDetail(context);
    }

    public static boolean pay(Activity activity, PayOrderInfo info, String customCallbackInfo,
                              IResponse<PayOrderInfo> response) {
        // As with the queries, the boolean returns at once, and the pay result arrives through the
        // wrapped response.
        return SdkFacade.getInstance().pay(activity, info, customCallbackInfo, toCallback(response));
    }

    public static boolean queryPayOrderStatus(Context context, String transdata, IResponse<OrderInfo> response) {
        return SdkFacade.getInstance().queryOrderDetail(context, transdata, toCallback(response));
    }

    /**
     * The listener hears the online time when the server asks the game to stop (anti-addiction).
     */
    public static void setAntiAddictionListener(IResponse<Long> listener) {
        SdkFacade.getInstance().setAntiAddictionListener(toCallback(listener));
    }

    public static boolean queryAntiAddiction(Activity activity, IResponse<Long> response) {
        return SdkFacade.getInstance().queryAntiAddiction(activity, toCallback(response));
    }

    public static void onTag(Context context, String tag, Map<String, String> map) {
        // A null map passes null to trackEvent rather than an empty JSON object.
        JSONObject args = map == null ? null : new JSONObject(map);
        SdkFacade.getInstance().trackEvent(context, tag, args);
    }

    public static String getChannel(Context context) {
        return SdkFacade.getInstance().getChannel(context);
    }

    public static String getSdkVersion() {
        return SdkFacade.getInstance().getSdkVersion();
    }

    public static boolean isSupportMobAd() {
        // Ads count as supported only when the session holds a context and the stored "enableAds"
        // flag is true; with no context the answer is false.
        Context context = SdkSession.getInstance().getContext();
        return context != null && PrefsStore.getInstance(context).getBoolean("enableAds");
    }

    public static String getAdPlaceId(BDGameSDK.AdPlaceIdType type) {
        return PlatformManager.getAdPlaceId(type);
    }

    /**
     * Reports a login that the account layer found invalid to the session monitor.
     */
    public static class SessionStoreListener implements SessionListener, TipDisplayer {
        public Context context;
        public SessionHandler handler;

        public SessionStoreListener(Context context, SessionHandler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void setActive(boolean active) {
            // Registers this object with the facade when active, and passes null when not.
            SdkFacade.getInstance().addSessionListener(active ? this : null);
        }

        @Override
        public String getName() {
            return "BDPlatform";
        }

        @Override
        public void onClose() {
            // Closing clears the account layer's session for the context given at construction.
            SdkFacade.getInstance().clearSession(context);
        }

        @Override
        public void showTip(Context context, String message) {
            // The handler is told with the context given at construction and this listener; with a
            // null handler the tip is dropped.
            if (handler != null) {
                handler.onSessionInvalid(this.context, this);
            }
        }
    }
}
