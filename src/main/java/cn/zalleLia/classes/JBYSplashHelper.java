/*
 * Shows a centered overlay view, inflated from a layout resource, on top of an activity's content,
 * and later removes it. The overlay is held in one static field shared through the lazily created
 * singleton, so showLauncher adds at most one overlay until hideLauncher detaches it and clears
 * the field. Both methods change the view hierarchy only inside runOnUiThread, and the field is
 * checked again there.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fish.libsdk.R;

public class JBYSplashHelper {
    /**
     * Overlay currently attached, or null when none is shown; because it is static, it outlives
     * any single activity.
     */
    private static View launcherView = null;
    private static JBYSplashHelper instance = null;
    private JBYSplashHelper() {
    }
    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static JBYSplashHelper getInstance() {
        if (instance == null){
            instance = new JBYSplashHelper();
        }
        return instance;
    }
    public void showLauncher(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The check runs on the UI thread, so repeated showLauncher calls add the overlay
                // only once while it is still attached.
                if (launcherView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // 获得自定义View所有的组件
                    launcherView = inflater.inflate(R.layout.luancher, null);

                    // Wrap-content size with center gravity keeps the overlay at its own size in
                    // the middle of the activity's content frame.
                    FrameLayout.LayoutParams layoutlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutlp.gravity = Gravity.CENTER;
                    activity.addContentView(launcherView, layoutlp);
                }
            }

        });
    }
    public void hideLauncher(final Activity activity) {
        // Work is posted only when there is an activity to post to and an overlay to remove; both
        // operands of the single & are always evaluated.
        boolean needHide = (activity != null) & (launcherView != null);
        if (needHide) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread because an earlier posted hide may already
                    // have removed the view and cleared the field.
                    if (launcherView != null) {
                        ((ViewGroup) launcherView.getParent()).removeView(launcherView);
                        // Clearing the reference lets the next showLauncher inflate and attach a
                        // fresh view.
                        launcherView = null;
                    }
                }
            });
        }
    }
}
