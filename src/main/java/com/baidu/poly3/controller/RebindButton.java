/*
 * Button labelled 重新绑定 that leads to startNormalize. RebindFallbackButton shows the same text but
 * leads to startBindPhone instead.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class RebindButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    RebindButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a new listener on each call, bound to this button's controller and activity.
        return new RebindClickListener(RebindButton.this);
    }

    @Override
    public String getButtonText() {
        return "重新绑定";
    }
}
