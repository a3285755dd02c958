/*
 * Identifies the device vendor from system properties and Build.MANUFACTURER; NotchUtils uses it
 * to pick its probe. The shared instance is created lazily with double-checked locking, which
 * relies on the field being volatile.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

/**
 * rom特征
 */
public class RomChecker {
    public static volatile RomChecker instance;

    public static RomChecker getInstance() {
        if (instance == null) {
            synchronized (RomChecker.class) {
                if (instance == null) {
                    instance = new RomChecker();
                }
            }
        }
        return instance;
    }

    public final String getSystemProperty(String key) {
        return SystemPropertyReader.getInstance().getSystemProperty(key);
    }

    public final boolean isMiui() {
        // A null or empty property value means false, and any non-empty value means true. isVivo
        // follows the same rule.
        String fontIdName = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(fontIdName)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isVivo() {
        String fontIdName = getSystemProperty("ro.vivo.os.name");
        if (TextUtils.isEmpty(fontIdName)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isOppo() {
        // Compares the manufacturer name exactly, ignoring case; isSamsung works the same way.
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为华为手机
     * 华为手机包含荣耀产品
     */
    public final boolean isHuawei() {
        // The manufacturer is upper-cased first so the three substring checks ignore case, and any
        // one match gives true.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        if (manufacturer.contains("HUAWEI") || manufacturer.contains("OCE") || manufacturer.contains("HONOR")) {
            return true;
        }
        return false;
    }

    public final boolean isSamsung() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }
}
