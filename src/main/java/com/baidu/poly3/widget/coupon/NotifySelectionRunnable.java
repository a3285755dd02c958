/*
 * When run, tells the list view's listener that no coupon was chosen and passes along the view's
 * coupon data.
 */
package com.baidu.poly3.widget.coupon;

class NotifySelectionRunnable implements Runnable {
    final CouponListView listView;

    NotifySelectionRunnable(CouponListView couponListView) {
        this.listView = couponListView;
    }

    @Override
    public void run() {
        this.listView.listener.onCouponSelected(false, this.listView.couponData);
    }
}
