/*
 * Verify button for the dialog shown by handlePassVerifyRisk; it keeps the controller and activity
 * that RiskVerifyListener needs to start the real-name page on click.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class RiskVerifyEntity extends CommonDialog.ButtonViewEntity {
    final Activity activity;
    final RiskController riskController;

    RiskVerifyEntity(RiskController controller, Activity activity) {
        riskController = controller;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new RiskVerifyListener(this);
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }
}
