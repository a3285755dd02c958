/*
 * On a tap, hands the bound coupon to the adapter's confirm dialog instead of choosing it
 * directly.
 */
package com.baidu.poly3.widget.coupon;

import android.view.View;

/** A member coupon while the right is not chosen: asks first whether to add the right. */
class RightCouponClickListener implements View.OnClickListener {
    final CouponAdapter adapter;
    final CouponEntity.CouponItem item;

    RightCouponClickListener(CouponAdapter adapter, CouponEntity.CouponItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.showConfirmDialog(item);
    }
}
