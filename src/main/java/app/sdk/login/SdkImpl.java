/*
 * Carries out the operations SdkFacade forwards. Most screen flows build an Intent for
 * AssistActivity and register an ActivityLauncher through the static AssistActivity.setInvoker.
 * The launcher holds the caller's callback and the target activity class, and AssistActivity is
 * started afterwards. Account queries read LoginManager's login user on each call, and the gated
 * actions check that user first. init should run before the other calls: it fills mContext,
 * sAppContext and mHandler and configures ProtocolContext and UrlConfig. logout shuts down the
 * uploader and resets the URLs, and init sets both up again.
 */
package app.sdk.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util.SystemUtils;
import account.login.BindInfo;
import account.login.LoginDefaults;
import account.login.LoginManager;
import account.login.LoginResult;
import app.realnameauth.RealNameAuthInfo;
import app.account.AccountApi;
import app.account.RequestLauncher;
import app.pay.model.ResultInfo;
import app.pay.order2.PayOrder;
import app.sdk.request.ChannelInfo;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.sdk.request.UrlConfig;
import app.res.ResourceIds;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.CrashReporter;
import app.util2.Logger2;
import app.util2.PrefStore;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.BindPhoneActivity;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.update.GameUpdateModel;

import org.json.JSONObject;

public final class SdkImpl {

    private static final String TAG = "BaiduPlatformSDK";

    public static SdkImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Context given to init. getCurrentUser falls back to it when passed null, and
     * getSupportSchemes always reads with it.
     */
    public Context mContext;

    public SdkImpl() {
    }



    /**
     * Only read in this class, by changeAccount and showOrderDetail. When it is true and
     * sAppContext is set, those two launch from sAppContext instead of the caller's context.
     */
    public boolean mAutoLoginEnabled = false;

    /**
     * Other instances made with the public constructor would keep their own mContext, mHandler and
     * mAutoLoginEnabled, separate from INSTANCE.
     */
    public static class InstanceHolder {
        public static final SdkImpl INSTANCE = new SdkImpl();
    }

    public void addSessionListener(final TipDisplayer listener) {
        LoginManager.getInstance().setInvalidListener(listener);
    }

    public void addEventListener(final ResultListener listener) {
        LoginManager.getInstance().setErrorListener(listener);
    }

    public void initApplication(final Application application) {
        CrashReporter.getInstance().init(application);
    }

    public void submitTag(final Context context, int tagId) {
        // Each tag id becomes one TagRecord queued with TagUploader.
        final TagRecord record = TagRecord.create(tagId);
        TagUploader.enqueue(context, record);
    }


    public void init(final Context context, final AccountInfo accountInfo) {
        // accountInfo is read before any state changes, so a null accountInfo throws here and
        // leaves the earlier configuration as it was.
        Log.d("GameService","Uidprefertype ="+accountInfo.getFlags());
        mContext = context;
        checkRequiredPermissions(context);
        // ProtocolContext first gets the user id, account name and LoginManager. It then gets the
        // session token as its channel id, the package name as its gateway and the flags as its
        // platform type.
        ProtocolContext.getInstance().init(context, accountInfo.getUserId(), accountInfo.getAccountName(), LoginManager.getInstance());
        ProtocolContext.getInstance().setChannelId(accountInfo.getSessionToken());
        ProtocolContext.getInstance().setGateway(context.getPackageName());
        ProtocolContext.getInstance().setPlatformType(accountInfo.getFlags());

        UrlConfig.domain = accountInfo.getDomain();
        Logger2.info(TAG, "The status is: " +(UrlConfig.domain == AccountInfo.DomainType.DOMAIN_DEBUG ? "debug" : "online"));
        // domain and envIndex must both be set before resetUrls rebuilds the URLs; sdkChannel is
        // cleared afterwards.
        UrlConfig.envIndex = accountInfo.getStatus();
        UrlConfig.resetUrls();
        UrlConfig.sdkChannel = null;

        // The user id is stored as its decimal string, so 123 becomes "123".
        LoginDefaults.defaultCode = String.valueOf(accountInfo.getUserId());
        LoginActivity.resetAliveFlag();
        // Resets the uploader executor on each init; logout calls TagUploader.shutdown.
        TagUploader.resetExecutor(context);

        Logger2.info(TAG, "Version: " + getSdkVersion());
        // Kept static so changeAccount and showOrderDetail can launch from it. It holds the
        // context exactly as passed, not its application context.
        sAppContext = context;
        ActionReporter.getInstance(context).report(new Action().fillFrom(ActionEvents.GAME_START));
        // Bound to the main looper, so queryAntiAddiction callbacks run on the main thread
        // whatever thread init ran on. mHandler is null until this line.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void startAssist(final Context context, final ICallback<Void> resultCallback) {
        final Intent intent = new Intent(context, AssistActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("intent_key_action", 1);
        // The launcher is registered before startActivity so it is already in place when
        // AssistActivity starts.
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, ConcertActivity.class));
        context.startActivity(intent);
    }



    /**
     * Only logs a denial; it neither requests the permission nor stops init.
     */
    public static void checkPermission(final Context context, final String permission) {
        final int state = context.checkCallingOrSelfPermission(permission);
        if (state != PackageManager.PERMISSION_GRANTED) {
            Logger2.info(TAG, "Permission: " + permission + " DENIED");
        }
    }

    /**
     * Eight fixed permissions, each checked and logged in turn.
     */
    public static void checkRequiredPermissions(final Context context) {
        checkPermission(context, "android.permission.SEND_SMS");
        checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
        checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        checkPermission(context, "android.permission.READ_PHONE_STATE");
        checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        checkPermission(context, "android.permission.INTERNET");
        checkPermission(context, "android.permission.CHANGE_NETWORK_STATE");
        checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    public void trackEvent(final Context context, final JSONObject param) {
        // Every custom event uses tag id 72, and the event JSON goes into the record's extras.
        final TagRecord record = TagRecord.create(72).setExtras(param);
        TagUploader.enqueue(context, record);
    }

    public static Context sAppContext;

    public void setAutoLogin(final Context context, final boolean autoLogin) {
        LoginManager.setAutoLogin(context, autoLogin);
    }

    /**
     * debugMode is passed as intent_key_is_check_way_login. Unlike startAssist, no
     * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
     */
    public void authenticate(final Context context, final boolean debugMode, final ICallback<Void> callback) {
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_is_check_way_login", debugMode);
        AssistActivity.setInvoker(new ActivityLauncher(callback, AuthenticateActivity.class));
        Log.d("BDGameSDKLog", "ConcertActivity authenticatePrivate");
        context.startActivity(intent);
    }

    public void setAntiAddictionListener(final ICallback<Long> listener) {
        LoginManager.getInstance().setAntiAddictionListener(listener);
    }

    public Handler mHandler;

    /**
     * Returns true only when both the local login user and BDGameSDK report a login. The listener
     * then gets status 0 and the online time on the main thread.
     */
    public boolean queryAntiAddiction(final Activity activity, final ICallback<Long> listener) {
        // Both the local login user and BDGameSDK must report a login. Otherwise false is returned
        // and the listener is never called.
        if (LoginManager.getInstance().getLoginUser() != null && BDGameSDK.isLogined()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The online time is read when the posted task runs on the main thread, not at
                    // query time.
                    final long onlineTime = LoginManager.getInstance().getOnlineTime();
                    listener.onCallback(0, "", onlineTime);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Checks the order in a fixed sequence and stops at the first failure, calling back with -3002
     * and a localized message and returning false. The checks are: null order, invalid cooperator
     * serial, negative price, empty product name, price above 10,000,000 cents, zero price with a
     * non-positive ratio, cp uid missing or unequal to the login uid, finished activity. Example:
     * 10,000,001 cents fails with error_3, and 0 cents with ratio 0 fails with error_4.
     */
    public boolean pay(final Activity activity, final PayOrderInfo order, final String upidServerUrl, final ICallback<PayOrderInfo> resultCallback) {
        if (order == null) {
            if (null != resultCallback) {
                // order is null in this branch, so the callback gets null data.
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_6")), order);
            }
            return false;
        }
        if (!order.isCooperatorOrderSerialValid()) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_5")), order);
            }
            return false;
        }
        if (order.getTotalPriceCent() < 0L) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_7")), order);
            }
            return false;
        }
        if (TextUtils.isEmpty(order.getProductName())) {
            if (null != resultCallback) {
                // Unlike the other failures, this branch passes null instead of the order.
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_2")), null);
            }
            return false;
        }
        final long totalPriceCent = order.getTotalPriceCent();
        // The bound is inclusive, so exactly 10,000,000 cents passes.
        if (totalPriceCent > 10000000L) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_3")), order);
            }
            return false;
        }
        // The ratio matters only for a zero price: 0 cents with ratio 10 passes, while 0 cents
        // with ratio 0 fails.
        final int ratio = order.getRatio();

        // A zero total price needs a positive ratio; negative prices were already rejected above.
        if (totalPriceCent <= 0L && ratio <= 0) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_4")), order);
            }
            return false;
        }
        // 游戏UID
        final String cpuid = order.getCpUid();
        // 当前用户UID
        final String uid = getUid(activity);
        // The order's cp uid must be non-empty and equal to the login uid, so an order made for
        // another account is refused.
        if (TextUtils.isEmpty(cpuid) || !TextUtils.equals(cpuid, uid)) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_6")), order);
            }
            return false;
        }
        // Checked last, just before the activity is used to start AssistActivity.
        if (SystemUtils.isActivityFinished(activity)) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, activity.getString(ResourceIds.getStringId(activity, "bdp_sdk_pay_error_6")), order);
            }
            return false;
        }
        final Intent intent = new Intent(activity, AssistActivity.class);
        // Action 2, with the order and the debug URL as extras. No FLAG_ACTIVITY_NEW_TASK is added
        // because an Activity starts it.
        intent.putExtra("intent_key_action", 2);
        intent.putExtra("intent_key_pay_order_info", order);
        intent.putExtra("intent_key_pay_debug_url", upidServerUrl);
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, ConcertActivity.class));

        activity.startActivity(intent);
        return true;
    }




    /**
     * Requires a logged-in non-guest whose bind info exists and is not yet bound. With a
     * successful bind info and a login user holding a BDUSS, it opens the web page in mode 1. With
     * a successful bind info but no BDUSS, it shows a toast and returns false. Any other bind info
     * falls through to BindPhoneActivity with no callback.
     */
    public boolean bindPhone(final Context context) {
        final BDPlatformUser user = getCurrentUser(context);
        if (user == null) {
            // 用户未登录
            return false;
        }
        if (user.isGuest()) {
            return false;
        }
        final BindInfo bindInfo = AccountApi.currentUserInfo(context);
        if (bindInfo == null) {
            return false;
        }
        if (bindInfo.isBound()) {
            return false;
        }
        if (bindInfo.isSuccess()) {
            app.login.AccountInfo info = LoginManager.getInstance().getLoginUser();
            if (info != null && !TextUtils.isEmpty(info.getBduss())) {
                SapiWebActivityNew.show(context, 1);
                return true;
            }
            ToastUtil2.show(context, ResourceUtil.getStringByName(context, "bdp_hint_bind_mobile"));
            return false;
        }

        return launchBindPhone(context, bindInfo, null);
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, so any context can start it, and always returns true
     * once started. callback may be null, as both callers pass it.
     */
    public final boolean launchBindPhone(final Context context, final BindInfo bindInfo, final ICallback<Void> callback) {
        Log.i("GameService", "BDPlatformSDKHolder.BindPhoneActivity");
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle_key_user", bindInfo);
        AssistActivity.setInvoker(new ActivityLauncher(callback, BindPhoneActivity.class));
        context.startActivity(intent);
        return true;
    }


    /**
     * The reverse of the other gates: only a logged-in guest may upgrade. upgradeType is passed as
     * the UPGRADE_TYPE extra.
     */
    public boolean upgradeVisitor(final Context context, final ICallback<Void> callback, final int upgradeType) {
        final BDPlatformUser user = getCurrentUser(context);
        if (null == user) {
            return false;
        }
        if (!user.isGuest()) {
            return false;
        }

        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("UPGRADE_TYPE", upgradeType);
        AssistActivity.setInvoker(new ActivityLauncher(callback, VisitorBindActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * Needs a user session from RequestLauncher; without one it calls back with -3002 and error_1.
     * The session, the order and upidServerUrl reach CashierDeskActivity as extras.
     */
    public boolean startCashier(final Context context, final PayOrderInfo order, final String upidServerUrl, final ICallback<PayOrderInfo> resultCallback) {
        final ResultInfo user = RequestLauncher.getUserSession(context);
        if (user == null) {
            if (null != resultCallback) {
                resultCallback.onCallback(-3002, context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_1")), order);
            }
            return false;
        }
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("order", order);
        intent.putExtra("callback_extra", upidServerUrl);
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, CashierDeskActivity.class));
        Log.d("BDGameSDKLog", "ConcertActivity payPrivate");
        context.startActivity(intent);
        return true;
    }

    /**
     * Only for a logged-in non-guest. The server PayOrder is converted by toRecord and a null
     * order stays null. A null resultCallback drops the result, and the return value is whatever
     * queryCooperatorOrder returns.
     */
    public boolean queryOrderDetail(final Context context, final String orderId, final ICallback<OrderInfo> resultCallback) {
        final BDPlatformUser user = getCurrentUser(context);
        if (user == null) {
            // 用户未登录
            return false;
        }
        if (user.isGuest()) {
            return false;
        }
        return RequestLauncher.queryCooperatorOrder(context, orderId, new ICallback<PayOrder>() {
            @Override
            public void onCallback(final int status, final String desc, final PayOrder info) {
                final OrderInfo outInfo = null == info ? null : info.toRecord();
                if (null != resultCallback) {
                    resultCallback.onCallback(status, desc, outInfo);
                }
            }
        });
    }

    /**
     * Fixed string, logged by init and returned through SdkFacade.
     */
    public String getSdkVersion() {
        return "1.9.0.4";
    }

    /**
     * Both branches open LoginActivity with auto-login off. With sAppContext set and
     * mAutoLoginEnabled true, it launches from sAppContext with no extra flags. Otherwise it
     * launches from the caller's context with FLAG_ACTIVITY_NEW_TASK and the change-account flag
     * set.
     */
    public void changeAccount(final Context context, final ICallback<Void> resultCallback) {
        if (null != sAppContext && mAutoLoginEnabled) {
            final Intent intent = new Intent(sAppContext, AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);
            AssistActivity.setInvoker(new ActivityLauncher(resultCallback, LoginActivity.class));
            Log.d("BDGameSDKLog", "ConcertActivity changeAccountPrivate[1]");
            sAppContext.startActivity(intent);
        } else {

            final Intent intent = new Intent(context, AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle_key_changeaccount_flag", true);
            AssistActivity.setInvoker(new ActivityLauncher(resultCallback, LoginActivity.class));
            Log.d("BDGameSDKLog", "ConcertActivity changeAccountPrivate[2]");
            context.startActivity(intent);
        }

    }

    /**
     * Wraps the callback once more before handing it to LoginManager, so the facade's wrapper sits
     * inside this one.
     */
    public void setLogoutCallback(final ICallback<Void> logoutCallback) {
        LoginManager.getInstance().setLogoutCallback(new ICallback<Void>() {
            @Override
            public void onCallback(int status, String desc, Void info) {
                logoutCallback.onCallback(status, desc, info);
            }
        });
    }

    /**
     * Mirror of bindPhone for an account that is already bound. It refuses unbound accounts, opens
     * the web page in mode 2 and uses the rebind toast text.
     */
    public boolean changeBindPhone(final Context context) {
        Log.i("GameService", "BDPlatformSDKHolder.changeBindPhoneNum");
        final BDPlatformUser user = getCurrentUser(context);
        if (user == null) {
            // 用户未登录
            return false;
        }
        if (user.isGuest()) {
            return false;
        }
        final BindInfo bindInfo = AccountApi.currentUserInfo(context);
        if (bindInfo == null) {
            return false;
        }
        if (!bindInfo.isBound()) {
            return false;
        }
        Log.i("GameService", "BDPlatformSDKHolder==user.isBaiduUser()" + bindInfo.isSuccess());
        if (bindInfo.isSuccess()) {
            app.login.AccountInfo info = LoginManager.getInstance().getLoginUser();
            if (info != null && !TextUtils.isEmpty(info.getBduss())) {
                SapiWebActivityNew.show(context, 2);
                return true;
            }
            ToastUtil2.show(context, ResourceUtil.getStringByName(context, "bdp_hint_rebind_mobile"));
            return false;
        } else {
            return launchBindPhone(context, bindInfo, null);
        }
    }

    /**
     * 进入登陆界面
     */
    public void openUserCenter(final Context context, final ICallback<Void> resultCallback) {
        // Action 0 through ConcertActivity; SdkFacade.login lands here.
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", 0);
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, ConcertActivity.class));
        context.startActivity(intent);
    }

    /**
     * Runs in this order: LoginManager logs out, the LoginActivity alive flag resets, the uploader
     * shuts down and the URLs return to online settings.
     */
    public void logout(final Context context) {
        LoginManager.getInstance().handleLogout(context);
        LoginActivity.resetAliveFlag();
        TagUploader.shutdown();
        UrlConfig.resetToOnline();
    }

    /**
     * Same as login, but also sets bundle_key_login_local.
     */
    public void loginLocal(final Context context, final ICallback<Void> resultCallback) {
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("bundle_key_autologin", true);
        intent.putExtra("bundle_key_login_local", true);
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, LoginActivity.class));
        Log.d("BDGameSDKLog", "ConcertActivity loginLocal");
        context.startActivity(intent);
    }

    public void openAccountCenter(final Context context, final ICallback<Void> resultCallback) {
        // Action 4, the flow reached from SdkFacade.openAccountCenter.
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", 4);
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, ConcertActivity.class));
        context.startActivity(intent);
    }

    /**
     * Logged-in non-guests only. It passes a null callback, so the caller learns only that the
     * screen was started. The choice of context follows the same rule as changeAccount.
     */
    public boolean showOrderDetail(final Context context) {
        final BDPlatformUser user = getCurrentUser(context);
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }
        if (null != sAppContext && mAutoLoginEnabled) {
            final Intent intent = new Intent(sAppContext, AssistActivity.class);
            AssistActivity.setInvoker(new ActivityLauncher(null, OrderDetailActivity.class));
            sAppContext.startActivity(intent);
        } else {
            final Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AssistActivity.setInvoker(new ActivityLauncher(null, OrderDetailActivity.class));
            context.startActivity(intent);
        }
        return true;
    }

    public boolean checkUpdate(final Context context, final ICallback<GameUpdateModel> callback) {
        if (null == context || null == callback) {
            return false;
        }
        // Returns true at once. On a non-zero status the callback gets null instead of the model.
        AccountApi.fetchUpdate(context, new ICallback<GameUpdateModel>() {
            @Override
            public void onCallback(final int status, final String desc, final GameUpdateModel info) {
                if (status == 0) {
                    callback.onCallback(status, desc, info);
                } else {
                    callback.onCallback(status, desc, null);
                }
            }
        });
        return true;
    }

    public String getChannel(final Context context) {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.refreshChannel(context);
        return channelInfo.getChannel(context);
    }

    /**
     * Opens LoginActivity with auto-login on. No FLAG_ACTIVITY_NEW_TASK is added, so an Activity
     * context is expected.
     */
    public void login(final Context context, final ICallback<Void> resultCallback) {
        final Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("bundle_key_autologin", true);
        AssistActivity.setInvoker(new ActivityLauncher(resultCallback, LoginActivity.class));
        Log.d("BDGameSDKLog", "ConcertActivity loginPrivate");
        context.startActivity(intent);
    }


    public String getAccessToken(final Context context) {
        final app.login.AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        // Null when nobody is logged in.
        return (loginUser != null) ? loginUser.getToken() : null;
    }

    public String getUid(final Context context) {
        final app.login.AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        // Null when nobody is logged in.
        return loginUser != null ? loginUser.getUid() : null;
    }

    public boolean queryStatus(final Context context, final ICallback<Integer> resultCallback) {
        if (null == context || null == resultCallback) {
            return false;
        }
        final app.login.AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        if (null == loginUser) {
            return false;
        }
        // Requires a non-null context, a non-null callback and a login user; the request uses the
        // login user's token.
        AccountApi.fetchWithUserInfo(context, loginUser.getToken(), "0", new ICallback<RealNameAuthInfo>() {
            @Override
            public void onCallback(final int status, final String desc, final RealNameAuthInfo info) {
                // With status 0, isRealNameAuth is converted to an int, so a value of 1 gives (0,
                // desc, 1). Any exception there, such as from null info, gives (-2, null, null). A
                // non-zero status gives (status, desc, -1).
                if (status == 0) {
                    try {
                        int isRealNameAuth = Integer.valueOf(info.getIsRealNameAuth()).intValue();
                        resultCallback.onCallback(status, desc, Integer.valueOf(isRealNameAuth));
                    } catch (Exception e) {
                        resultCallback.onCallback(-2, null, null);
                    }
                } else {
                    resultCallback.onCallback(status, desc, Integer.valueOf(-1));
                }
            }
        });
        return true;
    }


    public BDPlatformUser getCurrentUser(Context context) {
        // A null context falls back to mContext.
        if (null == context) {
            context = mContext;
        }
        final app.login.AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        // getApplicationContext is reached only when there is a login user, so a null context with
        // a null mContext still returns null when nobody is logged in.
        return loginUser != null ? loginUser.toPlatformUser(context.getApplicationContext()) : null;
    }

    public String getSupportSchemes(final Context context) {
        // Reads with mContext, not the argument, so it depends on init having run; a missing value
        // becomes an empty string.
        String schemes = PrefStore.getSupportSchemeDataValue(mContext);
        if (schemes == null) {
            schemes = "";
        }
        return schemes;
    }

    public boolean isPhoneBound(Context context) {
        return AccountApi.isUserValid(context);
    }

    public boolean isRealNameRequired(Context context) {
        // Global setting from SdkSettings; the context is not used.
        return SdkSettings.getInstance().isRealNameRequired();
    }

    public boolean isLoggedIn(final Context context) {
        return LoginManager.getInstance().isLoggedIn();
    }

    public boolean isSessionValid(final Context context) {
        return AccountApi.isEnabled(context);
    }

    /**
     * Returns false for no user, a guest, a third-party user or a null LoginResult. Past those
     * gates it returns true, even when the result is not a success and nothing is shown, or when
     * only a toast appears. The web page opens in mode 0 only with a successful result and a
     * BDUSS.
     */
    public boolean modifyPassword(final Context context) {
        final BDPlatformUser user = getCurrentUser(context);
        if (user == null) {
            // 用户未登录
            return false;
        }
        if (user.isGuest()) {
            return false;
        }
        if (user.isThirdPartyUser()) {
            return false;
        }
        final LoginResult result = AccountApi.currentUser();
        if (null == result) {
            return false;
        }
        if (result.isSuccess()) {
            app.login.AccountInfo info = LoginManager.getInstance().getLoginUser();
            if (info != null && !TextUtils.isEmpty(info.getBduss())) {
                SapiWebActivityNew.show(context, 0);
            } else {
                ToastUtil2.show(context, ResourceUtil.getStringByName(context, "bdp_hint_modify_pass"));
            }
        }
        return true;
    }

    public void clearSession(Context context) {
        LoginManager.getInstance().clearLoginUser(context);
    }
}
