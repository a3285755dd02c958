/*
 * Button labelled 我知道了 whose listener does what AckCloseClickListener does: dismiss, then finish
 * with the controller's risk error message.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class AckRetryButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    AckRetryButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a fresh listener per call, which reads this button's controller and activity.
        return new AckRetryClickListener(AckRetryButton.this);
    }

    @Override
    public String getButtonText() {
        return "我知道了";
    }
}
