/*
 * Entry point for an automatic sign: createIntent packs the params and the channel auth into the
 * intent, and onCreate reads them back. If either is missing, the sign ends at once with a failure
 * report. Otherwise an AutoSignView becomes the screen and either signs directly or shows and
 * loads the channel list.
 */
package com.baidu.poly3.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly3.appcontext.PolyGlobals;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.autosign.AutoSignView;

/**
 * Hosts the automatic sign. With panel type "NONE" and a chosen channel it signs with that
 * channel at once; otherwise it shows the channel panel.
 */
public class PolyAutoSignActivity extends Activity {
    private AutoSignView autoSignView;

    public static Intent createIntent(Context context, PolyParam param, IChannelAuth channelAuth) {
        Intent intent = new Intent(context, PolyAutoSignActivity.class);
        intent.putExtra("key_bundle", param);
        intent.putExtra("key_auth_channel", channelAuth);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the code after it can read a global context.
        PolyGlobals.setAppContext(getApplicationContext());
        PolyParam param = getIntent().getParcelableExtra("key_bundle");
        IChannelAuth channelAuth = (IChannelAuth) getIntent().getSerializableExtra("key_auth_channel");
        // Both extras are required; a missing one is reported with code 1, sub code 1000 and a
        // message, and the screen closes before any view exists.
        if (param == null || channelAuth == null) {
            PaySignManager.getInstance().notifyAutoSignResult(1, 1000, "param or channel auth == null", null);
            finish();
            return;
        }
        autoSignView = new AutoSignView(this);
        setContentView(autoSignView);
        autoSignView.setChannelAuth(channelAuth);
        String panelType = param.getUserParams().getString("panelType", "");
        String chosenChannel = param.getUserParams().getString("chosenChannel", "");
        autoSignView.setPanelType(panelType);
        // Example: panelType NONE with chosenChannel set signs directly; NONE with an empty
        // channel, or any other panel type, shows the panel and loads the channels.
        if ("NONE".equals(panelType) && !TextUtils.isEmpty(chosenChannel)) {
            autoSignView.startSignWithChannel(param, chosenChannel);
        } else {
            autoSignView.show();
            autoSignView.loadChannels(param);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (autoSignView != null) {
            autoSignView.onRestart();
        }
    }
}
