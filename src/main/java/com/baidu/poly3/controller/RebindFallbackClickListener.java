/*
 * Dismisses the dialog, then calls startBindPhone with the button's activity. Nothing here
 * finishes the activity, so the controller decides what happens next.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class RebindFallbackClickListener implements CommonDialog.OnButtonClinckListener {

    final RebindFallbackButton button;

    RebindFallbackClickListener(RebindFallbackButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        button.riskController.startBindPhone(button.activity);
    }
}
