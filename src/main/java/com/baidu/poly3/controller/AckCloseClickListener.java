/*
 * Dismisses the dialog, then has the controller finish the button's activity with the controller's
 * current risk error message.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class AckCloseClickListener implements CommonDialog.OnButtonClinckListener {

    final AckCloseButton button;

    AckCloseClickListener(AckCloseButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        button.riskController.finishWithCode(button.activity, button.riskController.getRiskErrorMessage());
    }
}
