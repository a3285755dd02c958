/*
 * Returns true unless real-name checking is on and a non-null account has neither a bduss value
 * nor a bound account; only in that case does it cache the account's credential with the current
 * time through LoginManager and return false.
 */
package app.account.auth;

import account.login.LoginManager;
import app.login.AccountInfo;
import app.sdk.request.Clock;
import app.sdk.request.SdkSettings;

import android.content.Context;
import android.text.TextUtils;

public class RealNameChecker {

    public static boolean checkAuth(Context context, AccountInfo accountInfo) {
        if (!SdkSettings.getInstance().isRealNameAuthOpen()) {
            return true;
        }
        if (accountInfo != null) {
            if (!TextUtils.isEmpty(accountInfo.getBduss())) {
                return true;
            }
            if (accountInfo.isBindAccount()) {
                return true;
            }
            LoginManager.getInstance().cacheRecord(context, accountInfo.getCredential(), Clock.now());
            return false;
        }
        return true;
    }
}
