package cn.zalleLia.classes.util;

import android.util.Log;

/**
 * Stand-in for the game engine's JavaScript bridge (the engine is a host that is not rebuilt):
 * it logs each call and keeps the last one, so the launcher activity can read what reached the
 * game.
 */
public class JavaToJsUtils {
    private static String lastCall = null;

    public static void javaToJs(String name, String value) {
        lastCall = name + "=" + value;
        Log.i("JavaToJsUtils", lastCall);
    }

    public static String getLastCall() {
        return lastCall;
    }
}
