/*
 * Describes a dialog button labelled 我知道了 and holds the controller and activity that its click
 * listener uses to finish the flow.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class AckCloseButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    AckCloseButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Each call returns a new listener, and that listener reads this button's fields when it
        // is clicked.
        return new AckCloseClickListener(AckCloseButton.this);
    }

    @Override
    public String getButtonText() {
        return "我知道了";
    }
}
