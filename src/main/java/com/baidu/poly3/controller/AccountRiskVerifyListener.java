/*
 * Handles the verify click of the account risk dialog: opens the auth page through the owner's
 * controller, using the owner's activity and the controller's request, then closes the dialog.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class AccountRiskVerifyListener implements CommonDialog.OnButtonClinckListener {
    final AccountRiskVerifyEntity owner;

    AccountRiskVerifyListener(AccountRiskVerifyEntity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        AccountRiskVerifyEntity owner = this.owner;
        RiskController controller = owner.riskController;
        RiskController.openAuthActivity(controller, owner.activity, controller.request);
        dialog.dismiss();
    }
}
