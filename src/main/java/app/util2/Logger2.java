/*
 * A static, process-wide front for the platform's log. Every level goes through write, which
 * checks the single enabled flag, so setEnabled(false) silences all tags and levels at once. The
 * log and logX aliases map onto debug, info and error with no extra behavior, and logTagged writes
 * at INFO.
 */
package app.util2;

import android.util.Log;

/**
 * The platform's log: each level writes to android.util.Log; a tag given as a class is its
 * simple name.
 */
public final class Logger2 {
	private static final String DEFAULT_TAG = "BaiduPlatformSDK";
	private static boolean enabled = true;

	private Logger2() {
	}

	/** Turns the platform's log on or off (app.util.ConfigFile's log switch). */
	public static void setEnabled(boolean on) {
		enabled = on;
	}

	private static void write(int priority, Object tag, Object msg) {
		if (enabled) {
			// A Class tag becomes its simple name, so UpdateManager.class gives "UpdateManager".
			// Any other tag goes through String.valueOf, null included, and so does the message,
			// so null prints as "null".
			String name = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
			Log.println(priority, name, String.valueOf(msg));
		}
	}

	public static void log(Object msg) {
		write(Log.DEBUG, DEFAULT_TAG, msg);
	}

	public static void log(Object tag, Object msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void debug(Object tag, Object msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void info(Object tag, Object msg) {
		write(Log.INFO, tag, msg);
	}

	public static void warn(Object tag, Object msg) {
		write(Log.WARN, tag, msg);
	}

	public static void error(Object tag, Object msg) {
		write(Log.ERROR, tag, msg);
	}

	public static void logDebug(Object tag, Object msg) {
		debug(tag, msg);
	}

	public static void logInfo(Object tag, Object msg) {
		info(tag, msg);
	}

	public static void logError(Object tag, Object msg) {
		error(tag, msg);
	}

	public static void logTagged(Object tag, Object msg) {
		info(tag, msg);
	}
}
