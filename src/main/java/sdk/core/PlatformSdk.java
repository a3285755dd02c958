/*
 * Central singleton that initializes the game SDK layer, shows the splash dialog, routes login,
 * logout and exit results through ResultRouter, and manages the floating FloatWindow session. init
 * must run first, because it stores the application context and SdkConfig that saveConfigToPrefs,
 * markFirstStart, setLoginCallback and the getters read. onResume records the current activity in
 * the static currentContext, replaces the session window and may start the visitor upgrade flow.
 * After login, setLoginCallback fetches an OperateConfig into FloatWindow.sharedConfig, and
 * scheduleSessionMessages posts delayed messages that SessionHandler turns into session window
 * calls.
 */
package sdk.core;

import sdk.platform.account.ui.VisitorFlow;
import app.container.ViewContainer;
import app.sdk.info.SdkInfoHolder;
import app.operate.model.OperateConfig;
import app.ui.notice.LoginAdDialog;
import app.ui.notice.OrientationHelper;
import app.request.RequestHelper;
import app.stats.StatisticsReporter;
import app.ui.AdDialog;
import app.ui.SplashView;
import app.ui.ViewHelper;
import app.util.ConfigFile;
import app.util.LogFlags;
import app.util.PrefsStore;
import app.res.ResourceIds;
import app.util.SdkLogger;
import app.util.SystemUtils;
import app.util2.ToastUtil2;
import app.webview.FloatWindow;
import sdk.platform.service.config.RemoteConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.VisitorBindActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlatformSdk {
   /**
    * Built on the first getInstance call and reused after that.
    */
   public static PlatformSdk instance;

   public StringCallback loginCallback;

   public Application application;
   public SdkConfig config;
   public Context appContext;
   /**
    * Overwritten on every onResume, even with null; getAdPlaceId, loadAdSdk and
    * sendUnreadBroadcast read it.
    */
   public static Context currentContext;

   public SplashView splashView;

   public AdDialog splashDialog;
   /**
    * Starts true and is cleared only by the waitForSplash runnable, whose loop runs while it is
    * set.
    */
   public boolean splashShowing;
   /**
    * Window bound to the last resumed activity; onResume replaces it and releaseSession closes it.
    */
   public FloatWindow session;
   public SessionHandler sessionHandler;
   public ViewContainer eventTracker;
   public long splashStartTime;

   public PlatformSdk() {
      // Gets the logger keyed by the facade class name; the returned object is not kept.
      SdkLogger.getInstance(SdkFacade.class.getName());
      this.splashShowing = true;
      this.eventTracker = new ViewContainer();
   }

   /**
    * Synchronized so two threads calling it at the same time cannot each build an instance.
    */
   public synchronized static PlatformSdk getInstance() {
      if(instance == null) {
         instance = new PlatformSdk();
      }
      return instance;
   }

   /**
    * Picks a config key and a default id for each ad type; any other type keeps the initial key.
    */
   public String getAdPlaceId(BDGameSDK.AdPlaceIdType type) {
      String placeIdKey = "";
      String defaultId;

      switch(type) {
         case BANNER:
            placeIdKey = "";
            defaultId = "";
            break;
         case INTERSTITIAL:
            placeIdKey = "";
            defaultId = "";
            break;
         case REWARD:
            placeIdKey = "";
            defaultId = "";
            break;
         default:
            defaultId = "";
            break;
      }

      // A configured id wins over the built-in default
      String adId = RemoteConfig.getInstance().getString(currentContext, placeIdKey);
      return !TextUtils.isEmpty(adId) ? adId : defaultId;
   }

   /**
    * Creates an ad loader by class name through its no-arg constructor, gives it currentContext
    * and calls init, only when BDGameSDK reports ad support. A failure to load, cast or initialize
    * it is logged and swallowed, so init goes on without ads.
    */
   public final void loadAdSdk() {
      String className = "";
      if (BDGameSDK.isSupportMobAd()) {

         try {
            Class sdkClass = Class.forName(className);
            AdSdkLoader loader = (AdSdkLoader)sdkClass.newInstance();

            loader.setContext(currentContext);

            loader.init();
         } catch (Exception error) {
            Log.i("OPlatform", "no mobad sdk");
         }

      }
   }

   /**
    * Broadcasts the count under the extra unreadCount only after onResume has recorded a context;
    * the broadcast itself is sent from appContext.
    */
   public void sendUnreadBroadcast(int count) {

      if(currentContext != null) {
         OrientationHelper.getInstance().setHorizontal(true);
         Intent intentMessage = new Intent("com.baidu.ACTION_MESSAGE_REFRESH");
         intentMessage.putExtra("unreadCount", count);
         this.appContext.sendBroadcast(intentMessage);
      }
   }

   // Keeps the splash visible for at least three seconds after it was shown.
   public final void waitForSplash(long splashShowStartTime, Activity activityToStart, StringCallback finishCallback) {
      this.splashShowing = true;
      // Time the splash has already been visible. For example, shown 1200 ms ago gives a delayTime
      // of 1800; 3000 ms or more, or a negative value after a clock change, gives 0.
      long sinceStart = System.currentTimeMillis() - splashShowStartTime;
      long delayTime = 0L;
      if(sinceStart >= 0L && 3000L > sinceStart) {
         delayTime = 3000L - sinceStart;
      }

      final Activity activity = activityToStart;
      final StringCallback cb = finishCallback;
      // new Handler() binds to the calling thread's Looper, so the caller must be on a looper
      // thread and the runnable runs on that same thread.
      Handler wait = new Handler();
      wait.postDelayed(new Runnable() {
         @Override
         public void run() {
            // Every normal path through the body sets splashShowing to false, so after one 100 ms
            // sleep the body runs once and the loop ends.
            while(PlatformSdk.isSplashShowing(PlatformSdk.this)) {
               try {
                  Thread.sleep(100L);
                  // The splash is torn down only while a splash view exists and the activity is
                  // still alive; on success the callback gets an empty string.
                  if(PlatformSdk.getSplashView(PlatformSdk.this) != null && activity != null && !activity.isFinishing()) {
                     PlatformSdk.getSplashView(PlatformSdk.this).clear();
                     PlatformSdk.setSplashView(PlatformSdk.this, null);

                     // An exception from cancelling the dialog is ignored, so the callback and the
                     // flag reset still happen.
                     try {
                        PlatformSdk.getSplashDialog(PlatformSdk.this).cancel();
                     } catch (Exception ignored) {
                        ;
                     }

                     System.gc();
                     Log.i("BaiduPlatformSDK", "showSplash end");
                     cb.onResult("");
                     PlatformSdk.setSplashShowing(PlatformSdk.this, false);
                  } else {
                     // No splash left to clear, or no live activity to clear it on: the wait ends.
                     cb.onResult("your activity is destroyed");
                     PlatformSdk.setSplashShowing(PlatformSdk.this, false);
                  }
               } catch (Exception error) {
                  // An exception, including an interrupted sleep, reports the destroyed-activity
                  // message and ends the wait.
                  Log.i("BaiduPlatformSDK", "showSplash error");
                  cb.onResult("your activity is destroyed");
                  PlatformSdk.setSplashShowing(PlatformSdk.this, false);
                  error.printStackTrace();
               }
            }
         }
      }, delayTime);
   }

   /**
    * Always stores the callback. If the user is logged in and a login user exists, it also
    * requests the operate config for config's status, so init must have set config. On reply it
    * publishes the config, schedules the session messages and sends stateCodeJson(1021) to the
    * stored callback.
    */
   public void setLoginCallback(StringCallback cb) {
      this.loginCallback = cb;
      if(!BDGameSDK.isLogined()) {
         return;
      }
      else {
         BDPlatformUser user = BDGameSDK.getLoginUser(this.appContext);
         if (user != null) {
            int mode = this.config.getStatus();
            Log.i("Changer", "");
            RequestHelper.sendRequest(application, mode, new ICallback<OperateConfig>() {
               @Override
               public void onCallback(int code, String msg, OperateConfig bzdnConfig) {
                  FloatWindow.sharedConfig = bzdnConfig;
                  StatisticsReporter.getInstance().recordEventWithParams("", null);
                  scheduleSessionMessages();

                  String loginResult = SdkInfoHolder.getInfo().stateCodeJson(1021);
                  // The field is read at reply time, so a callback set after the request was sent
                  // is the one notified.
                  if (loginCallback != null) {
                     loginCallback.onResult(loginResult);
                  }
               }
            });
         }
      }
   }

   /**
    * The exit dialog opens only while LogFlags.exitBannerCounter is zero; the action and the event
    * are recorded either way.
    */
   public void showBannerAd(Activity activity, DoneListener callback) {
      boolean mIsLogined = BDGameSDK.isLogined();
      if(LogFlags.exitBannerCounter == 0) {
         LoginAdDialog.getInstance2().showExitDialog(activity, callback, mIsLogined);
      }

      StatisticsReporter.getInstance().recordAction("42");
      StatisticsReporter.getInstance().recordEvent(activity,"");
   }

   /**
    * Shows a non-cancelable full-screen dialog holding a new SplashView, then starts waitForSplash
    * with the current time. With a null activity nothing is shown, and once the full 3000 ms delay
    * passes the wait reports the destroyed-activity message.
    */
   public void showSplash(Activity activity, StringCallback finishCb) {
      Log.i("BaiduPlatformSDK", "showSplash start");
      if(activity != null) {
         this.splashView = new SplashView(activity);
         this.splashDialog = new AdDialog(activity, ResourceIds.getStyleId(activity, "bd_fullscreen_dialog"));
         this.splashDialog.setCancelable(false);
         this.splashDialog.setContentView(this.splashView);

         try {
            // A show failure is only printed; the wait still starts and later tries to clear the
            // splash.
            this.splashDialog.show();
         } catch (Exception error) {
            error.printStackTrace();
         }
      }
      splashStartTime = System.currentTimeMillis();
      waitForSplash(splashStartTime, activity, finishCb);
   }

   public void setApplication(Application app) {
      this.application = app;
   }

   //do nothing
   public void attachContext(Context context) {

   }

   /**
    * If either argument is null it returns at once and sets nothing, showing the bd_init_error
    * toast when a context is available. Otherwise it stores the context and config, registers
    * finishCallback as the login handler, and gives eventTracker's listener an IntCallback. That
    * callback turns the init code into initStateJson and passes it to ResultRouter.dispatchLogin.
    */
   public void init(Context context, SdkConfig sdkConfig, StringCallback finishCallback) {
      ConfigFile.checkLogSwitch();
      if(context == null || sdkConfig == null) {
         if (context != null) {
            int loadingErrorId = ResourceIds.getStringId(context, "bd_init_error");
            Resources res = context.getResources();
            String loadingError = res.getString(loadingErrorId);
            ToastUtil2.showLong(context, loadingError);
         }
         return;
      }else {
         appContext = context;
         config = sdkConfig;
      }
      ResultRouter.setLoginHandler(finishCallback);
      IntCallback callback = new IntCallback() {

         @Override
         public void onResult(int code) {
            // Code 1 also initializes ViewHelper with the init context before the state is
            // reported.
            if (code == 1) {
               ViewHelper.init(context);
            }
            String reason = SdkInfoHolder.getInfo().initStateJson(code);
            ResultRouter.dispatchLogin(reason);
            StatisticsReporter.getInstance().recordEventWithParams("", null);
         }
      };
      eventTracker.getListener().onAction(this.appContext, callback);
      // Must come after config is stored, because it writes the app id, key, mode code and ads
      // flag from it.
      saveConfigToPrefs();
      // Failures here are only logged, so markFirstStart still runs.
      try {
        prepareInit();
        ConfigFile.writeEnvInfo(appContext);
         loadAdSdk();
      } catch(Exception error) {
         Log.i(" OPlatform", "");
      }

      markFirstStart();
   }

  /**
   * Opens the event as a URL in the session window only in ONLINE mode and only when a window
   * exists; config must already be set.
   */
  public void reportEvent(String eventName) {
     if (session != null && config.getMode() == SdkConfig.GameMode.ONLINE) {
        session.openUrl(eventName);
     }
  }

   public final void prepareInit() {

   }

   public void setLogoutCallback(StringCallback logoutCallback) {
      ResultRouter.setLogoutHandler(logoutCallback);
   }

  /**
   * Starts the visitor upgrade through the login facade with the SDK's stored context; a reply
   * code of 0 runs VisitorFlow.onVisitorUpgraded with the context passed in here.
   */
  public final void upgradeVisitor(final Context context) {
    ICallback<Void> callback = new ICallback<Void>() {
      @Override
      public void onCallback(int code, String msg, Void data) {
        if (code == 0) {
          VisitorFlow.onVisitorUpgraded(context);
        }
      }
    };

    app.sdk.login.SdkFacade.getInstance().upgradeVisitor(getInstance().getContext(), callback, 1);
  }


   /**
    * Sends the string as a session request; the reply is ignored and any thrown exception is
    * printed.
    */
   public void sendToSession(String s) {

      try {
         RequestHelper.sendSession(application, s, new ICallback<Void>() {
            @Override
            public void onCallback(int code, String msg, Void data) {
            }
         });
      } catch (Exception error) {
         error.printStackTrace();
      }

   }

   /**
    * Sets a flag in the config file to "true", then registers the exit handler.
    */
   public void setExitCallback(StringCallback exitCallback) {
      ConfigFile.putConfigValue("SuspendWindowCallBack\u60ac\u6d6e\u7a97\u56de\u8c03\u65b9\u6cd5", "true");
      ResultRouter.setExitHandler(exitCallback);
   }

  public void onResume(final Context act) {
    // Recorded before any check, so even a null or finishing context replaces the previous one.
    currentContext = act;
    Activity activity;
    if(act == null){
      Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
      return;
    }
    else {
      // A non-null context must be an Activity, since it is cast here.
      if (((Activity) act).isFinishing()) {
        Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
        return;
      } else {
        activity = (Activity) act;
      }
    }

    // When the user is not logged in, the app's launch activity is restarted with
    // FLAG_ACTIVITY_CLEAR_TOP, and the method still goes on to rebuild the session window.
    if(!BDGameSDK.isLogined()) {
      Toast.makeText(activity,"user unlogin",Toast.LENGTH_SHORT).show();
      final PackageManager pm = activity.getPackageManager();
      String pkgName = SystemUtils.getAppPackageName(activity);
      final Intent intent = pm.getLaunchIntentForPackage(pkgName);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
    }

    // The old window is closed before the new one is built, so only one session window stays open.
    this.releaseSession();
    OrientationHelper.getInstance().setHorizontal(true);
    this.session = new FloatWindow(activity);
    // Guest checks run only when settings exist and the mode is not WEAK_LINE.
    if(BDGameSDK.getSetting() != null && BDGameSDK.getSetting().getMode() != BDGameSDKSetting.SDKMode.WEAK_LINE) {
      BDPlatformUser strUserName = BDGameSDK.getLoginUser(getInstance().getContext());
      if(strUserName != null && strUserName.isGuest()) {
        // When the guest-forbid note applies, the upgrade starts at once and the date check is
        // skipped.
        if(VisitorBindActivity.showIsGuestforbidNote(activity)) {
          this.upgradeVisitor(activity);
          return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The stored date is read before today's date is written, so it holds the date of the
        // previous guest resume.
        String lastGuestlogin = PrefsStore.getInstance(activity).getString("current_date");
        String currentDate = sdf.format(new Date());
        PrefsStore.getInstance(activity).putString("current_date", currentDate);
        // With nothing stored the upgrade is not started; a stored date that differs from today
        // starts it.
        if(TextUtils.isEmpty(lastGuestlogin)) {
          PrefsStore.getInstance(activity).putString("current_date", "yyyy-MM-dd");
        } else if(!TextUtils.isEmpty(lastGuestlogin) && !currentDate.equals(lastGuestlogin)) {
          this.upgradeVisitor(activity);
        }
      }
    }
  }

   /**
    * Posts event 34 only while the appFirstStart flag is unset; the flag is set right after, so
    * later calls do nothing.
    */
   public final void markFirstStart() {
      if(!PrefsStore.getInstance(this.appContext).getBoolean("appFirstStart")) {
         StatisticsReporter.getInstance().postEvent("34", "" ,"");
         PrefsStore.getInstance(this.appContext).putBoolean("appFirstStart", true);
      }
      return;
   }

   public SdkConfig getConfig() {
      return this.config;
   }

   public String getAppKey() {
      return this.config.getAppKey();
   }

   public String getAppId() {
      return this.config.getAppId();
   }

   public ViewContainer getEventTracker() {
      return this.eventTracker;
   }

   public Context getContext() {
      return this.appContext;
   }

   public String getVersion() {
      return "1.9.0.4";
   }

   public boolean isHorizontalScreen() {
      // Horizontal unless a config exists with status 0; before init, with no config, this returns
      // true.
      SdkConfig config = this.config;
      return config == null || config.getStatus() != 0;
   }

   public void releaseSession() {
      // The field is read once into a local, that window is closed and the field is cleared, so a
      // second call does nothing.
      FloatWindow session = this.session;
      if(session != null) {
         session.close();
         this.session = null;
      }
   }

   public void destroy() {
      // Only closes the login ad dialog; the session window is left to releaseSession.
      LoginAdDialog.getInstance2().closeDialog();
   }

   public final void saveConfigToPrefs() {
      // Needs init to have set appContext and config; the mode is stored as its integer code.
      PrefsStore.getInstance(this.appContext).putString("mAppid", this.config.getAppId());
      PrefsStore.getInstance(this.appContext).putString("mAppkey", this.config.getAppKey());
      PrefsStore.getInstance(this.appContext).putInt("mGameMode", this.config.getMode().getCode());
      PrefsStore.getInstance(this.appContext).putBoolean("enableAds", this.config.isEnableAds());
   }

   /**
    * Builds a new handler on each call, then posts message 1 when an announcement URL exists and
    * message 2 when multiple URLs exist, each 3000 ms later. Messages already queued on an earlier
    * handler still arrive.
    */
   public void scheduleSessionMessages() {
      sessionHandler = new SessionHandler(this);

      if (FloatWindow.sharedConfig != null &&
        !TextUtils.isEmpty(FloatWindow.sharedConfig.getAnnounceUrl())) {
        Message msg = Message.obtain();
        msg.what = 1;
        sessionHandler.sendMessageDelayed(msg, 3000);
      }

      if(FloatWindow.sharedConfig != null && FloatWindow.sharedConfig.getMultipleUrls() != null) {
        Message msg = Message.obtain();
        msg.what = 2;
        sessionHandler.sendMessageDelayed(msg, 3000);
      }
   }

  /**
   * Static accessors through which the splash runnable reads and writes this instance's fields.
   */
  public static SplashView setSplashView(PlatformSdk sdk, SplashView view) {
     sdk.splashView = view;
     return view;
  }

  public static boolean setSplashShowing(PlatformSdk sdk, boolean isShowing) {
    sdk.splashShowing = isShowing;
    return isShowing;
  }

  //实现一个内部静态Handler类，并且对其进行弱引用
  public static class SessionHandler extends Handler {
    /**
     * The SDK is held weakly, so pending delayed messages do not keep it in memory.
     */
    public WeakReference<PlatformSdk> platformRef;
    public SessionHandler(PlatformSdk sdk) {
      platformRef = new WeakReference<>(sdk);
    }

    @Override
    public void handleMessage(Message msg) {
      // Message 1 opens the container and message 2 the multiple-URL view, each only if a session
      // window exists when the message arrives; other codes are ignored.
      switch (msg.what) {
        case 1:
          if(getSession(platformRef.get())!= null){
            getSession(platformRef.get()).openContainer();
          }
          break;
        case 2:
          if (getSession(platformRef.get()) != null) {
            getSession(platformRef.get()).openMultipleUrls();
          }
          break;
      }
   }
  }

  public static boolean isSplashShowing(PlatformSdk sdk) {
    return sdk.splashShowing;
  }

  public static StringCallback getLoginCallback(PlatformSdk sdk) {
    return sdk.loginCallback;
  }

  public static SplashView getSplashView(PlatformSdk sdk) { return sdk.splashView;}

  public static AdDialog getSplashDialog(PlatformSdk sdk) {
    return sdk.splashDialog;
  }

  public static FloatWindow getSession(PlatformSdk sdk) { return sdk.session;    }
}
