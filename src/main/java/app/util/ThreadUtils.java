/*
 * Main-thread test and hand-off; runOnMainThread always posts through MainHandler, so even a
 * runnable from a main-thread caller runs later, not inline.
 */
package app.util;

import android.os.Looper;

import app.util2.MainHandler;

public class ThreadUtils {

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnMainThread(Runnable runnable) {
		MainHandler.getInstance().post(runnable);
	}
}
