/*
 * Holds the process-wide current AccountInfo behind a lazily created singleton and reports changes
 * to the app through broadcasts limited to its own package. updateLoginUser compares the previous
 * and new user to choose between a guest-upgrade, convert or plain login broadcast, while
 * expireLogin clears the user and broadcasts a logout. Most methods that read or replace loginUser
 * are synchronized on the instance. Listeners for errors, online time and invalid sessions are
 * registered here and called from notifyError, postOnlineTime and notifyLoginInvalid. Login
 * records go through the owned LoginRecordStore, and heartbeats and token relogins are sent as
 * requests through RequestDispatcher and LoginTask.
 */
package account.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.ICallback;

import java.lang.ref.WeakReference;

import app.sdk.login.MainThreadCallback;
import app.sdk.login.ResultListener;
import app.sdk.login.TipDisplayer;
import app.login.AccountInfo;
import app.login.AuthToken;
import app.sdk.request.AccessTokenRequest;
import app.sdk.request.ProtocolContext;
import app.sdk.core.net.ProtocolListener;
import app.sdk.request.RequestDispatcher;
import app.sdk.request.Session;
import app.res.ResourceIds;
import app.account.AccountApi;
import app.account.CallbackRequestTask;
import app.account.LoginTask;
import app.util2.Logger2;
import app.util2.PrefStore;

/**
 * 登录管理类
 */
public class LoginManager implements ProtocolListener {

    /**
     * Holder is initialized the first time getInstance touches it, and that is when INSTANCE is
     * built.
     */
    public static class Holder {
        public static LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return Holder.INSTANCE;
    }

    // 当前登录用户
    public AccountInfo loginUser;

    // 登录、登出、错误监听
    public ICallback<Long> antiAddictionListener;
    public ICallback<Void> logoutCallback;
    public ResultListener errorListener;

    // 登录状态失效监听
    public WeakReference<TipDisplayer> invalidListener;

    /**
     * Starts at AccountApi.initState and is refreshed by loadLoginType; logoutAll passes it to the
     * record store.
     */
    public int loginType = AccountApi.initState;

    /**
     * Always returns true, so onUserChanged always turns auto-login on.
     */
    public boolean shouldSwitch(Context context, AccountInfo user) {
        return true;
    }

    public void onUserChanged(Context context, AccountInfo user) {
        setAutoLogin(context, shouldSwitch(context, user));
        // Remembers the credential type of the user who just took over as the last login account
        // type.
        PrefStore.setLastLoginAccountType(context, user.getCredential().getType());
    }

    public ICallback<Void> getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * 设置登录回调
     */
    public void setAntiAddictionListener(ICallback<Long> callback) {
        antiAddictionListener = callback;
    }

    /**
     * 设置登出回调
     */
    public void setLogoutCallback(ICallback<Void> callback) {
        this.logoutCallback = callback;
    }

    /**
     * 设置登录状态失效回调
     */
    public synchronized void setInvalidListener(TipDisplayer listener) {
        // A WeakReference keeps the displayer from being held alive by this singleton; once it is
        // collected, notifyLoginInvalid shows no tip.
        if (listener == null) {
            this.invalidListener = null;
        } else {
            this.invalidListener = new WeakReference<>(listener);
        }
    }

    /**
     * 设置错误监听
     */
    public synchronized void setErrorListener(ResultListener resultListener) {
        // Null is ignored, so this method never clears a listener once one is set.
        if (resultListener != null) {
            this.errorListener = resultListener;
        }
    }

    public void cacheRecord(Context context, AuthToken credential, long expire) {
        // LoginRecordStore.updateRecords only refreshes records whose token matches credential;
        // unmatched credentials are not added.
        cacheStore.updateRecords(context, credential, expire);
    }

    public void logoutAll(Context context) {
        // The store's onSdkEvent has an empty body. clearLoginUser then drops the user without the
        // logout broadcast that expireLogin sends.
        cacheStore.onSdkEvent(context, loginType);
        clearLoginUser(context);
    }

    /**
     * 是否已登录
     *
     * @return true已登录
     */
    public synchronized boolean isLoggedIn() {
        return loginUser != null;
    }

    /**
     * 更新当前登录用户并发送相应的广播
     *
     * @param context Context
     * @param user    LoginUser
     */
    public synchronized void updateLoginUser(Context context, AccountInfo user) {
        // A first user, or a replacement for one without a token, is stored silently: no broadcast
        // is sent and the bduss step below is skipped.
        if (loginUser == null
                || (loginUser != null && TextUtils.isEmpty(loginUser.getToken()))) {
            loginUser = user;
            return;
        }
        boolean isGuest2User = false;
        boolean isConvert = false;
        // Transitions are recognized only for the same uid. For example, a guest with uid "7"
        // replaced by the same person as a non-guest gives the guest-upgrade broadcast. A previous
        // credential type 2 followed by type 0 gives the convert broadcast. Anything else,
        // including a different uid, gives the login broadcast.
        if (loginUser != null && loginUser.getUid() != null && loginUser.getUid().equals(user.getUid())) {
            if (loginUser.isGuest() && loginUser.isSameUser(user) && user.isNotGuest()) {
                // 游客升级为完整用户
                isGuest2User = true;
            } else if (loginUser.getCredential().getType() != 0
                    && user.getCredential().getType() == 0) {
                // 完整用户转化为百度账号
                isConvert = true;
            }

        }
        // The new user is stored before broadcasting, so receivers that query this manager see it.
        loginUser = user;
        if (isGuest2User) {
            sendGuestUpgradeBroadcast(context);
        } else if (isConvert) {
            sendConvertBroadcast(context);
        } else {
            sendLoginBroadcast(context);
        }

        // ignoreMessage is reached only for type-0 credentials of non-guests that carry a
        // non-empty bduss.
        if (loginUser.getCredential().getType() == 0) {
            if (!loginUser.isNotGuest()) {
                return;
            }
            if (TextUtils.isEmpty(loginUser.getBduss())) {
                return;
            }

            ignoreMessage(context, loginUser.getBduss());
        }

    }

    /**
     * Owned record store shared by cacheRecord and logoutAll.
     */
    public LoginRecordStore cacheStore = new LoginRecordStore();

    /**
     * 使用当前用户的token重新登录
     *
     * @param context Context
     * @return 存在登录用户时返回true
     */
    public synchronized boolean reloginWithCurrentUser(Context context) {
        // Auto-login is turned off even when there is no user to relogin.
        setAutoLogin(context, false);
        if (loginUser == null) {
            return false;
        }
        // 重新登录
        String accessToken = loginUser.getToken();
        // The token is read before expireLogin clears loginUser. In the other order, getToken
        // would be called on null.
        fetchToken(context, accessToken);
        expireLogin(context);
        return true;
    }

    /**
     * 登出当前用户
     *
     * @param context Context
     */
    public synchronized void handleLogout(Context context) {
        expireLogin(context);
    }

    public static void setAutoLogin(Context context, boolean enabled) {
        PrefStore.setAutoLogin(context, enabled);
    }

    /**
     * 触发心跳，弱联网模式下延迟3秒执行
     */
    public boolean startHeartbeatIfNeeded(final Context context) {
        // In weak-network mode the heartbeat is delayed by 3,000 ms, otherwise it is sent at once,
        // and true is always returned. new Handler() binds to the calling thread's Looper, so the
        // delayed path needs a caller thread that has one.
        if (BDGameSDK.getSetting() != null
                && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat(context);
                }
            }, 3 * 1000);
        } else {
            sendHeartbeat(context);
        }

        return true;
    }

    /**
     * 获取当前登录用户
     */
    public synchronized AccountInfo getLoginUser() {
        return loginUser;
    }

    /**
     * 清除当前登录用户
     */
    public synchronized boolean clearLoginUser(Context context) {
        // Returns whether a user was present. Unlike expireLogin, it sends no broadcast.
        if (loginUser == null) {
            return false;
        }
        loginUser = null;
        return true;
    }

    /**
     * 清除会话信息与当前登录用户
     */
    public synchronized void clearSession(Context context) {
        // Besides dropping the user, this clears the stored session and detaches the listener from
        // ProtocolContext.
        Session.clear(context);
        ProtocolContext.getInstance().setListener(null);
        if (loginUser != null) {
            loginUser = null;
        }
    }

    /**
     * The online time is the user's expire time, or 0 when nobody is logged in.
     */
    public long getOnlineTime() {
        if (loginUser != null) {
            return loginUser.getExpireTime();
        }
        return 0L;
    }

    /**
     * sessionID
     *
     * @return String
     */
    public synchronized String getSessionId() {
        if (loginUser == null) {
            return null;
        }
        // The session id is the user's ticket, which updateUserToken replaces.
        return loginUser.getTicket();
    }

    public synchronized String getAccessToken() {
        if (loginUser == null) {
            return null;
        }
        return loginUser.getToken();
    }

    public synchronized void notifyError(int errorCode, String errorMessage) {
        // notify user
        if (errorListener != null) {
            errorListener.onResult(errorCode, errorMessage);
        }
    }

    public synchronized void postOnlineTime(final long onlineTime) {
        if (antiAddictionListener != null) {
            // The listener is always invoked on the main thread, with status 0 and the online time
            // as data.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    antiAddictionListener.onCallback(0, "", onlineTime);
                }
            });
        }
    }

    public synchronized void updateUserToken(String token) {
        if (loginUser != null) {
            loginUser.setTicket(token);
        }
    }

    /**
     * 处于登录状态时 显示提示框
     *
     * @param context Context
     * @param message 提示信息
     */
    public synchronized void notifyLoginInvalid(Context context, String message) {
        // The tip is shown only when a user is logged in, a displayer is registered, and it has
        // not been garbage-collected.
        Log.i("GameService", "notifyLoginStateInvalid " + " loginUser : " + (loginUser == null));
        if (loginUser != null) {
            Log.i("GameService", "LoginStateInvalid " + "InvalidListener  : " + (invalidListener == null));
            if (invalidListener == null) {
                return;
            }
            TipDisplayer tipDisplayer = invalidListener.get();
            Log.i("GameService", "LoginStateInvalid " + "listener  : " + (tipDisplayer == null));
            if (tipDisplayer != null) {
                tipDisplayer.showTip(context, message);
            }
        }
    }

    /**
     * 存在登录用户时清除该用户并发送登出广播
     */
    public final void expireLogin(Context context) {
        // Not synchronized itself; reloginWithCurrentUser and handleLogout call it while holding
        // the instance lock.
        if (loginUser != null) {
            loginUser = null;
            sendLogoutBroadcast(context);
        }
    }

    /**
     * 立即触发一次心跳
     */
    public final void sendHeartbeat(Context context) {
        Logger2.debug("BDGameSDKLog", "\u767b\u5f55\u6210\u529f\u7acb\u5373\u89e6\u53d1\u4e00\u6b21\u5fc3\u8df3");
        // The heartbeat carries the current access token, which is null when nobody is logged in.
        // Its callback is wrapped for the main thread and ignores the result.
        AccessTokenRequest request = AccessTokenRequest.create(context, LoginManager.getInstance().getAccessToken());
        RequestDispatcher.create().request(request, MainThreadCallback.wrap(new ICallback<Void>() {
            @Override
            public void onCallback(int i, String s, Void aVoid) {

            }
        }));
    }

    /**
     * @return 已缓存的loginType
     */
    public int loadLoginType(Context context) {
        // Replaces the in-memory loginType with the value AccountApi returns for this context.
        loginType = AccountApi.getInitState(context);
        return loginType;
    }

    /**
     * 使用token重新请求登录
     *
     * @param context     Context
     * @param accessToken token
     */
    public static void fetchToken(Context context, String accessToken) {
        app.login.AccessTokenRequest request = app.login.AccessTokenRequest.create(context, accessToken);
        // The task gets a null callback, so the relogin result is not reported back through this
        // method.
        CallbackRequestTask task = new CallbackRequestTask<>(context, request, null);
        new LoginTask(context, task).start();
    }

    public static void ignoreMessage(Context context, String bduss) {
    }

    /**
     * 发送登出结果
     *
     * @param context Context
     */
    public static void sendLogoutBroadcast(Context context) {
        Log.i("GameService", "brocastLogout :");
        // Logout uses the same action as login, with result_code -1003 instead of 0, so receivers
        // tell the two apart by code. setPackage limits delivery to this app.
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", -1003);
        intent.putExtra("result_desc",
                context.getString(ResourceIds.getStringId(context, "bdp_passport_logut")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }

    /**
     * 发送登录结果
     *
     * @param context Context
     */
    public static void sendLoginBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", 0);
        intent.putExtra("result_desc",
                context.getString(ResourceIds.getStringId(context, "bdp_passport_login")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);


    }

    /**
     * 发送游客升级结果
     *
     * @param context Context
     */
    public static void sendGuestUpgradeBroadcast(Context context) {
        Intent intent = new Intent();
        // Guest upgrade and convert each have their own action and carry no extras.
        intent.setAction("com.baidu.platformsdk.intent.guest2fullmember");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送转化为百度账号结果
     *
     * @param context Context
     */
    public static void sendConvertBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
