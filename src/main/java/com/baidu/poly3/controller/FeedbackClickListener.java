/*
 * Handles the feedback button: dismisses the dialog, opens answerUrl in PolyWebViewActivity when
 * it is not empty, then finishes with the risk error message.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.poly3.widget.CommonDialog;
import com.baidu.poly3.widget.activity.PolyWebViewActivity;

class FeedbackClickListener implements CommonDialog.OnButtonClinckListener {

    final FeedbackButton button;

    FeedbackClickListener(FeedbackButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(button.riskController.answerUrl)) {
            Intent intent = PolyWebViewActivity.createIntent(button.activity, button.riskController.answerUrl);
            button.activity.startActivity(intent);
        }
        // Runs even when no page was opened, so an empty answerUrl still ends the flow. When there
        // is a page, it is started before this finish call.
        button.riskController.finishWithCode(button.activity, button.riskController.getRiskErrorMessage());
    }
}
