/*
 * Describes the exit button of the dialog built in CouponAdapter.showConfirmDialog. Its label is
 * the coupon's confirmDialog.exitTxt, and each getClickListener call returns a new
 * ExitConfirmClickListener.
 */
package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.widget.duvip.RightInfoDialog;

class ExitDialogButton extends RightInfoDialog.DialogButton {
    final CouponAdapter adapter;
    final CouponEntity.CouponItem couponItem;

    ExitDialogButton(CouponAdapter couponAdapter, CouponEntity.CouponItem couponItem) {
        this.adapter = couponAdapter;
        this.couponItem = couponItem;
    }

    @Override
    public String getButtonText() {
        return couponItem.confirmDialog.exitTxt;
    }

    @Override
    public RightInfoDialog.DialogClickListener getClickListener() {
        return new ExitConfirmClickListener(this);
    }
}
