/*
 * Static front for the platform SDK facade, with a timer that counts online time. initSdk builds
 * an SdkConfig from the game's settings and hands an InitCallback to SdkFacade.init; on init_state
 * 1 that callback stores the settings and starts the SdkSession monitor. The login paths check
 * SessionStore and register a SuspendWindowCallback, whose success starts the session check. In
 * that check, CheckTask runs every ten seconds on a Timer thread and posts to the main-thread
 * handler, which adds ten seconds to elapsedTime and, once onlineTimeLimit is reached, triggers a
 * resume and stops the timer. The static fields timer, checkTask, elapsedTime and onlineTimeLimit
 * are shared by all of these paths.
 */
package app.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.request.UrlConfig;
import app.ui.ViewHelper;
import app.util.HttpClient;
import app.util2.JsonUtils;
import app.util2.ThreadPoolManager;
import app.webview.FloatWindow;
import sdk.core.DoneListener;
import sdk.core.PlatformSdk;
import sdk.core.SdkConfig;
import sdk.core.SdkFacade;
import sdk.core.StringCallback;

public class PlatformManager
{
  /**
   * Created by startTimer and cancelled and dropped by stopTimer; a cancelled Timer cannot be
   * reused.
   */
  public static Timer timer;
  public static CheckTask checkTask;
  /**
   * Seconds of online time before the timed resume fires; 900 until a server reply in
   * rrScheduleBubbleConfig sets another value.
   */
  public static int onlineTimeLimit = 900;
  /**
   * Seconds counted by the handler in steps of 10, reset to 0 by stopTimer and by message 2.
   */
  public static int elapsedTime = 0;

  /**
   * Runs on the main looper, so the counting requested by CheckTask happens on the main thread
   * rather than the Timer thread.
   */
  public static Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      default:
        break;
      case 2:
        // Message 2 means the app was not available, so the count starts over from zero.
        setElapsedTime(0);
        break;
      case 1:
        // Each tick adds 10 to match the 10-second period; with the default limit 900, the 90th
        // tick reaches 900 and falls through to the resume.
        setElapsedTime(getElapsedTime() + 10);
        if (getElapsedTime() < getOnlineTimeLimit())
          break;
        // Trigger 3 marks this timed resume, against the 1 set by resumeAdSession before the same
        // onResume call; message.obj is the activity from CheckTask and may be null if it was
        // collected.
        FloatWindow.bubbleTrigger = 3;
        SdkFacade.onResume((Activity)message.obj);
        // Only stops the timer and zeroes elapsedTime; counting starts again when startTimer is
        // next called, e.g. after another successful suspend window.
        PlatformManager.restartTimer();
      }
    }
  };

  /**
   * PORTRAIT maps to SdkConfig.defaultMode and any other orientation to alternateMode; any mode
   * other than ONLINE becomes SINGLE, and the numeric app ID is passed as text.
   */
  public static SdkConfig buildConfig(BDGameSDKSetting bDGameSDKSetting)
  {
    SdkConfig sdkConfig = new SdkConfig();
    sdkConfig.setMode(bDGameSDKSetting.getMode() == BDGameSDKSetting.SDKMode.ONLINE ? SdkConfig.GameMode.ONLINE : SdkConfig.GameMode.SINGLE);
    sdkConfig.setAppId(String.valueOf(bDGameSDKSetting.getAppID()));
    sdkConfig.setAppKey(bDGameSDKSetting.getAppKey());
    sdkConfig.setEnableAds(bDGameSDKSetting.isEnableAds());
    int i;
    switch (bDGameSDKSetting.getOrientation()) {
    case PORTRAIT:
      i = SdkConfig.defaultMode;
      break;
    default:
      i = SdkConfig.alternateMode;
    }
    sdkConfig.setStatus(i);
    return sdkConfig;
  }

  public static String getAdPlaceId(BDGameSDK.AdPlaceIdType adPlaceIdType)
  {
    return SdkFacade.getAdPlaceId(adPlaceIdType);
  }

  public static Handler getHandler()
  {
    return handler;
  }

  public static void registerListener(StringCallback callback)
  {
    // A null callback, as resetPlatform passes, clears the exit callback.
    SdkFacade.setExitCallback(callback);
  }

  public static void resumeAdSession(Activity paramActivity)
  {
    // Trigger 1 marks this as the ordinary resume, unlike the 3 set by the timer.
    FloatWindow.bubbleTrigger = 1;
    SdkFacade.onResume(paramActivity);
  }

  public static void loginWithListener(Activity paramActivity, DoneListener doneListener) {
    SdkFacade.showBannerAd(paramActivity, doneListener);
  }

  public static void loginWithResponse(Activity paramActivity, IResponse<Void> iResponse) {
    // LoginCallback turns an empty result into success (0) and any text into -40.
    SdkFacade.showSplash(paramActivity, new LoginCallback(iResponse));
  }

  public static void attachApplication(Application application) {
    SdkFacade.setApplication(application);
  }

  public static void startSessionCheck(Context paramContext)
  {
    startTimer(paramContext);
  }

  public static void initSdk(Context paramContext, BDGameSDKSetting bDGameSDKSetting, IResponse<Void> iResponse)
  {
    Log.i("Platform", "Version: " + SdkFacade.getVersion());
    // The InitCallback keeps this context, so it must be an Activity: prepareSession casts it on
    // success.
    SdkFacade.init(paramContext, buildConfig(bDGameSDKSetting), InitCallback.create(paramContext, bDGameSDKSetting, iResponse));
  }

  public static void showSuspendWindow(Context paramContext, IResponse<Void> iResponse)
  {
    // Only registers the callback as the facade's login callback; the show result comes back later
    // through SuspendWindowCallback.onResult.
    SdkFacade.setLoginCallback(SuspendWindowCallback.create(paramContext, iResponse));
  }

  public static void setUserToken(String paramString)
  {
    SdkFacade.reportEvent(paramString);
  }

  public static int getOnlineTimeLimit()
  {
    return onlineTimeLimit;
  }

  public static int setOnlineTimeLimit(int paramInt)
  {
    onlineTimeLimit = paramInt;
    return onlineTimeLimit;
  }

  public static int getElapsedTime()
  {
    return elapsedTime;
  }

  public static int setElapsedTime(int paramInt)
  {
    elapsedTime = paramInt;
    return elapsedTime;
  }

  /**
   * Clears the exit callback, releases the facade session and stops the online-time timer, leaving
   * elapsedTime at 0.
   */
  public static void resetPlatform(Context paramContext)
  {
    registerListener(null);
    clearSession();
    stopTimer();
  }

  public static void registerLogin(Context paramContext, IResponse<Void> iResponse) {
    // OpLoginCallback is registered as the exit callback, replacing any earlier one.
    registerListener(OpLoginCallback.create(paramContext, iResponse));
  }

  public static void restartTimer()
  {
    stopTimer();
  }

  public static void attachContext(Context context) {
        SdkFacade.attachContext(context);
  }

  public static void loginAsync(Context pContext, IResponse<Void> iResponse)
  {
    // With a stored session, the answer to the caller waits for the suspend window:
    // LoginResponseWrapper marks the session active on success or invalidates it on failure.
    if (SessionStore.hasSession(pContext)) {
        Log.i("login", "synchronous load SuspendWindonw");
        showSuspendWindow(pContext, LoginResponseWrapper.create(pContext, iResponse));
    } else {
        Log.i("login", "asynchronous load SuspendWindonw");
        // Without a session, the session is marked active and the caller hears success at once,
        // before the window is shown.
        SessionStore.markSessionActive(pContext);
        if (iResponse != null)
            iResponse.onResponse(0, StringResolver.getString(pContext, "bd_game_login_success"), null);
        final Context context = pContext;
        // Three seconds later the suspend window is registered with no response, so a failed show
        // gets no retry (canRetry needs a response) and only reports error 46.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSuspendWindow(context, null);
            }
        }, 3000L);

    }
  }

  /**
   * Restores the window without answering anyone: an existing session uses the silent wrapper,
   * which marks the session active on success but never invalidates it; otherwise the session is
   * marked active directly.
   */
  public static void restoreSuspendWindow(Context pContext) {
    if (SessionStore.hasSession(pContext)) {
        showSuspendWindow(pContext,  LoginResponseWrapper.createSilent(pContext));
    } else {
        showSuspendWindow(pContext, null);
        SessionStore.markSessionActive(pContext);
    }
  }

  public static void stopTimer() {
    try {
        // Zeroing here means every stop, including the one after the limit, restarts the count.
        elapsedTime = 0;
        if (timer != null) {
            // Both objects are dropped because a cancelled Timer cannot schedule again and a
            // TimerTask cannot be scheduled twice; purge removes cancelled tasks from the queue.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    } catch (Exception e) {
        // The exception is only printed, so the caller never learns that a stop failed.
        e.printStackTrace();
    }
  }

  public static void startTimer(Context context)
  {
      // The limit is fetched on a worker thread and may arrive after the first ticks, which still
      // compare against the current onlineTimeLimit.
      rrScheduleBubbleConfig(context);
      try {
          // Any running timer is stopped first, so repeated calls keep one task and reset
          // elapsedTime to 0.
          if (timer != null || checkTask != null)
            stopTimer();
          if (checkTask == null)
            checkTask = new CheckTask((Activity)context);
          if (timer == null)
              timer = new Timer();
          // The first run has no delay, so the first 10 seconds are counted as soon as the handler
          // gets that message; later runs come every 10000 ms.
          timer.schedule(checkTask, 0L, 10000L);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public static void rrScheduleBubbleConfig(final Context context) {
      ThreadPoolManager.execute(new Runnable() {
          @Override
          public void run() {
              try {
                  // The request body is the text "accessToken=" followed by the stored token.
                  String str = "accessToken=" + SessionStore.getAccessToken(context);
                  String strUrl = UrlConfig.serverBase + "/operation/bubble/getBubbleConfig";
                  ByteArrayOutputStream responseBytes = HttpClient.request(context, strUrl, str);
                  if (responseBytes == null)
                      return;
                  JSONObject json = new JSONObject(new String(responseBytes.toByteArray()));
                  int i = json.getInt("status");
                  String statusInfo = json.getString("statusInfo");
                  // A status other than 0, or a statusInfo other than "success", leaves the limit
                  // unchanged.
                  if ((i != 0) || (!"success".equals(statusInfo)))
                      return;
                  JSONObject data = json.getJSONObject("data");
                  if (data == null)
                      return;
                  // A missing onlineTimeLimit resets the limit to 900; a present one, e.g. 1800,
                  // makes the handler fire on the 180th tick.
                  Number limit = JsonUtils.optNumber(data, "onlineTimeLimit");
                  if (limit != null)
                      setOnlineTimeLimit(limit.intValue());
                  else
                      setOnlineTimeLimit(900);
              } catch (JSONException e) {
                  // Only JSONException is caught; a missing "status", "statusInfo" or "data" key
                  // throws one and leaves the limit unchanged.
                  e.printStackTrace();
              }
          }
      });

  }

  public static void clearSession()
  {
    SdkFacade.releaseSession();
  }

  /**
   * Holds the activity weakly so the schedule does not keep it alive after it is destroyed.
   */
  public static class CheckTask extends TimerTask {

    public WeakReference<Activity>  activityRef;

    public CheckTask(Activity paramActivity)
    {
      this.activityRef = new WeakReference<>(paramActivity);
    }

    @Override
    public void run()
    {
      // Runs on the Timer thread and only asks whether the app is available, leaving all state
      // changes to the main-thread handler.
      boolean bool = SdkFacade.isAppAvailable((Activity)this.activityRef.get());

      Message localMessage = PlatformManager.getHandler().obtainMessage();
      // what 1 counts online time and what 2 resets it; obj may be null once the activity is
      // collected.
      if (bool)
        localMessage.what = 1;
      else
        localMessage.what = 2;
      localMessage.obj = this.activityRef.get();
      localMessage.sendToTarget();
    }
  }

  /**
   * One of the two session sources built by SessionMonitor: while active it is the facade's logout
   * callback, and state code 1004 in a logout result reports the session invalid to its handler.
   */
  public static class OPlatformCallback extends StringCallback implements SessionListener {
    public Context context;
    public SessionHandler handler;

    public OPlatformCallback(Context pContext, SessionHandler handler)
    {
      this.context = pContext;
      this.handler = handler;
    }

    public void setActive(boolean active) {
        // Passing null on deactivation removes this object as the logout callback.
        if (active)
            SdkFacade.setLogoutCallback(this);
        else
            SdkFacade.setLogoutCallback(null);
    }

    public String getName() {
        return "OPlatform";
    }

    /**
     * Unparseable text or a missing state_code is printed and ignored; codes other than 1004 are
     * ignored silently.
     */
    public void onResult(String s) {
        int code;
        try {
            JSONObject json = new JSONObject(s);
            code = json.getInt("state_code");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
      if (code == 1004) {
        if (this.handler != null)
            this.handler.onSessionInvalid(this.context, this);
      }
    }

    /**
     * Called by SessionMonitor when the other source reported the invalid session; it destroys the
     * facade.
     */
    public void onClose() {
        SdkFacade.destroy();
    }
  }

  /**
   * Waits for the suspend window's show result and answers the caller; 1021 counts as success, and
   * any other code or unreadable result counts as a failure.
   */
  public static class SuspendWindowCallback extends StringCallback {
      /**
       * Counts failures for this callback instance and is never reset on success.
       */
      public int failCount = 0;
      public IResponse<Void> response;
      public Context context;

      public SuspendWindowCallback(Context pContext, IResponse<Void> iResponse) {
          this.context = pContext;
          this.response = iResponse;
      }
      public static SuspendWindowCallback create(Context paramContext,
                                                 IResponse<Void> iResponse)
      {
          return new SuspendWindowCallback(paramContext,  iResponse);
      }

      public void onResult(String s)
      {
              int code;
              try {
                  JSONObject json = new JSONObject(s);
                  code = json.getInt("state_code");
              } catch (Exception e) {
              e.printStackTrace();
              onShowFail(StringResolver.getString(this.context, "bd_game_login_suspend_window_fail"));
              return;
              }
              if (code == 1021) {
                  onShowSuccess();
              } else {
                    onShowFail(StringResolver.getString(this.context, "bd_game_login_suspend_window_fail"));
             }
      }

      public final void onShowSuccess()
      {
          Log.i("BDGameSDK", "ShowSuspendWindonw Success");
          if (this.response != null)
              this.response.onResponse(0, null, null);
          // The session check needs an Activity in PlatformSdk.currentContext; with none, the
          // timer is not started.
          if (PlatformSdk.currentContext != null)
              startSessionCheck(PlatformSdk.currentContext);
      }

      public final void onShowFail(String msg)
      {
          // The first failure makes failCount 1 and re-registers this callback; the second makes
          // it 2, reports -10 and sends error 46.
          failCount++;
          Log.i("BDGameSDK", "ShowSuspendWindonw Fail " + failCount);
          if (!canRetry()) {
              if (this.response != null)
                this.response.onResponse(-10, msg, null);
              SessionStore.reportError(this.context, 46);
              return;
          }
          // Re-registering as the login callback sends the next show result back to this same
          // instance, which keeps failCount.
          SdkFacade.setLoginCallback(this);
      }

      // A single retry is allowed, and only when someone waits for the result
      public final boolean canRetry() {
          if (this.response == null)
              return false;
          return failCount <= 1;
      }
  }

  /**
   * Answers a login started by loginWithResponse; the result text decides the code.
   */
  public static class LoginCallback extends StringCallback {
      public IResponse<Void> response;

    public LoginCallback(IResponse<Void> iResponse)
    {
      this.response = iResponse;
    }

    public void onResult(final String result)
    {
      // Off the main looper, handling is handed to ThreadPoolManager.post rather than done on the
      // calling thread.
      if (Looper.getMainLooper() != Looper.myLooper())
          ThreadPoolManager.post(new Runnable() {
              @Override
              public void run() {
                  LoginCallback.this.handleResult(result);
              }
          });
      else
          handleResult(result);
    }

    public final void handleResult(String result) {
      if (this.response != null) {
          // Null or empty text means success with an empty message; any text becomes code -40 with
          // that text as the message.
          if (TextUtils.isEmpty(result))
              this.response.onResponse(0, "", null);
          else
              this.response.onResponse(-40, result, null);
      }
    }
  }

  /**
   * Completes SdkFacade.init: init_state 1 stores the settings, releases views, starts the session
   * monitor and reports success; anything else, including unparseable text, reports -10.
   */
  public static class InitCallback extends StringCallback {
      public Context context;
      public BDGameSDKSetting setting;
      public IResponse<Void> response;

    public InitCallback(Context pContext, BDGameSDKSetting pSetting, IResponse<Void> iResponse)
    {
        this.context = pContext;
      this.setting = pSetting;
      this.response = iResponse;
    }

    public static InitCallback create(Context paramContext, BDGameSDKSetting bDGameSDKSetting, IResponse<Void> iResponse)
    {
      return new InitCallback(paramContext, bDGameSDKSetting, iResponse);
    }

    public void onResult(String s) {
        int code;
        try {
            JSONObject json = new JSONObject(s);
            code = json.getInt("init_state");
        } catch (Exception e) {
            onInitFail();
            return;
        }
        if (code != 1) {
            onInitFail();
        } else {
            // The settings are stored and views released before the monitor starts and the caller
            // hears of success.
            prepareSession();
            finishInit();
        }
    }

    public final void onInitFail() {
        // With no response, nothing is logged or reported.
        if (this.response != null) {
          this.response.onResponse(-10, StringResolver.getString(this.context, "bd_game_init_fail"), null);
          Log.i("BaiduPlatformSDK", "init fail");
        }
    }

    public final void finishInit() {
      // Starts the SdkSession monitor, which activates both session sources, before the caller is
      // told.
      SdkSession.getInstance().startMonitor();

      if (this.response != null) {
          this.response.onResponse(0, StringResolver.getString(this.context, "bd_game_init_success"), null);
          Log.i("BaiduPlatformSDK", "init success");
      }
    }

    public final void prepareSession() {
      SessionStore.storeSettings(this.context, this.setting);
      // The context given to initSdk is cast to Activity here.
      ViewHelper.release((Activity)this.context);
    }
  }

  /**
   * Exit callback set by registerLogin: state code 2005 resumes the stored session through
   * SessionStore with the caller's response; other codes are logged, and unreadable results are
   * printed and dropped.
   */
  public static class OpLoginCallback extends StringCallback {
      public Context context;
      public IResponse<Void> response;

      public OpLoginCallback(Context pContext, IResponse<Void> iResponse) {
          this.context = pContext;
          this.response = iResponse;
      }
      public static OpLoginCallback create(Context paramContext, IResponse<Void> iResponse) {
          return new OpLoginCallback(paramContext,iResponse);
      }

      public void onResult(String s) {
          int code;
          try {
              JSONObject json = new JSONObject(s);
              code = json.getInt("state_code");
          } catch (Exception e) {
              e.printStackTrace();
              return;
          }

        if (code == 2005) {
            SessionStore.resumeSession(this.context, 1, this.response);
        } else {
            Log.e("op sdk", "IOPSDKCallBack response code is : " + code);
        }
      }
  }

  /**
   * Turns a suspend-window result into a login answer: 0 marks the session active and reports the
   * localized success text in place of the incoming message; any other code may invalidate the
   * stored session, then reports -21 with the incoming message.
   */
  public static class LoginResponseWrapper implements IResponse<Void> {
    public Context context;
    /**
     * True from create; false from createSilent, which also has no response to answer.
     */
    public boolean invalidateOnFailure = true;
    public IResponse<Void> response;

    public LoginResponseWrapper(Context pContext, boolean invalidateOnFailure, IResponse<Void> iResponse)
    {
        this.context = pContext;
        this.invalidateOnFailure = invalidateOnFailure;
        this.response = iResponse;
    }

  public static IResponse<Void> createSilent(Context paramContext)
    {
      return new LoginResponseWrapper(paramContext, false, null);
    }

    public static IResponse<Void> create(Context paramContext, IResponse<Void> iResponse)
    {
      return new LoginResponseWrapper(paramContext, true, iResponse);
    }

    @Override
    public void onResponse(int code, String paramString, Void paramVoid) {
        // Only 0 is success; e.g. -10 from SuspendWindowCallback becomes -21 here.
        if (code == 0) {
            onSuccess();
        } else {
            onFailure(paramString);
      }
    }

    public final void onSuccess() {
        SessionStore.markSessionActive(this.context);

      if (this.response != null) {
          String paramString = StringResolver.getString(this.context, "bd_game_login_success");
          this.response.onResponse(0, paramString, null);
      }
    }

    public final void onFailure(String paramString) {
        if (this.invalidateOnFailure) {
            SessionStore.invalidate(this.context);
      }
      if (this.response != null)
          this.response.onResponse(-21, paramString, null);
    }
  }
}
