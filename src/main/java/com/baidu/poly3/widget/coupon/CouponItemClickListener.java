/*
 * Sends the bound item to the adapter's callback on each tap; with no callback set, the tap does
 * nothing.
 */
package com.baidu.poly3.widget.coupon;

import android.view.View;

/** A tap on a coupon row chooses that coupon. */
class CouponItemClickListener implements View.OnClickListener {
    final CouponAdapter adapter;
    final CouponEntity.CouponItem item;

    CouponItemClickListener(CouponAdapter adapter, CouponEntity.CouponItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onCouponSelected(item);
        }
    }
}
