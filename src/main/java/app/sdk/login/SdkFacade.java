/*
 * Forwards each operation to the SdkImpl singleton and keeps the working logic on that side. Four
 * entry points add a one-second throttle. login and openAccountCenter share lastLoginTime,
 * changeAccount uses lastChangeAccountTime and pay uses lastPayTime. A call within 1000 ms of the
 * last accepted one is logged and dropped. The timestamps are static, so the throttle spans every
 * caller in the process. changeAccount goes to SdkImpl.startAssist, and trackEvent packs its name
 * and properties into one JSON object before forwarding.
 */
package app.sdk.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import app.util2.Logger2;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.update.GameUpdateModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkFacade {

    /**
     * Elapsed-realtime milliseconds of the last accepted login or openAccountCenter call. Both
     * methods read and write it, so either one blocks the other for a second. It starts at 0, so a
     * call is refused only in the first second after boot.
     */
    public static long lastLoginTime;
    /**
     * Same kind of throttle timestamp, read and written only by pay.
     */
    public static long lastPayTime;
    /**
     * Same kind of throttle timestamp, read and written only by changeAccount.
     */
    public static long lastChangeAccountTime;

    /**
     * Holder idiom: JVM class initialization builds INSTANCE once, on first access to
     * InstanceHolder, with no explicit locking.
     */
    public static class InstanceHolder {
        public static final SdkFacade INSTANCE = new SdkFacade();
    }

    public static SdkFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }


    // --------------------------------- 设置监听器 ---------------------------------

    public void addSessionListener(final TipDisplayer listener) {
        SdkImpl.getInstance().addSessionListener(listener);
    }

    public void addEventListener(final ResultListener listener) {
        SdkImpl.getInstance().addEventListener(listener);
    }

    /**
     * 提交一条记录
     */
    public void submitTag(final Context context, final int tagId) {

        SdkImpl.getInstance().submitTag(context, tagId);
    }


    public void setAutoLogin(final Context context, final boolean autoLogin) {
        // Stored through LoginManager.setAutoLogin; this does not change
        // SdkImpl.mAutoLoginEnabled.
        SdkImpl.getInstance().setAutoLogin(context, autoLogin);
    }


    // ==============================================================================
    // ========================== 注册、登陆、改绑手机号等 ==========================
    // ==============================================================================
    public void initApplication(final Application application) {
        SdkImpl.getInstance().initApplication(application);
    }

    /**
     * 初始化
     *
     */
    public void init(final Context context, final AccountInfo accountInfo) {
        // Must run before the screen flows and queryAntiAddiction, because SdkImpl stores its
        // contexts and creates its main-thread Handler here.
        SdkImpl.getInstance().init(context, accountInfo);
    }

    public String getSdkVersion() {
        return SdkImpl.getInstance().getSdkVersion();
    }

    /**
     * 进入登陆界面
     */
    public void login(final Context context, final ICallback<Void> resultCallback) {
        // elapsedRealtime is monotonic, so changing the wall clock does not reset the throttle.
        // Example: the last accepted call was at 5000 ms and a new call comes at 5800, giving 800
        // < 1000, so it is dropped. lastLoginTime stays 5000, so a call at 6000 passes.
        final long now = SystemClock.elapsedRealtime();
        if ((now - lastLoginTime) < 1000) {
            Logger2.warn("BaiduPlatformSDK", "login too often");
            return;
        }
        // Updated only for accepted calls, so rapid repeated taps cannot keep pushing the window
        // forward.
        lastLoginTime = now;
        // Starts AssistActivity with action 0, and the callback travels with the launcher
        // registered there.
        SdkImpl.getInstance().openUserCenter(context, resultCallback);
    }

    /**
     * 设置注销后执行的回调
     *
     * @param logoutCallback 注销回调
     */
    public void setLogoutCallback(final ICallback<Void> logoutCallback) {
        // Wraps the callback in a forwarding ICallback, and SdkImpl wraps it once more before it
        // reaches LoginManager.
        SdkImpl.getInstance().setLogoutCallback(new ICallback<Void>() {
            @Override
            public void onCallback(int status, String desc, Void info) {
                logoutCallback.onCallback(status, desc, info);
            }
        });
    }

    public void openAccountCenter(final Context context, final ICallback<Void> resultCallback) {
        final long now = SystemClock.elapsedRealtime();
        // Shares lastLoginTime with login, so opening the account center within a second of a
        // login is dropped, and so is a login within a second of opening it.
        if ((now - lastLoginTime) < 1000) {
            Logger2.warn("BaiduPlatformSDK", "login too often");
            return;
        }
        lastLoginTime = now;
        SdkImpl.getInstance().openAccountCenter(context, resultCallback);
    }


    /**
     * 切换帐号
     */
    public void changeAccount(final Context context, final ICallback<Void> resultCallback) {
        // Throttled on its own timestamp, independent of login and pay.
        final long now = SystemClock.elapsedRealtime();
        if ((now - lastChangeAccountTime) < 1000) {
            Logger2.warn("BaiduPlatformSDK", "changeAccount too often");
            return;
        }
        lastChangeAccountTime = now;
        // Goes to startAssist (AssistActivity action 1), not to SdkImpl.changeAccount.
        SdkImpl.getInstance().startAssist(context, resultCallback);
    }


    /**
     * 获取账户ID(即UID)
     */
    public String getUid(final Context context) {
        // Null when LoginManager has no login user.
        return SdkImpl.getInstance().getUid(context);
    }

    /**
     * 获取用户信息
     */
    public BDPlatformUser getCurrentUser(final Context context) {
        return SdkImpl.getInstance().getCurrentUser(context);
    }

    /**
     * The URL scheme prefixes that web pages may hand to other apps
     */
    public String getSupportSchemes(final Context context) {
        // Read from PrefStore with SdkImpl's stored context; the context passed here is ignored,
        // and a missing value comes back as an empty string.
        return SdkImpl.getInstance().getSupportSchemes(context);
    }

    /**
     * 获取Access Token
     */
    public String getAccessToken(final Context context) {
        return SdkImpl.getInstance().getAccessToken(context);
    }

    /**
     * 绑定手机
     */
    public boolean bindPhone(final Context context) {
        // False when no one is logged in, for a guest, when the account is already bound, or when
        // the bind page cannot be opened; see SdkImpl.bindPhone.
        return SdkImpl.getInstance().bindPhone(context);
    }

    /**
     * 改绑手机
     */
    public boolean changeBindPhone(final Context context) {
        return SdkImpl.getInstance().changeBindPhone(context);
    }

    /**
     * 是否绑定了手机
     */
    public boolean isPhoneBound(final Context context) {
        return SdkImpl.getInstance().isPhoneBound(context);
    }

    /**
     * 是否要求实名认证
     */
    public boolean isRealNameRequired(final Context context) {
        // Read from SdkSettings, not from the current account.
        return SdkImpl.getInstance().isRealNameRequired(context);
    }


    /**
     * 账号是否可用
     */
    public boolean isLoggedIn(final Context context) {
        return SdkImpl.getInstance().isLoggedIn(context);
    }

    /**
     * 设备Session是否可用
     */
    public boolean isSessionValid(final Context context) {
        return SdkImpl.getInstance().isSessionValid(context);
    }

    /**
     * 游戏帐号会话失效
     */
    public void clearSession(final Context context) {
        SdkImpl.getInstance().clearSession(context);
    }





    /**
     * 修改密码
     */
    public boolean modifyPassword(final Context context) {
        return SdkImpl.getInstance().modifyPassword(context);
    }


    /**
     * 游客升级账号
     */
    public boolean upgradeVisitor(final Context context, final ICallback<Void> resultCallback, int type) {
        // Only a logged-in guest can upgrade; no user or a regular account gives false.
        return SdkImpl.getInstance().upgradeVisitor(context, resultCallback, type);
    }


    // --------------------------------- 注销 ---------------------------------
    /**
     * 注销
     */
    public void logout(final Context context) {
        // Also shuts down TagUploader and resets UrlConfig to online; init is where the uploader
        // executor and the URL settings are set up again.
        SdkImpl.getInstance().logout(context);
    }


    /**
     * 查询账号的实名认证状态
     */
    public boolean queryAccountStatus(final Context context, final ICallback<Integer> resultCallback) {
        // Returns false without a callback when context or callback is null or no one is logged
        // in; otherwise returns true and delivers the result later.
        return SdkImpl.getInstance().queryStatus(context, resultCallback);
    }
    // ==============================================================================
    // ==============================================================================
    // ==============================================================================



    // ==============================================================================
    // ============================== 收银台，充值等 ================================
    // ==============================================================================
    /**
     * 收银台
     */
    public boolean pay(final Activity activity, final PayOrderInfo order, final String upidServerUrl, final ICallback<PayOrderInfo> resultCallback) {
        // A throttled call returns false without invoking resultCallback. By contrast, validation
        // failures in SdkImpl.pay call back with -3002.
        final long now = SystemClock.elapsedRealtime();
        if ((now - lastPayTime) < 1000) {
            Logger2.warn("BaiduPlatformSDK", "pay too often");
            return false;
        }
        // Set before SdkImpl validates the order, so a rejected order still blocks the next pay
        // for a second.
        lastPayTime = now;
        // True only once AssistActivity has been started with the order.
        return SdkImpl.getInstance().pay(activity, order, upidServerUrl, resultCallback);

    }

    /**
     * 订单详情页
     */
    public boolean showOrderDetail(final Context context) {
        return SdkImpl.getInstance().showOrderDetail(context);
    }

    /**
     * 查找用户的某笔订单
     */
    public boolean queryOrderDetail(final Context context, final String orderId, final ICallback<OrderInfo> resultCallback) {
        // False for no user or a guest; otherwise the server order arrives converted to OrderInfo.
        return SdkImpl.getInstance().queryOrderDetail(context, orderId, resultCallback);
    }



    public void setAntiAddictionListener(final ICallback<Long> listener) {
        SdkImpl.getInstance().setAntiAddictionListener(listener);
    }

    /**
     * 已登录时在主线程回调并返回true,否则返回false
     */
    public boolean queryAntiAddiction(final Activity activity, final ICallback<Long> listener) {
        return SdkImpl.getInstance().queryAntiAddiction(activity, listener);
    }

    /**
     * 统计事件
     */
    public void trackEvent(final Context context, final String evt, final JSONObject args) {
        // putOpt skips null values, so a null args leaves out the properties key.
        JSONObject param = new JSONObject();
        try {
            param.putOpt("event", evt);
            param.putOpt("properties", args);
            // The forward sits inside the try, so if building the object throws, nothing is
            // tracked.
            SdkImpl.getInstance().trackEvent(context, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // ==============================================================================
    // ==============================================================================
    // ==============================================================================

    // 更新检查
    public boolean checkUpdate(final Context context, final ICallback<GameUpdateModel> callback) {
        // False only for a null context or callback. When the check fails, the callback receives
        // null instead of a model.
        return SdkImpl.getInstance().checkUpdate(context, callback);
    }

    public String getChannel(final Context context) {
        // Each call builds and refreshes a new ChannelInfo.
        return SdkImpl.getInstance().getChannel(context);
    }

}
