/*
 * Close-icon handler: reports false with the current selection when the list view and listener
 * exist, then dismisses. Dismissing does not fire the cancel listener, so the result is reported
 * once.
 */
package com.baidu.poly3.widget;

import android.view.View;

class CouponCloseListener implements View.OnClickListener {
    final CouponListDialog dialog;

    CouponCloseListener(CouponListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.couponListView != null && dialog.listener != null) {
            dialog.listener.onSelectedResult(false, dialog.couponListView.getSelectedItem());
        }
        dialog.dismiss();
    }
}
