/* Stand-in for the device-risk library of the platform's maker, which is not fetched: only the
 * member the project calls. */
package com.baidu.sofire.ac;

import android.content.Context;

import com.baidu.sapi2.utils.SapiUtils;

public class FH {

    /** The device's risk id (zid) for an app id: stable per install and app id. */
    public static String gzfi(Context context, String key, int appId) {
        if (context == null) {
            return "";
        }
        return SapiUtils.md5((SapiUtils.getClientId(context) + ":" + appId).getBytes());
    }
}
