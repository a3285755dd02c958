/*
 * Bridges adapter callbacks to CouponListView: a chosen coupon goes to handleCouponSelected, and
 * the right state is written straight into the view's rightSelected field.
 */
package com.baidu.poly3.widget.coupon;

class CouponSelectionListener implements CouponAdapter.SelectionCallback {
    final CouponListView listView;

    CouponSelectionListener(CouponListView couponListView) {
        this.listView = couponListView;
    }

    @Override
    public void onCouponSelected(CouponEntity.CouponItem couponItem) {
        this.listView.handleCouponSelected(couponItem);
    }

    @Override
    public void onRightSelectedChanged(boolean z) {
        this.listView.rightSelected = z;
    }
}
