/*
 * Holds one lazily created instance, built under a class lock with a volatile field, and reports
 * through isHorizontalScreen2 whether PlatformSdk says the screen is horizontal; LoginAdDialog
 * inherits that check.
 */
package app.ui.notice;

import sdk.core.PlatformSdk;

public class OrientationHelper {

	public volatile static OrientationHelper instance;

	public static OrientationHelper getInstance() {
		if (instance == null) {
			synchronized (OrientationHelper.class) {
				if (instance == null) {
					instance = new OrientationHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * 设置登陆类型
	 *
	 * @param horizontal
	 */
	public void setHorizontal(boolean horizontal) {
	}

	public boolean isHorizontalScreen2() {
		if (PlatformSdk.getInstance().isHorizontalScreen()) {
			return true;
		}

		return false;
	}
}
