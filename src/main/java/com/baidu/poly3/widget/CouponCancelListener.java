/*
 * When the coupon sheet is cancelled, reports false plus the list's current selection to the
 * dialog's listener, but only if both the list view and the listener exist.
 */
package com.baidu.poly3.widget;

import android.content.DialogInterface;

class CouponCancelListener implements DialogInterface.OnCancelListener {
    final CouponListDialog dialog;

    CouponCancelListener(CouponListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dialog.couponListView != null && this.dialog.listener != null) {
            this.dialog.listener.onSelectedResult(false, this.dialog.couponListView.getSelectedItem());
        }
    }
}
