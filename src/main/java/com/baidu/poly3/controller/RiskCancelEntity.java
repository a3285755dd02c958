/*
 * Cancel button for the dialog shown by handlePassVerifyRisk: it shows the cancel label, and its
 * clicks go to VerifyRiskCancelListener through the stored controller.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

class RiskCancelEntity extends CommonDialog.ButtonViewEntity {
    final RiskController riskController;

    RiskCancelEntity(RiskController controller) {
        riskController = controller;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new VerifyRiskCancelListener(this);
    }

    @Override
    public String getButtonText() {
        return "取消";
    }
}
