package app.util;

/**
 * Switches the platform sets at run time: the log level (from the operate config), the
 * recommendation page path with its float-view mode flag, and the exit-banner counter.
 */
public class LogFlags {
	public static int logLevel;
	public static String logOutputPath;
	public static boolean logFileFlag;
	public static int logCounter;
}
