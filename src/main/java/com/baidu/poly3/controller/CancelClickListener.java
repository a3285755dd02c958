/*
 * Dismisses the dialog. If the controller has a result view, it cancels payment and marks the view
 * as cancelled; without one, only the dialog closes.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class CancelClickListener implements CommonDialog.OnButtonClinckListener {

    final CancelButton button;

    CancelClickListener(CancelButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        if (button.riskController.resultView != null) {
            button.riskController.resultView.cancelPay();
            button.riskController.resultView.setCancelled(true);
        }
    }
}
