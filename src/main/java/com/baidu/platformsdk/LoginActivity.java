/*
 * Pushes one auto-login controller, then picks its entry call from the intent flags. Running out
 * of controllers reports a login cancel to the caller and closes.
 */
package com.baidu.platformsdk;

import account.login.LoginAutoViewController;
import account.login.LoginHelper;
import app.res.ResourceIds;
import app.sdk.login.BaseLoginActivity;
import app.ui.controller.ControllerStack;

import android.content.Intent;
import android.os.Bundle;

/**
 * The login screen. With bundle_key_autologin it logs the saved account in again, or else goes to
 * the passport login (one-key login when offered, the login page otherwise); with
 * bundle_key_login_local it logs in locally only (the saved account, or a new guest); without
 * either it opens the login page to change the account.
 */
public class LoginActivity extends BaseLoginActivity {

    /** True while a login screen is up; init and logout reset it. */
    public static boolean alive;

    public ControllerStack stack;

    public static void resetAliveFlag() {
        alive = false;
    }

    @Override
    public ControllerStack getViewControllerManager() {
        return stack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so other code sees a login screen as up; onDestroy clears it again.
        alive = true;
        stack = createControllerStack();
        Intent intent = getIntent();
        boolean autoLogin = intent.getBooleanExtra("bundle_key_autologin", false);
        boolean loginLocal = intent.getBooleanExtra("bundle_key_login_local", false);

        LoginAutoViewController controller = new LoginAutoViewController(stack);
        // The local-only flag is copied onto the controller's accountDisabled field before it is
        // pushed.
        controller.accountDisabled = loginLocal;
        stack.pushController(controller, intent.getExtras());
        // Auto-login stops here when the check reports the login already handled; otherwise it
        // goes on to the calls below.
        if (autoLogin && LoginHelper.checkLoggedIn(controller)) {
            return;
        }
        // E.g. neither flag set calls loginWithStoredAccount; either flag set calls
        // retryPassportLogin.
        if (autoLogin || loginLocal) {
            controller.retryPassportLogin();
        } else {
            controller.loginWithStoredAccount();
        }
    }

    @Override
    public void onControllersEmpty() {
        // An emptied stack counts as a cancel: code -1002 with the cancel text.
        stack.finishWithResult(-1002, getString(ResourceIds.getStringId(this, "bdp_passport_login_cancel")), null);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alive = false;
    }
}
