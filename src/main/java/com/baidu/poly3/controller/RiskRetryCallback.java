/*
 * Callback where cancel does what CancelClickListener does, cancelling payment on the result view.
 * Confirm stores the token in the request extras and then calls notifyResult with false.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

class RiskRetryCallback implements RiskController.RiskErrorCallback {

    final RiskController riskController;

    RiskRetryCallback(RiskController riskController) {
        this.riskController = riskController;
    }

    @Override
    public void onCancel(Activity activity) {
        if (riskController.resultView != null) {
            riskController.resultView.cancelPay();
            riskController.resultView.setCancelled(true);
        }
    }

    @Override
    public void onConfirm(Activity activity, String passVerify) {
        if (riskController.request != null) {
            riskController.request.extras.putString("passVerify", passVerify);
        }
        // Runs even when request is null; in that case the token is not stored, but notification
        // still happens.
        riskController.notifyResult(false);
    }
}
