package com.baidu.platformsdk;

import app.sdk.login.SdkImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Go-between of the game's calls (intent_key_action): 0 login, 1 change account, 4 account centre
 * open the login screen, 2 pay opens the cashier; the result of that screen is handed back.
 */
public class ConcertActivity extends Activity {

    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        int action = intent.getIntExtra("intent_key_action", 0);
        if (action == 2) {
            PayOrderInfo order = intent.getParcelableExtra("intent_key_pay_order_info");
            String debugUrl = intent.getStringExtra("intent_key_pay_debug_url");
            boolean started = SdkImpl.getInstance().startCashier(this, order, debugUrl, new ICallback<PayOrderInfo>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, PayOrderInfo extraData) {
                    finishWith(resultCode, resultDesc, extraData);
                }
            });
            if (!started) {
                finish();
            }
            return;
        }
        Intent login = new Intent(this, LoginActivity.class);
        if (intent.getExtras() != null) {
            login.putExtras(intent.getExtras());
        }
        login.putExtra("bundle_key_autologin", action != 1);
        login.putExtra("bundle_key_changeaccount_flag", action == 1);
        startActivityForResult(login, REQUEST_CODE);
    }

    public final void finishWith(int resultCode, String resultDesc, PayOrderInfo extra) {
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", resultCode);
        data.putExtra("intent_key_callback_result_desc", resultDesc);
        data.putExtra("intent_key_callback_extradata", extra);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            setResult(resultCode, data);
            finish();
        }
    }
}
