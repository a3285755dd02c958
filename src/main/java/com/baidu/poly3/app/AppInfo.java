/*
 * Reads host app details for requests, turning every missing or failed value into an empty string.
 */
package com.baidu.poly3.app;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfo {
    /** The host app's version name, or "" when unknown. */
    public static String getHostAppVersion() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            // Flag 0 asks for no extra package data. A missing package or a failing package
            // manager lands in the catch and yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBduss() {
        // Unlike getHostAppVersion, this has no null check on the provider, so AppContext's
        // ability must already be set.
        String bduss = AppContext.getAbilityProvider().getBduss();
        return bduss == null ? "" : bduss;
    }
}
