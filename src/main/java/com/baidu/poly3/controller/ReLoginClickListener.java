/*
 * Dismisses the dialog, then starts login through the controller with the button's activity. It
 * does not call finishWithCode itself.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class ReLoginClickListener implements CommonDialog.OnButtonClinckListener {

    final ReLoginButton button;

    ReLoginClickListener(ReLoginButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        this.button.riskController.startLogin(this.button.activity);
    }
}
