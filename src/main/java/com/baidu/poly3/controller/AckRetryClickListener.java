/*
 * Follows the same steps as the other acknowledgement listeners: close the dialog, then have the
 * controller finish the activity with the risk error message.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class AckRetryClickListener implements CommonDialog.OnButtonClinckListener {

    final AckRetryButton button;

    AckRetryClickListener(AckRetryButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        button.riskController.finishWithCode(button.activity, button.riskController.getRiskErrorMessage());
    }
}
