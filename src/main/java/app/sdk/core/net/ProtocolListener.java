/*
 * Callback set through which the protocol layer reports login state: logouts, user changes,
 * credentials cached with an expiry, invalid logins, and the stored login type it reads back.
 */
package app.sdk.core.net;

import android.content.Context;

import app.login.AccountInfo;
import app.login.AuthToken;

/**
 * What app.sdk.request.ProtocolContext reports the login state to (account.login.LoginManager).
 */
public interface ProtocolListener {
    void logoutAll(Context context);

    void onUserChanged(Context context, AccountInfo user);

    void cacheRecord(Context context, AuthToken credential, long expire);

    void updateLoginUser(Context context, AccountInfo user);

    void notifyLoginInvalid(Context context, String message);

    int loadLoginType(Context context);

    void handleLogout(Context context);
}
