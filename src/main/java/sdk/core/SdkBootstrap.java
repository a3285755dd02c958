/*
 * Registers an application-wide activity lifecycle callback that adjusts a window as its activity
 * is created. Only creation is acted on; the other callbacks are empty because the interface
 * requires them. Each call to start registers another callback, and all of them run.
 */
package sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import app.util2.NotchUtils;

/**
 * Started on Huawei devices: the platform's own screens (com.baidu.*) lay out into the notch
 * area when the device has one.
 */
public class SdkBootstrap {

    public static void start(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // layoutInDisplayCutoutMode exists only from API 28 (P), so the version check
                // comes first. The class-name prefix limits the change to the platform's own
                // screens, and the notch test runs last.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getClass().getName().startsWith("com.baidu.")
                        && NotchUtils.getInstance().hasNotch(activity.getWindow())) {
                    // The params are read, changed and set back, because the change only takes
                    // effect when setAttributes receives the altered params.
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    // SHORT_EDGES lets content extend into the cutout on the short edges of the
                    // screen in both orientations.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    activity.getWindow().setAttributes(lp);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
