/*
 * Reads integer values from the application's manifest meta-data.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMeta {

    /**
     * 获取BDSDKType类型
     */
    public static int getBdSdkType(Context context) {
        return getMetaDataInt(context, "BDSDKType", -1);
    }

    public static int getMetaDataInt(Context ctx, String key, int defVal) {
        int val = defVal;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            // A failed package lookup, an absent meta-data bundle or a missing key all yield
            // defVal; getBdSdkType passes -1 as that default.
            val = appInfo.metaData.getInt(key, defVal);
        } catch (Exception e) {
            // do nothing
        }
        return val;
    }
}
