/*
 * Handles the cancel click of the pass-verify dialog: dismisses the dialog, then resets and closes
 * the controller's result panel if one is set.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class VerifyRiskCancelListener implements CommonDialog.OnButtonClinckListener {
    final RiskCancelEntity owner;

    VerifyRiskCancelListener(RiskCancelEntity owner) {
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
