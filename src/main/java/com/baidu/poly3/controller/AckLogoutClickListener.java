/*
 * Closes the dialog first, then finishes through the controller, passing the activity and the text
 * from getRiskErrorMessage.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class AckLogoutClickListener implements CommonDialog.OnButtonClinckListener {

    final AckLogoutButton button;

    AckLogoutClickListener(AckLogoutButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        button.riskController.finishWithCode(button.activity, button.riskController.getRiskErrorMessage());
    }
}
