/*
 * Handles that cancel click: closes the dialog, then resets and closes the controller's result
 * panel if one is set; with no panel, only the dialog closes.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class AccountRiskCancelListener implements CommonDialog.OnButtonClinckListener {
    final AccountRiskCancelEntity owner;

    AccountRiskCancelListener(AccountRiskCancelEntity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        if (owner.riskController.resultView != null) {
            owner.riskController.resultView.resetPanel();
            owner.riskController.resultView.closePanel(true);
        }
    }
}
