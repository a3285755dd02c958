/*
 * Static facade through which a game drives the SDK: init, lifecycle, login, payment, account,
 * update and ad queries. Many calls first check whether the remote game service binder mIService
 * is set. If it is, they forward to that IPC interface and only log a RemoteException. Otherwise
 * they fall back to local SessionStore or PlatformManager calls. All state lives in public static
 * fields shared by every caller: the activity, setting and callbacks stored by init and login, and
 * the binder set by conn. initApplication must run before init. When conn connects, it configures
 * the service, and the service's reply starts a login whose result reaches loginCallback through
 * gameServiceCallback.
 */
package com.baidu.gamesdk;

import app.account.PassportInitializer;
import app.exit.ExitDialogHelper;
import app.service.GameInfo;
import app.service.IGameService;
import app.service.IServiceCallback;
import app.service.ServiceConfig;
import app.sdk.login.OrderInfo;
import app.sdk.login.SdkFacade;
import app.sdk.platform.CallbackActivity;
import app.sdk.platform.PlatformManager;
import app.sdk.platform.SdkSession;
import app.sdk.platform.SessionStore;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util.PrefsStore;
import app.util.SystemUtils;
import app.util.ThreadUtils;
import app.util2.CrashReporter;
import app.util2.DeviceInfo;
import app.util2.UpdateManager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.widget.AppForceCloseDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BDGameSDK {

    /**
     * Game activity stored by init. login, loginLocal, the service callbacks and getActivity read
     * it, so they pass null along if init has not run.
     */
    public static Activity activity = null;
    /**
     * Settings stored by init. conn reads the app id, key, domain and orientation from it, so a
     * service connection before init would dereference null.
     */
    public static BDGameSDKSetting setting = null;
    /**
     * Handed to PlatformManager.initSdk, either by init or by conn when the binder turns out to be
     * null.
     */
    public static IResponse<Void> initCallback = null;
    /**
     * Set by login and loginLocal. gameServiceCallback calls it without a null check, so a service
     * login finishing before either call throws NullPointerException.
     */
    public static IResponse<Void> loginCallback = null;
    /**
     * Written by setHorizontalLogin; nothing in this class reads it.
     */
    public static boolean horizontalLogin = true;

    /**
     * Stays null until setSuspendWindowChangeAccountListener runs, and changeAccount passes it on
     * as is.
     */
    public static IResponse<Void> changeAccountCallback;

    final static private String TAG = "BDGameSDK";

    // 是否已经调用初始化
    public static boolean initialized = false;

    /**
     * Set true in onServiceConnected even when the binder is null, and never reset here, not even
     * on disconnect.
     */
    public static boolean isConnected = false;
    /**
     * Becomes true only when gameServiceCallback receives the result of the service-side login.
     */
    public static boolean isServiceConnected = false;

    /**
     * Binder proxy set by conn. A non-null value makes the two-path methods use the service;
     * onServiceDisconnected clears it so they drop back to the local path.
     */
    public static IGameService mIService;

    // 广告Id类型
    public enum AdPlaceIdType {
        /**
         * Values passed to getMobAdPlaceId, which hands them straight to SessionStore.
         */
        BANNER,
        INTERSTITIAL,
        REWARD
    }

    /**
     * 初始化Application
     */
    public static void initApplication(Application application) {
        // Must run before init, since it sets the flag init checks; without it init throws
        // RuntimeException.
        SdkSession.initSession(application);
        initialized = true;
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }

    /**
     * 初始化SDK
     */
    public static void init(final Activity activity, BDGameSDKSetting setting, IResponse<Void> callback) {

        Log.i("BaiduPlatformSDK", "init start");
        Log.i(TAG, "Version: " + getSdkVersion());

        // These fields are assigned before the initialized check, so even an init that throws
        // leaves activity, setting and callback stored.
        BDGameSDK.activity = activity;
        BDGameSDK.setting = setting;
        BDGameSDK.initCallback = callback;

        if (!BDGameSDK.isInitialized()) {
            throw new RuntimeException("please call initApplication method in you Application first");
        }
        // The app key from the setting becomes the session token; a null setting fails here with
        // NullPointerException.
        SdkSession.getInstance().setSessionToken(setting.getAppKey());

        // The context is filled only if the session has none, so a context set earlier (for
        // example by initApplication) is kept.
        if (SdkSession.getInstance().getContext() == null) {
            SdkSession.getInstance().setContext(activity);
        }
        // Init success or failure is reported through the callback handed over here, not through a
        // return value.
        PlatformManager.initSdk(activity, setting, callback);
        CrashReporter.getInstance().init(activity.getApplicationContext());

        // 上传数据
        JSONObject infoJO = new JSONObject();
        // A JSONException is ignored, so the record may be uploaded with CUID or AppId missing.
        try {
            infoJO.put("CUID", DeviceInfo.getCuid(activity));
            infoJO.put("AppId", setting.getAppID());
        } catch (JSONException ignored) {
        }
        // Record 1, carrying CUID and app id, is submitted on every init call.
        TagUploader.submit(activity, TagRecord.create(1).setExtras(infoJO));
        // 打点记录
        boolean b = PrefsStore.getInstance(activity).getBoolean("InitBefore");
        // Event 73 and the GAME_INIT action are reported only while the stored "InitBefore" flag
        // is not true. Setting the flag afterwards makes every later init skip them.
        if (!b) {
            // 事件 id = 73 app第一次启动
            TagUploader.submit(activity, TagRecord.create(73));
            ActionReporter.getInstance(activity).report(
                    new Action().fillFrom(ActionEvents.GAME_INIT));
            PrefsStore.getInstance(activity).putBoolean("InitBefore", true);
        }

    }

    /**
     * 前台切入后台后，需送游戏生命周期onPause回调中调用该接口
     */
    public static void onPause(Activity activity) {
        // Only forwards the pause to SessionStore; no state in this class changes.
        SessionStore.pause(activity);
    }

    /**
     * 后台切入前台后，需送游戏生命周期onResume回调中调用该接口
     */
    public static void onResume(Activity activity) {
        SessionStore.resume(activity);
    }

    /**
     * 游戏退出的接口
     */
    public static void gameExit(final Activity activity, final OnGameExitListener onGameExit) {

        // The exit dialog always runs on the main thread. On the main thread it runs at once;
        // otherwise it is posted, and gameExit returns before the dialog appears.
        if (ThreadUtils.isMainThread()) {
            ExitDialogHelper.exitGame(activity, onGameExit);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ExitDialogHelper.exitGame(activity, onGameExit);
                }
            });
        }
    }

    /**
     * 开发者停止sdk服务时调用，清理资源
     */
    public static void destroy() {
        // Teardown uses the session's stored context, not an activity from the caller, and clears
        // session listeners last.
        PlatformManager.resetPlatform(SdkSession.getInstance().getContext());
        SessionStore.release(SdkSession.getInstance().getContext());
        SdkSession.getInstance().clearListeners();
    }

    public static void setSessionInvalidListener(IResponse<Void> callback) {

        Log.i("GameService", "setSessionInvalidListener client  native");
        // The callback is stored in the session on both paths; the service is not told about it.
        SdkSession.getInstance().setResponseCallback(callback);

    }

    public static void bindPhoneNum(Context context) {

        // With a service bound, this calls dismissOverlay on it and returns. A RemoteException is
        // only logged, and the local bindPhone is skipped either way.
        if (mIService != null) {
            Log.i("GameService", "start bindPhoneNum");
            try {
                mIService.dismissOverlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        Log.i("GameService", "bindPhoneNum  native");
        SessionStore.bindPhone(context);
    }

    public static void changeBindPhoneNum(Context context) {

        // With a service bound, this calls release on it and returns without the local
        // changeBindPhone.
        if (mIService != null) {
            Log.i("GameService", "start changeBindPhoneNum");
            try {
                mIService.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        Log.i("GameService", "changeBindPhoneNum  native");
        SessionStore.changeBindPhone(context);

    }

    public static void enterRechargeHistory(Context context) {

        // With a service bound, this calls showWindow on it and returns; the local path opens the
        // recharge history.
        if (mIService != null) {
            Log.i("GameService", "start enterRechargeHistory");
            try {
                mIService.showWindow();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        Log.i("GameService", "enterRechargeHistory  native");
        SessionStore.enterRechargeHistory(context);

    }

    public static void modifyPassword(Context context) {

        // With a service bound, this calls hideWindow on it and returns; the local modifyPassword
        // runs only without a service.
        if (mIService != null) {
            Log.i("GameService", "start modifyPassword");
            try {
                mIService.hideWindow();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }


        Log.i("GameService", "modifyPassword  native");
        SessionStore.modifyPassword(context);

    }

    public static boolean hasBindPhoneNum(Context context) {

        // The service's isSupported answer is the result, and a RemoteException yields false.
        if (mIService != null) {
            Log.i("GameService", "start hasBindPhoneNum");
            try {
                return mIService.isSupported();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        Log.i("GameService", "hasBindPhoneNum  native");
        return SessionStore.hasBindPhone(context);
    }

    /**
     * sdk是否已经初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean pay(Activity activity, PayOrderInfo info, String customCallbackInfo,
                              IResponse<PayOrderInfo> callback) {

        // Payment always goes through SessionStore, whether or not a service is bound.
        return SessionStore.pay(activity, info, customCallbackInfo, callback);
    }

    public static void getAnnouncementInfo(Context context) {

        Log.i("GameService", "getAnnouncementInfo  native");
        // Only hands the context to PlatformManager; nothing is returned or called back here.
        PlatformManager.attachContext(context);

    }

    public static void reportUserData(String data) {
        // The given string is stored as the platform user token.
        PlatformManager.setUserToken(data);
    }

    public static void onTag(String tag, Map<String, String> map) {
        // With a service, the map becomes a JSON array of key/value objects in keySet order, e.g.
        // {"level":"3"} gives [{"key":"level","value":"3"}]. Any exception, including a null map,
        // is logged and the event is dropped.
        if (mIService != null) {
            Log.i("GameService", "start onTag");
            try {
                JSONArray result = new JSONArray();
                for (String key : map.keySet()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", key);
                    jsonObject.put("value", map.get(key));
                    result.put(jsonObject);
                }
                Log.i("GameService", "onTag json:" + result.toString());
                mIService.reportEvent(tag, result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.i("GameService", "onTag  native");
        // The local path uses the session context rather than one passed by the caller.
        SessionStore.onTag(SdkSession.getInstance().getContext(), tag, map);
    }

    public static boolean isSupportMobAd() {
        return SessionStore.isSupportMobAd();
    }

    public static String getMobAdPlaceId(BDGameSDK.AdPlaceIdType type) {
        return SessionStore.getAdPlaceId(type);
    }

    public static void showSplash(Activity activity, IResponse<Void> iResponse) {
        // Splash display is delegated to PlatformManager.loginWithResponse with the caller's
        // response.
        PlatformManager.loginWithResponse(activity, iResponse);
    }

    public static void setHorizontalLogin(boolean isHorizontal) {
        horizontalLogin = isHorizontal;
    }

    public static boolean queryLoginUserAuthenticateState(final Context context,
                                                         final IResponse<Integer> response) {
        // With a service bound, this registers a callback and returns true at once, even if
        // registration threw RemoteException. The answer arrives later on the stored activity's UI
        // thread.
        if (mIService != null) {
            Log.i("GameService", "start queryLoginUserAuthenticateState");
            try {
                mIService.registerCallback(new IServiceCallback.Stub() {
                    @Override
                    public void onCallback(final int code, final String msg, final String data) {
                        BDGameSDK.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Integer.parseInt throws NumberFormatException on the UI thread
                                // if the service sends null or non-numeric data.
                                response.onResponse(code, msg, Integer.parseInt(data));
                            }
                        });
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        }

        Log.i("GameService", "queryLoginUserAuthenticateState  native");
        return SessionStore.queryAuthenticateState(context, response);
    }

    public static BDPlatformUser getLoginUser(Context context) {

        // The user is built field by field from the service's GameInfo. A null GameInfo gives
        // null, but a RemoteException returns a user with nothing filled in.
        if (mIService != null) {
            BDPlatformUser loginUser = new BDPlatformUser();
            try {
                GameInfo gameInfo = mIService.getGameInfo();
                if (gameInfo == null) {
                    return null;
                }


                loginUser.setBaiduAccountName(gameInfo.getLabel());
                loginUser.setBaiduBDUSS(gameInfo.getName());
                loginUser.setBaiduOAuthAccessToken(gameInfo.isEnabled());
                loginUser.setBaiduOAuthUid(gameInfo.isForced());
                loginUser.setDisplayName(gameInfo.getUrl());
                loginUser.setGuest(gameInfo.getSubtitle());
                loginUser.setThirdPartyUser(gameInfo.getLabel2());
                loginUser.setUid(gameInfo.getMessage());

                BDPlatformUser.c cType = BDPlatformUser.c.Unknown;
                // Codes 0 to 3 map to user types. Any other code, e.g. 7, keeps Unknown.
                switch (gameInfo.getCode()) {
                    case 0:
                        cType = BDPlatformUser.c.Unknown;
                        break;
                    case 1:
                        cType = BDPlatformUser.c.Baidu;
                        break;
                    case 2:
                        cType = BDPlatformUser.c.Duoku;
                        break;
                    case 3:
                        cType = BDPlatformUser.c._91;
                        break;
                }
                loginUser.setUserType(cType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return loginUser;
        }
        return SessionStore.getCurrentUser(context);

    }

    public static String getLoginUid() {

        if (mIService != null) {
            Log.i("GameService", "start client getLoginUid");
            try {
                // A RemoteException returns the literal "loginUid error" instead of null.
                return mIService.getAccount();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "loginUid error";
            }
        }
        return SessionStore.getUid(SdkSession.getInstance().getContext());
    }

    public static String getLoginAccessToken() {

        if (mIService != null) {
            Log.i("GameService", "start client getLoginAccessToken");
            try {
                // The token comes from the service's getUid; a RemoteException returns the literal
                // "AccessToken error".
                return mIService.getUid();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "AccessToken error";
            }
        }
        return SessionStore.getAccessToken(SdkSession.getInstance().getContext());
    }

    public static boolean isLogined() {

        if (mIService != null) {
            Log.i("GameService", "start client isLogined");
            try {
                // A RemoteException falls through to false, so a broken binder reads as logged
                // out.
                return mIService.isLoggedIn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        return SessionStore.isLogined(SdkSession.getInstance().getContext());
    }

    public static void login(IResponse<Void> callback) {

        // Passport setup and SessionStore both use the static activity, so init must have run
        // first.
        PassportInitializer.setupSdk(activity);
        loginCallback = callback;
        SessionStore.login(activity, callback);
    }

    public static void loginLocal(IResponse<Void> callback) {

        // Unlike login, this skips the passport setup.
        loginCallback = callback;
        SessionStore.loginLocal(activity, callback);
    }

    public static void logout() {

        // With a service bound, only isOnline is called and its result discarded; the local logout
        // runs only without a service.
        if (mIService != null) {
            Log.i("GameService", "start client logout");
            try {
                mIService.isOnline();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SessionStore.logout(SdkSession.getInstance().getContext());
        }
    }

    public static void changeAccount() {

        // Mode 1 is passed with changeAccountCallback, which is null unless a listener was
        // registered.
        SessionStore.changeAccount(SdkSession.getInstance().getContext(), 1, changeAccountCallback);

    }

    /**
     * The body is empty, so the callback is never invoked.
     */
    public static void isInstallGameHelp(Context context, IResponse<Void> callback) {
    }

    public static boolean queryPayOrderStatus(String transdata, IResponse<OrderInfo> orderinfo) {
        // Order status is always queried locally with the session context.
        return SessionStore.queryPayOrderStatus(SdkSession.getInstance().getContext(), transdata, orderinfo);
    }

    public static String getSdkVersion() {
        return SessionStore.getSdkVersion();
    }

    public static void closeFloatView(Activity activity) {
        // The activity argument is unused; only the platform session is cleared.
        PlatformManager.clearSession();
    }

    public static void showFloatView(Activity activity) {
        PlatformManager.resumeAdSession(activity);
    }

    public static void showFloatView(Activity activity, int type, String title, String content) {
        // The response passed here has an empty body, so the outcome is discarded.
        CallbackActivity.showFloatView(activity, type, title, content, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
            }
        });
    }

    public static boolean queryGameUpdateInfo(Context context, ICallback<GameUpdateModel> callback) {
        Log.d("BDGameSDKLog", "游戏升级检测");
        // The result is whatever SdkFacade.checkUpdate returns; the callback gets the update
        // model.
        return SdkFacade.getInstance().checkUpdate(context, callback);
    }

    public static boolean queryGameUpdateInfo(Activity activity) {
        Log.d("BDGameSDKLog", "游戏升级检测");
        // Uses a default UpdateManager callback bound to the same activity.
        return SdkFacade.getInstance().checkUpdate(activity, new UpdateManager.UpdateCallback(activity));
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        SessionStore.setAntiAddictionListener(listener);
        Log.d("BDGameSDKLog", "接入防沉迷逻辑");
    }

    /**
     * The answer is delivered through response; the boolean comes from SessionStore.
     */
    public static boolean queryAntiAddiction(Activity activity, IResponse<Long> response) {
        return SessionStore.queryAntiAddiction(activity, response);
    }

    public static void forceCloseDialog(final Activity currentActivity) {
        try {
            // The static activity from init gates the dialog, but the dialog is built on
            // currentActivity. Before init nothing is shown.
            if (activity != null) {
                AppForceCloseDialog dialog = new AppForceCloseDialog(currentActivity);
                dialog.setButtonA(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // SDK resources are released before the activity finishes and the process
                        // is killed.
                        BDGameSDK.destroy();
                        currentActivity.finish();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only logged.
            e.printStackTrace();
        }

    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        // The listener is kept in three places: this field for changeAccount, the platform login
        // registration, and SessionStore.
        changeAccountCallback = listener;
        PlatformManager.registerLogin(activity, listener);
        SessionStore.setChangeAccountListener(activity, listener);
    }

    public static String getChannel(Context context) {
        Log.i("GameService", "getChannel  native");
        return SessionStore.getChannel(context);
    }

    public static IResponse getLoginCallback() {
        return loginCallback;
    }

    public static IResponse getGameServiceCallback() {
        return gameServiceCallback;
    }

    /**
     * Returns the activity stored by init, or null before it.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static BDGameSDKSetting getSettingInstance() {
        return setting;
    }

    public static IResponse getInitCallback() {
        return initCallback;
    }

    public static IResponse<Void> gameServiceCallback = new IResponse<Void>() {
        // Runs when the client login started from conn finishes. It marks the service connected,
        // forwards the code and message to loginCallback with null data, then starts
        // PlatformManager.loginAsync.
        @Override
        public void onResponse(int i, String s, Void aVoid) {

            Log.i("Changer", "login 获取悬浮窗数据 ： " + "iResponseGameService");
            BDGameSDK.isServiceConnected = true;
            BDGameSDK.getLoginCallback().onResponse(i, s, null);
            PlatformManager.loginAsync(SdkSession.getInstance().getContext(), null);
        }
    };

    public static ServiceConnection conn = new ServiceConnection() {


        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Clearing the binder sends later calls back to the local path; isConnected stays
            // true.
            mIService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Standard AIDL asInterface returns null for a null binder, which selects the local
            // init branch below.
            mIService = IGameService.Stub.asInterface(binder);
            isConnected = true;
            Log.i("GameService", "GameService init start");
            //开始初始化
            if (mIService != null) {
                Log.i("GameService", "GameService init start");
                ServiceConfig serviceConfig = new ServiceConfig();
                serviceConfig.setAppId(getSettingInstance().getAppID());
                serviceConfig.setAppKey(getSettingInstance().getAppKey());
                serviceConfig.setServerUrl(SystemUtils.getChannelId());
                serviceConfig.setVersion(SystemUtils.getPlatformType());
                // RELEASE maps to the online domain; any other domain maps to debug.
                serviceConfig.setDomain(getSettingInstance().getDomain() == BDGameSDKSetting.Domain.RELEASE ? ServiceConfig.Domain.DOMAIN_ONLINE : ServiceConfig.Domain.DOMAIN_DEBUG);
                // Mode 0 is used for portrait and 1 for any other orientation.
                serviceConfig.setMode(getSettingInstance().getOrientation() == BDGameSDKSetting.Orientation.PORTRAIT ? 0 : 1);

                try {
                    mIService.initService(serviceConfig, new IServiceCallback.Stub() {

                        @Override
                        public void onCallback(int i, String s, String s1) {
                            Log.i("GameService", "start client login");
                            CallbackActivity.login(getActivity(), "", getGameServiceCallback());
                        }

                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("GameService", "init client native");

                // This fallback repeats init's local setup: flag check, session token, context and
                // PlatformManager.initSdk.
                if (!BDGameSDK.isInitialized()) {
                    throw new RuntimeException("please call initApplication method in you Application frist");
                }
                SdkSession.getInstance().setSessionToken(BDGameSDK.getSettingInstance().getAppKey());
                if (SdkSession.getInstance().getContext() == null) {
                    SdkSession.getInstance().setContext(getActivity());
                }
                PlatformManager.initSdk(getActivity(), getSettingInstance(), getInitCallback());
            }

        }
    };
}
