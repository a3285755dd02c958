/*
 * A static, process-wide registry. init stores the activity that getActivity hands to other
 * helpers, and addListener appends to a list that every forwarding method walks. Each forwarding
 * method calls the matching JBYPluginListener method on every listener in insertion order and
 * passes its arguments through unchanged.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game activity and the registered plug-in listeners, and forwards each activity
 * callback to every listener in the order they were added.
 */
public class JBYPluginWrapper {
    /**
     * Duplicates are kept, so a listener added twice gets every callback twice.
     */
    private static final List<JBYPluginListener> listeners = new ArrayList<JBYPluginListener>();
    /**
     * Null until init is called; a later init replaces the stored activity.
     */
    private static Activity gameActivity = null;

    public static void init(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getActivity() {
        return gameActivity;
    }

    public static void addListener(JBYPluginListener listener) {
        listeners.add(listener);
    }

    public static void onResume() {
        // The loop walks a copy, so a listener added during a callback causes no
        // ConcurrentModificationException and is first called on the next event.
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onPause();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onNewIntent(intent);
        }
    }

    public static void onStop() {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onStop();
        }
    }

    public static void onDestroy() {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onDestroy();
        }
    }

    public static void onRestart() {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onRestart();
        }
    }

    public static void onStart() {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onStart();
        }
    }

    /**
     * Every listener sees the result; returns true if any of them handled it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            // |= does not short-circuit, so every listener sees the result; results of false,
            // true, false give true.
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    /**
     * Every listener gets the same arrays, so a listener that changes them changes what later
     * listeners see.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (JBYPluginListener listener : new ArrayList<JBYPluginListener>(listeners)) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
