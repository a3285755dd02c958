package com.baidu.poly3.widget.coupon;

import android.view.View;

import com.baidu.poly3.widget.PopupDialog;

class DismissClickListener implements View.OnClickListener {
    final CouponListView$5 outer;
    final PopupDialog dialog;

    DismissClickListener(CouponListView$5 couponListView$5, PopupDialog popupDialog) {
        this.outer = couponListView$5;
        this.dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
