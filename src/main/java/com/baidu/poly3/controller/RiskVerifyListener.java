/*
 * On click, starts the real-name page through the owner's controller and activity, then dismisses
 * the dialog.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class RiskVerifyListener implements CommonDialog.OnButtonClinckListener {
    final RiskVerifyEntity owner;

    RiskVerifyListener(RiskVerifyEntity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        owner.riskController.startRealName(owner.activity);
        dialog.dismiss();
    }
}
