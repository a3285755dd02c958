/*
 * Device and host lookups for networking and statistics: connectivity comes from the app context,
 * the client id from the host's ability provider.
 */
package com.baidu.poly3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.poly3.app.AppContext;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        // Without an app context it reports offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The client id of statistics records: the host's cuid. */
    public static String getClientId() {
        String cuid = AppContext.getAbilityProvider().getCuid();
        // Never null, so records always carry a string.
        return cuid == null ? "" : cuid;
    }

    /** The direct statistics upload; off sends through the cached dispatcher only. */
    public static boolean isNewReportEnabled() {
        return true;
    }
}
