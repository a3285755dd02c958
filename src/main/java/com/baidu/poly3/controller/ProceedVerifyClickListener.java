/*
 * Starts validation through the controller for the button's activity, and dismisses the dialog
 * only after startValidation returns.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class ProceedVerifyClickListener implements CommonDialog.OnButtonClinckListener {

    final VerifyButton button;

    ProceedVerifyClickListener(VerifyButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        button.riskController.startValidation(button.activity);
        dialog.dismiss();
    }
}
