package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.widget.PopupDialog;

class DismissCallback implements PopupDialog.OnDismissListener {
    final CouponListView$5 outer;

    DismissCallback(CouponListView$5 couponListView$5) {
        this.outer = couponListView$5;
    }

    @Override
    public void onDismiss() {
        this.outer.listView.listener.onDetach();
    }
}
