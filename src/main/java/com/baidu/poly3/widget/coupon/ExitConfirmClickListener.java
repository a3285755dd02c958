/*
 * Handles the exit button of a coupon's confirmation dialog. It only reports a statistics event
 * and closes the dialog, and unlike the confirm button it does not touch the adapter's callback.
 */
package com.baidu.poly3.widget.coupon;

import android.app.Dialog;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.widget.duvip.RightInfoDialog;

class ExitConfirmClickListener implements RightInfoDialog.DialogClickListener {
    final ExitDialogButton owner;

    ExitConfirmClickListener(ExitDialogButton exitDialogButton) {
        this.owner = exitDialogButton;
    }

    @Override
    public void onClick(Dialog dialog) {
        StatisticsReporter.report(new StatisticsEvent("308"));
        dialog.dismiss();
    }
}
