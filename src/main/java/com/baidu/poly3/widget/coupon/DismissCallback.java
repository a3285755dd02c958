/*
 * When the popup is dismissed, calls onDetach on the listener of the list view reached through the
 * owning PriceCallback.
 */
package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.widget.PopupDialog;

class DismissCallback implements PopupDialog.OnDismissListener {
    final CouponListView.PriceCallback outer;

    DismissCallback(CouponListView.PriceCallback priceCallback) {
        this.outer = priceCallback;
    }

    @Override
    public void onDismiss() {
        this.outer.listView.listener.onDetach();
    }
}
