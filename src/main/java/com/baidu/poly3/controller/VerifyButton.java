/*
 * Button labelled 去验证 whose listener, ProceedVerifyClickListener, starts validation for this
 * activity through the controller, so it keeps both references.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class VerifyButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    VerifyButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Builds a new listener on each call, and it reads these fields when clicked.
        return new ProceedVerifyClickListener(VerifyButton.this);
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }
}
