/*
 * Maps the action code to one child screen, starts it for a result, then relays that result code
 * and data unchanged and closes.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Go-between of the game's calls (intent_key_action): 0 login, 1 change account, 4 account centre
 * open the login screen, 2 pay opens the cashier (CashierDeskActivity); the result of that
 * screen is handed back.
 */
public class ConcertActivity extends Activity {

    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes instead of starting a second child screen.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        int action = intent.getIntExtra("intent_key_action", 0);
        Intent target;
        // Only action 2 goes to the cashier; every other value, including an absent extra (0),
        // opens login.
        if (action == 2) {
            target = new Intent(this, CashierDeskActivity.class);
            target.putExtra("order", (PayOrderInfo) intent.getParcelableExtra("intent_key_pay_order_info"));
            target.putExtra("callback_extra", intent.getStringExtra("intent_key_pay_debug_url"));
            startActivityForResult(target, REQUEST_CODE);
            return;
        }
        target = new Intent(this, LoginActivity.class);
        if (intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        // Change account (1) turns auto-login off and sets the change flag; e.g. action 0 gives
        // autologin true and change flag false.
        target.putExtra("bundle_key_autologin", action != 1);
        target.putExtra("bundle_key_changeaccount_flag", action == 1);
        startActivityForResult(target, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the child's request code is relayed; other results leave this screen open.
        if (requestCode == REQUEST_CODE) {
            setResult(resultCode, data);
            finish();
        }
    }
}
