/*
 * Process-wide, synchronized state: every caller shares one last-click time.
 */
package app.util2;

import android.os.SystemClock;

/**
 * Lets one click through per interval: isClickAllowed() answers true for a click that may go on
 * and false for one that comes within 500 ms of the last click let through.
 */
public class ClickThrottle {
	static final long MIN_INTERVAL_MS = 500;
	private static long lastClickTime = Long.MIN_VALUE;

	public static synchronized boolean isClickAllowed() {
		long now = SystemClock.elapsedRealtime();
		// The sentinel test lets the first click pass without computing now minus Long.MIN_VALUE,
		// which would overflow. Refused clicks leave lastClickTime alone, so clicks at 1000, 1300
		// and 1500 ms give true, false, true.
		if (lastClickTime != Long.MIN_VALUE && now - lastClickTime < MIN_INTERVAL_MS) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
