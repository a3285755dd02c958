package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.PayResultView;

/**
 * On cancel the flow ends; on confirm the verification token is stored in the result view's user
 * params for a later request.
 */
class RiskAlertCallback implements RiskController.RiskErrorCallback {

    final PayResultView userParam;
    final RiskController riskController;

    RiskAlertCallback(RiskController RiskController, PayResultView userParam) {
        this.riskController = RiskController;
        this.userParam = userParam;
    }

    @Override
    public void onCancel(Activity activity) {
        riskController.finishWithCode(activity, "risk error logic type factor alert");
    }

    @Override
    public void onConfirm(Activity activity, String passVerify) {
        // With no result view, the token is dropped silently.
        if (userParam != null) {
            userParam.getUserParam().putString("passVerify", passVerify);
        }
    }
}
