/*
 * Bare static fields that hold Java defaults (0, null, false) until platform code assigns them; no
 * synchronization guards them.
 */
package app.util;

/**
 * Switches the platform sets at run time: the landscape flag (from the operate config), the
 * recommendation page url with its float-view mode flag, and the exit-banner counter.
 */
public class LogFlags {
	public static int landscapeFlag;
	public static String recommendUrl;
	public static boolean floatViewModeFlag;
	public static int exitBannerCounter;
}
