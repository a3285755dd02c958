/*
 * Two checks used before showing pay UI: whether the Alipay app is on the device, and whether a
 * context can still host windows.
 */
package com.baidu.poly3.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class InstallUtils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAliPayInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is the
            // false case; flags 0 ask for no extra details.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An activity that is neither finishing nor destroyed; any other context counts as valid. */
    public static boolean isValidActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A null context is invalid.
        return context != null;
    }
}
