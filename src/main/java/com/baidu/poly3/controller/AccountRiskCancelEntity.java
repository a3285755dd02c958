/*
 * Cancel button for the account risk dialog shown by handleAuthRisk: it shows the cancel label,
 * and its clicks go to AccountRiskCancelListener, which works through the stored controller.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

class AccountRiskCancelEntity extends CommonDialog.ButtonViewEntity {
    final RiskController riskController;

    AccountRiskCancelEntity(RiskController controller) {
        riskController = controller;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new AccountRiskCancelListener(this);
    }

    @Override
    public String getButtonText() {
        return "取消";
    }
}
