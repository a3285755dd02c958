package com.baidu.platformsdk;

import account.login.AccountUpgradeController;
import app.sdk.login.BaseLoginActivity;
import app.ui.controller.ControllerStack;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Upgrade of a visitor (guest) account: binds it to a passport account or a new phone account
 * (UPGRADE_TYPE picks the page).
 */
public class VisitorBindActivity extends BaseLoginActivity {

    /** The server's note when guests may not play in this channel; null when they may. */
    public static String isGuestForbid;

    public ControllerStack stack;

    /** Shows the guest-forbidden note, if the server sent one; true when it did. */
    public static boolean showIsGuestforbidNote(Context context) {
        if (TextUtils.isEmpty(isGuestForbid)) {
            return false;
        }
        Toast.makeText(context, isGuestForbid, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public ControllerStack getViewControllerManager() {
        return stack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stack = createControllerStack();
        int upgradeType = getIntent().getIntExtra("UPGRADE_TYPE", 1);
        stack.pushController(new AccountUpgradeController(stack, upgradeType), getIntent().getExtras());
    }
}
