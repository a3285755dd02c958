/*
 * Callback where both choices end the flow. Cancel finishes with a fixed block message, and
 * confirm first opens successUrl in PolyWebViewActivity when it is not empty, then finishes the
 * same way.
 */
package com.baidu.poly3.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.poly3.widget.activity.PolyWebViewActivity;

class RiskBlockCallback implements RiskController.RiskErrorCallback {

    final Activity activity;
    final RiskController riskController;

    RiskBlockCallback(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public void onCancel(Activity activity) {
        riskController.finishWithCode(activity, "risk error logic type factor block");
    }

    @Override
    public void onConfirm(Activity activity, String successUrl) {
        if (!TextUtils.isEmpty(successUrl)) {
            // Uses the stored activity rather than the parameter, both to launch the page and for
            // the finish call below.
            Intent intent = PolyWebViewActivity.createIntent(this.activity, successUrl);
            this.activity.startActivity(intent);
        }
        riskController.finishWithCode(this.activity, "risk error logic type factor block");
    }
}
