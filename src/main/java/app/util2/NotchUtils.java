/*
 * Detects a display notch with a vendor-specific probe chosen from the RomChecker results, and
 * caches the first answer in the shared instance. hasNotch runs checkNotch once and reuses
 * cachedHasNotch afterwards, whatever window is passed later. Each probe reports false instead of
 * throwing for the failures it catches.
 */
package app.util2;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {
    public static NotchUtils instance;
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Both flags are plain fields on the shared instance, and once hasChecked is set the stored
     * answer is not recomputed.
     */
    public boolean hasChecked = false;
    public boolean cachedHasNotch = false;

    public static NotchUtils getInstance() {
        if (instance == null) {
            synchronized (NotchUtils.class) {
                instance = new NotchUtils();
            }
        }
        return instance;
    }

    public final boolean checkNotch(Window window) {
        // Below API 26 no probe runs, and since O is 26 the following check then always holds. The
        // vendor checks run in this order and the first match decides; any other vendor gives
        // false.
        if (sdkVersion < 26) return false;
        RomChecker c = RomChecker.getInstance();
        if (sdkVersion >= Build.VERSION_CODES.O) {
            if (c.isHuawei()) {
                // 适配华为刘海屏
                return isHuaweiNotch(window);
            } else if (c.isMiui()) {
                // 适配小米刘海屏
                return isXiaomiNotch(window);
            } else if (c.isVivo()) {
                // 适配Vivo刘海屏
                return isVivoNotch(window);
            } else if (c.isOppo()) {
                // 适配OPPO刘海屏
                return isOppoNotch(window);
            } else if (c.isSamsung()) {
                // 适配三星的刘海屏
                return isCutoutNotch(window);
            }
        }
        return false;
    }

    public boolean hasNotch(Window window) {
        if (!hasChecked) {
            cachedHasNotch = checkNotch(window);
            hasChecked = true;
        }
        return cachedHasNotch;
    }

    /**
     * 华为刘海屏判断
     * 应用中调用
     */
    public final boolean isHuaweiNotch(Window window) {
        boolean ret = false;
        String islog = "hasNotchInScreen Exception";
        try {
            // Loads the vendor class through the window's class loader and calls its static method
            // by reflection. A missing class or method logs its own message. Any other exception,
            // including one from a null window, logs the generic message. All three cases return
            // false.
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            islog = "hasNotchInScreen ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            islog = "hasNotchInScreen NoSuchMethodException";
        } catch (Exception e) {
        }
        Log.d("NotchUtils", islog);
        return ret;
    }

    /**
     * 小米刘海屏判断
     */
    public final boolean isXiaomiNotch(Window window) {
        String ret = SystemPropertyReader.getInstance().getSystemProperty("ro.miui.notch");
        return "1".equals(ret);//ret为null时，不会等于1
    }

    /**
     * OPPO刘海屏判断
     */
    public final boolean isOppoNotch(Window window) {
        if (window == null) return false;

        // True only when the package manager reports the vendor's system feature.
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 三星刘海屏判断
     */
    public final boolean isCutoutNotch(Window window) {
        if (window == null) return false;

        boolean hasCutout = false;
        try {
            Resources res = window.getContext().getResources();
            // Looks up a framework string resource that describes the built-in cutout. An unknown
            // name gives id 0, so spec stays null and the answer is false, the same as for an
            // empty string.
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout",
                    "string", "android");
            String spec = null;
            if (resId > 0) {
                spec = res.getString(resId);
            }
            if (spec == null || TextUtils.isEmpty(spec)) {
                hasCutout = false;
            } else {
                hasCutout = true;
            }
        } catch (Exception e) {
            // nothing to do
        }
        return hasCutout;
    }

    /**
     * VIVO刘海屏判断
     */
    public boolean isVivoNotch(Window window) {
        if (window == null) return false;

        ClassLoader cl = window.getContext().getClassLoader();
        try {
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            // Only the four reflective checked exceptions are caught here, so a runtime exception
            // from the call would propagate out of hasNotch.
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }
}
