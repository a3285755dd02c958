/*
 * Static helpers that ask the package, activity and power managers about this app and the device.
 * Each method stands alone. Version lookups for the app's own package return an empty string when
 * the lookup fails. The boolean checks return false when a service, a list or a lookup is missing,
 * or when a caught exception occurs.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {
    /**
     * Turns the integer version code into decimal text, so 42 becomes "42". The result stays empty
     * if the app's own package cannot be found.
     */
    public static String getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Only activities matched under MATCH_DEFAULT_ONLY count, meaning handlers that accept the
     * default category, which a plain startActivity can reach.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        List<ResolveInfo> receivers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return receivers.size() > 0;
    }

    /**
     * 是否安装了某个app
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        // Any exception from the lookup is reported as not installed, not only a missing package.
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String getVersionName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Only a process whose name equals the package name exactly and whose importance is foreground
     * counts. A process with a suffixed name, or one that is visible but not foreground, gives
     * false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList = null;
        if (am != null) {
            runningProcessList = am.getRunningAppProcesses();
        }
        if (runningProcessList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcessList) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static Method isScreenOnMethod;

    /**
     * isScreenOn 是否是亮屏
     */
    public static boolean isScreenOn(Context context) {
        boolean flag = false;
        try {
            // The method is looked up by reflection on every call and kept in the public static
            // field. A failure in the lookup, the service access or the invoke is printed and
            // leaves the result false.
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            flag = (Boolean) isScreenOnMethod.invoke(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
