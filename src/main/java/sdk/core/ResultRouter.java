/*
 * Holds the app's login, logout and exit callbacks in static fields and passes result strings to
 * them. When the matching handler was never set, or was set to null, each dispatch method falls
 * back to restartHandler. restartHandler relaunches the app's launch activity with
 * FLAG_ACTIVITY_CLEAR_TOP through the PlatformSdk context.
 */
package sdk.core;

import android.content.Intent;
import android.content.pm.PackageManager;

public class ResultRouter {
   public static StringCallback exitHandler;
   public static StringCallback logoutHandler;
   public static StringCallback loginHandler;
   /**
    * Needs PlatformSdk.init to have stored a context first, since getContext returns the field set
    * there.
    */
   public static StringCallback restartHandler = new StringCallback() {
      @Override
      public void onResult(String message) {
         final PackageManager pm = PlatformSdk.getInstance().getContext().getPackageManager();
         final String pkgName = PlatformSdk.getInstance().getContext().getPackageName();
         final Intent intent = pm.getLaunchIntentForPackage(pkgName);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         PlatformSdk.getInstance().getContext().startActivity(intent);
      }
   };

   public static void setLoginHandler(StringCallback cb) {
      loginHandler = cb;
   }

   // Without a registered handler the app is restarted.
   public static void dispatchLogin(String msg) {
      // Copying to a local reads the field once, so a setter running at the same time cannot
      // change which handler is checked and then called.
      StringCallback handler = loginHandler;
      if(handler != null) {
         handler.onResult(msg);
      } else {
         restartHandler.onResult(null);
      }
   }

   /**
    * The argument is accepted and not stored.
    */
   public static void setNoopHandler(StringCallback cb) {
   }

   public static void dispatchLogout(String msg) {
      // Same fallback as dispatchLogin: a missing logout handler restarts the app.
      StringCallback handler = logoutHandler;
      if(handler != null) {
         handler.onResult(msg);
      } else {
         restartHandler.onResult(null);
      }
   }

   public static void setLogoutHandler(StringCallback cb) {
      logoutHandler = cb;
   }

   public static void dispatchExit(String msg) {
      // Same fallback as dispatchLogin: a missing exit handler restarts the app.
      StringCallback handler = exitHandler;
      if(handler != null) {
         handler.onResult(msg);
      } else {
         restartHandler.onResult(null);
      }
   }

   public static void setExitHandler(StringCallback cb) {
      exitHandler = cb;
   }
}
