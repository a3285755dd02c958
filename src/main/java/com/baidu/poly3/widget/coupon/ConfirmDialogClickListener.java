/*
 * Runs when the confirm button is pressed. Through the adapter's callback it first turns the right
 * selection on, then selects the button's coupon, and finally reports a statistics event and
 * closes the dialog.
 */
package com.baidu.poly3.widget.coupon;

import android.app.Dialog;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.widget.duvip.RightInfoDialog;

class ConfirmDialogClickListener implements RightInfoDialog.DialogClickListener {
    final ConfirmDialogButton owner;

    ConfirmDialogClickListener(ConfirmDialogButton confirmDialogButton) {
        this.owner = confirmDialogButton;
    }

    @Override
    public void onClick(Dialog dialog) {
        // Without a callback no selection happens, but the event is still reported and the dialog
        // still closes.
        if (this.owner.adapter.callback != null) {
            this.owner.adapter.callback.onRightSelectedChanged(true);
            this.owner.adapter.callback.onCouponSelected(this.owner.couponItem);
        }
        StatisticsReporter.report(new StatisticsEvent("307"));
        dialog.dismiss();
    }
}
