/*
 * Button labelled 重新登录. It keeps the controller and activity because its listener asks the
 * controller to start login with that activity.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class ReLoginButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    ReLoginButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new ReLoginClickListener(ReLoginButton.this);
    }

    @Override
    public String getButtonText() {
        return "重新登录";
    }
}
