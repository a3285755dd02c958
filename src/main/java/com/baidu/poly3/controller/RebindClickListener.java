/*
 * Dismisses the dialog and then calls startNormalize on the controller with the button's activity,
 * without finishing the activity here.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class RebindClickListener implements CommonDialog.OnButtonClinckListener {

    final RebindButton button;

    RebindClickListener(RebindButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        button.riskController.startNormalize(button.activity);
    }
}
