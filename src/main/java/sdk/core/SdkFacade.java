/*
 * Static entry points that forward each call to the PlatformSdk singleton, which is captured once
 * when this class loads. Most methods pass their arguments through unchanged. releaseSession
 * swallows any exception, reportEvent goes to sendToSession rather than PlatformSdk.reportEvent,
 * and isAppAvailable asks SystemUtils whether the app is in the foreground without touching the
 * SDK.
 */
package sdk.core;

import app.util.SystemUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;

public class SdkFacade {
   /**
    * Set when this class loads; getInstance builds the singleton lazily, so this is the same
    * object every other getInstance caller receives.
    */
   public static PlatformSdk sdk = PlatformSdk.getInstance();

   public static String getAdPlaceId(BDGameSDK.AdPlaceIdType type) {
      return sdk.getAdPlaceId(type);
   }

   public static void releaseSession() {
      try {
         sdk.releaseSession();
      } catch (Exception error) {
         ;
      }
   }

   public static void sendUnreadBroadcast(int count) {
      sdk.sendUnreadBroadcast(count);
   }

   public static void setLoginCallback(StringCallback cb) {
      sdk.setLoginCallback(cb);
   }

   public static void showBannerAd(Activity activity, DoneListener cb) {
      sdk.showBannerAd(activity,cb);
   }

   public static void showSplash(Activity activity, StringCallback cb) {
      sdk.showSplash(activity,cb);
   }

   public static void setApplication(Application app) {
      sdk.setApplication(app);
   }

   public static void attachContext(Context context) {
      sdk.attachContext(context);
   }

   public static void init(Context context, SdkConfig cfg, StringCallback cb) {
      sdk.init(context,cfg,cb);
   }

  public static void reportEvent(String s) {
      // Forwards to the session request path, not to the URL-opening reportEvent on PlatformSdk.
      sdk.sendToSession(s);
  }

   public static String getVersion() {
      return sdk.getVersion();
   }

   public static void setLogoutCallback(StringCallback cb) {
      sdk.setLogoutCallback(cb);
   }


   public static boolean isAppAvailable(Context context) {
      return SystemUtils.isAppInForeground(context);
   }

   public static void destroy() {
      sdk.destroy();
   }

   public static void setExitCallback(StringCallback cb) {
      sdk.setExitCallback(cb);
   }

   public static void onResume(Context context) {
      sdk.onResume(context);
   }
}
