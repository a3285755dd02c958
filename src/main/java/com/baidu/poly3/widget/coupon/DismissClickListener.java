/*
 * Dismisses the PopupDialog passed at construction whenever the view it is set on is clicked. The
 * PriceCallback reference is kept alongside it.
 */
package com.baidu.poly3.widget.coupon;

import android.view.View;

import com.baidu.poly3.widget.PopupDialog;

class DismissClickListener implements View.OnClickListener {
    final CouponListView.PriceCallback outer;
    final PopupDialog dialog;

    DismissClickListener(CouponListView.PriceCallback priceCallback, PopupDialog popupDialog) {
        this.outer = priceCallback;
        this.dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
