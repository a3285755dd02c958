/*
 * Runs the real-name controller on a fresh controller stack and closes once it reports, passing
 * its outcome on as the stack's result.
 */
package com.baidu.platformsdk;

import app.account.auth.RealNameController;
import app.sdk.login.BaseLoginActivity;
import app.ui.controller.ControllerStack;

import android.os.Bundle;

/**
 * Real-name check of the logged-in user: asks the server for the user's state and opens the
 * real-name page when it is missing; intent_key_is_check_way_login picks the login-time check.
 */
public class AuthenticateActivity extends BaseLoginActivity {

    /**
     * Created in onCreate; getViewControllerManager returns null before that.
     */
    public ControllerStack stack;

    @Override
    public ControllerStack getViewControllerManager() {
        return stack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stack = createControllerStack();
        RealNameController controller = new RealNameController(stack, new RealNameController.AuthCallback() {
            @Override
            public void onFinished(boolean result, int resultCode, String msg) {
                // Success always maps to 0; on failure the controller's own code passes through,
                // e.g. onFinished(false, 5, msg) yields 5.
                stack.finishWithResult(result ? 0 : resultCode, msg, null);
                finish();
            }
        });
        // The normal flow runs when the extra is absent.
        if (getIntent().getBooleanExtra("intent_key_is_check_way_login", false)) {
            controller.startLoginFlow();
        } else {
            controller.startNormalFlow();
        }
    }
}
