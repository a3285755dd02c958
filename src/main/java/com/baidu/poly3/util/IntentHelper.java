/*
 * Builds intents for the host's account and identity pages, returning one only when the host
 * declares a matching activity.
 */
package com.baidu.poly3.util;

import android.app.Activity;
import android.content.Intent;

/**
 * The host's account pages that risk steps open: the host declares an activity for
 * com.baidu.poly3.action.ACCOUNT (login, bind phone, real name, picture check) or
 * com.baidu.poly3.action.AUTH (identity check) in its own package. Null when it has none, and the
 * risk step takes its fallback.
 */
public class IntentHelper {
    public static final String ACTION_ACCOUNT = "com.baidu.poly3.action.ACCOUNT";
    public static final String ACTION_AUTH = "com.baidu.poly3.action.AUTH";

    public static Intent getAccountIntent(Activity activity) {
        return resolve(activity, ACTION_ACCOUNT);
    }

    public static Intent getAuthIntent(Activity activity) {
        return resolve(activity, ACTION_AUTH);
    }

    private static Intent resolve(Activity activity, String action) {
        // setPackage limits the match to the host app itself, so another app declaring the same
        // action is never picked; resolveActivity returns null when no activity matches.
        Intent intent = new Intent(action).setPackage(activity.getPackageName());
        return activity.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
    }
}
