/*
 * Builds a frame filled with a fixed background colour, with the app's label centred on it in
 * white 24-unit text.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The platform's splash screen (BDGameSDK.showSplash): the game's name on a plain background,
 * shown in a full-screen dialog until PlatformSdk clears it.
 */
public class SplashView extends FrameLayout {

    public TextView titleView;

    public SplashView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xB4));
        titleView = new TextView(activity);
        // The label comes from the application info, so it is the app's name as the package
        // manager reports it, not the activity's title.
        titleView.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        titleView.setTextColor(Color.WHITE);
        // With a single argument, setTextSize is in scaled pixels (sp), so the title follows the
        // user's font size setting.
        titleView.setTextSize(24);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Drops the splash's content once it has been shown.
     */
    public void clear() {
        // After clear the frame is empty and titleView is null, so any later use of titleView must
        // check for null.
        removeAllViews();
        titleView = null;
    }
}
