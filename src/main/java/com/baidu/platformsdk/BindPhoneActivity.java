/*
 * Chooses the first bind step from the passed BindInfo and pushes it onto a fresh controller
 * stack, with the launch extras as its arguments.
 */
package com.baidu.platformsdk;

import account.login.BindInfo;
import account.login.BindPhoneController;
import account.login.CheckPhoneController;
import app.sdk.login.BaseLoginActivity;
import app.ui.controller.ControllerStack;

import android.os.Bundle;

/**
 * Binds a phone to the account (bundle_key_user holds its BindInfo); an account that has one
 * checks the old phone first and then binds the new one.
 */
public class BindPhoneActivity extends BaseLoginActivity {

    public ControllerStack stack;

    @Override
    public ControllerStack getViewControllerManager() {
        return stack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stack = createControllerStack();
        // Falls back to an empty bundle when there are no extras, so the controllers always
        // receive non-null arguments and the put below cannot fail.
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        BindInfo bindInfo = getIntent().getParcelableExtra("bundle_key_user");
        // A missing BindInfo is treated like an account with no bound phone and goes straight to
        // binding.
        if (bindInfo != null && bindInfo.isBound()) {
            stack.pushController(new CheckPhoneController(stack), args);
        } else {
            args.putInt(BindPhoneController.BUNDLE_KEY_BINDING_TYPE, BindPhoneController.BINDING_TOKEN);
            stack.pushController(new BindPhoneController(stack), args);
        }
    }
}
