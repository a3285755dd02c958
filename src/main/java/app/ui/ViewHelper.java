/*
 * Keeps one static context for building views, always reduced to the application context when init
 * stores it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the context the platform's own views are made with: the application context once init
 * has succeeded, never an activity that init was started from.
 */
public class ViewHelper {

    public static Context viewContext;

    public static void init(Context context) {
        // A null context leaves the stored one unchanged.
        if (context != null) {
            viewContext = context.getApplicationContext();
        }
    }

    public static void release(Activity activity) {
        // Clears only when the stored context is this very activity object.
        if (viewContext == activity) {
            viewContext = null;
        }
    }
}
