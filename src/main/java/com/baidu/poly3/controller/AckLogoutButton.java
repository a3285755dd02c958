/*
 * Acknowledgement button labelled 我知道了 whose listener ends the flow by finishing the activity with
 * the controller's risk error message.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class AckLogoutButton extends CommonDialog.ButtonViewEntity{

    final RiskController riskController;
    final Activity activity;

    AckLogoutButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a new listener bound to this button on every call.
        return new AckLogoutClickListener(AckLogoutButton.this);
    }

    @Override
    public String getButtonText() {
        return "我知道了";
    }
}
