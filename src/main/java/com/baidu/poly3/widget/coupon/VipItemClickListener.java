/*
 * Forwards each tap to the adapter's selectItem, with the membership item bound at creation.
 */
package com.baidu.poly3.widget.coupon;

import android.view.View;

/** A tap on the membership row toggles the right and picks the coupon that fits. */
class VipItemClickListener implements View.OnClickListener {
    final CouponAdapter adapter;
    final CouponEntity.CouponItem item;

    VipItemClickListener(CouponAdapter adapter, CouponEntity.CouponItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.selectItem(item);
    }
}
