/*
 * Callback whose cancel finishes the activity with a fixed factor-alert message. Its confirm only
 * stores the token under passVerify in the result view's user parameters.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.PayResultView;

class RiskAlertCallback implements RiskController.RiskErrorCallback {

    final PayResultView resultView;
    final RiskController riskController;

    RiskAlertCallback(RiskController riskController, PayResultView resultView) {
        this.riskController = riskController;
        this.resultView = resultView;
    }

    @Override
    public void onCancel(Activity activity) {
        riskController.finishWithCode(activity, "risk error logic type factor alert");
    }

    @Override
    public void onConfirm(Activity activity, String passVerify) {
        // With no result view, the token is dropped, and confirming never finishes the activity.
        if (resultView != null) {
            resultView.getUserParam().putString("passVerify", passVerify);
        }
    }
}
