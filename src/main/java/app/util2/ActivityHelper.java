/*
 * Two activity helpers: one reads the theme's translucency flags, and one sets the layout and
 * closes the activity if that throws.
 */
package app.util2;

import android.app.Activity;
import android.content.res.TypedArray;

public class ActivityHelper {

	/** Whether the activity's theme makes its window translucent or floating. */
	public static boolean isTranslucentOrFloating(Activity activity) {
		TypedArray a = activity.obtainStyledAttributes(new int[] {
				android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating });
		// Indexes 0 and 1 follow the order of the attribute array; recycle() must come after both
		// reads.
		boolean result = a.getBoolean(0, false) || a.getBoolean(1, false);
		a.recycle();
		return result;
	}

	/** Sets the content view; an activity whose layout cannot be set up is closed. */
	public static void setContentViewSafely(Activity activity, int layoutId) {
		try {
			activity.setContentView(layoutId);
		} catch (RuntimeException e) {
			Logger2.error(ActivityHelper.class, "setContentView failed: " + e);
			activity.finish();
		}
	}
}
