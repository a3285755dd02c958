/*
 * Adds the headers shared by cashier requests to a given Headers object, reading the login and
 * device values anew on each call.
 */
package com.baidu.poly3.http;

import android.text.TextUtils;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.app.AppInfo;

public class HttpHeaderHelper {
    /**
     * The login cookie, cuid and client headers every cashier request carries; a BDTLS request
     * also names its channel.
     */
    public static void addCommonHeaders(Headers headers, boolean bdtls) {
        if (headers == null) {
            return;
        }
        String bduss = AppInfo.getBduss();
        // Empty values are left out rather than sent as empty headers; a Cookie header already
        // present is replaced.
        if (!TextUtils.isEmpty(bduss)) {
            headers.put("Cookie", "BDUSS=" + bduss);
        }
        String cuid = AppContext.getAbilityProvider().getCuid();
        if (!TextUtils.isEmpty(cuid)) {
            headers.put("cuid", cuid);
        }
        // Always set, replacing any User-Agent already in the headers.
        headers.put("User-Agent", "PolyCashier/3.0.33 Android");
        if (bdtls) {
            headers.put("channel", "bdtls");
        }
    }
}
