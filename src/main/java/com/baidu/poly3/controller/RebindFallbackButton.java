/*
 * Another button labelled 重新绑定. Unlike RebindButton, its listener calls startBindPhone, so which
 * class is used decides the action, not the text.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class RebindFallbackButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    RebindFallbackButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a fresh listener on each call, which reads this button's controller and
        // activity.
        return new RebindFallbackClickListener(RebindFallbackButton.this);
    }

    @Override
    public String getButtonText() {
        return "重新绑定";
    }
}
