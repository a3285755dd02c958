/*
 * Describes the confirm button of a coupon's confirmation dialog. Its label comes from the
 * coupon's confirmDialog data, and each getClickListener call builds a fresh
 * ConfirmDialogClickListener tied back to this button.
 */
package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.widget.duvip.RightInfoDialog;

class ConfirmDialogButton extends RightInfoDialog.DialogButton {
    final CouponAdapter adapter;
    final CouponEntity.CouponItem couponItem;

    ConfirmDialogButton(CouponAdapter couponAdapter, CouponEntity.CouponItem couponItem) {
        this.adapter = couponAdapter;
        this.couponItem = couponItem;
    }

    @Override
    public String getButtonText() {
        return couponItem.confirmDialog.confirmTxt;
    }

    @Override
    public RightInfoDialog.DialogClickListener getClickListener() {
        return new ConfirmDialogClickListener(this);
    }
}
