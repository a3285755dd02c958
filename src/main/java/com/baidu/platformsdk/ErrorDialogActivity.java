/*
 * Fills a dialog layout from the server's error data and returns one result code through
 * finishWith, however the user leaves.
 */
package com.baidu.platformsdk;

import app.res.ResourceIds;
import app.sdk.request.ResponseData;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the server's error message (bundle_key_error_msg) with its one or two buttons; a button
 * opens its link, if any, and closes the screen with its type as the result code.
 */
public class ErrorDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "bdp_activity_error_dialog"));
        // Outside taps are ignored, so the dialog closes only through a button or back, and each
        // of those sets a result.
        setFinishOnTouchOutside(false);
        ResponseData error = (ResponseData) getIntent().getSerializableExtra("bundle_key_error_msg");
        // With no error data there is nothing to show, so it closes without setting a result.
        if (error == null) {
            finish();
            return;
        }
        ((TextView) findViewById(ResourceIds.getViewId(this, "txtContent"))).setText(error.getContent());
        bindButton((TextView) findViewById(ResourceIds.getViewId(this, "btnA")),
                error.getButtonOneText(), error.getButtonOneType(), error.getButtonOneUrl());
        bindButton((TextView) findViewById(ResourceIds.getViewId(this, "btnB")),
                error.getButtonTwoText(), error.getButtonTwoType(), error.getButtonTwoUrl());
    }

    /**
     * A button with empty text is hidden, so the dialog may show two, one or no buttons.
     */
    private void bindButton(TextView button, String text, final int type, final String url) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    // A link that cannot be opened must not block closing, so a failure is only
                    // logged and the result is still returned.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finishWith(type, "");
            }
        });
    }

    /**
     * The code travels as an extra while the activity result is always RESULT_OK, so the caller
     * has to read the extra.
     */
    public final void finishWith(int code, String desc) {
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", code);
        data.putExtra("intent_key_callback_result_desc", desc);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back answers code 0, whatever the buttons' types are.
        finishWith(0, "");
    }
}
