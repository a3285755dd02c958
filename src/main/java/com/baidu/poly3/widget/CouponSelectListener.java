/*
 * Bridges the coupon list's callbacks to the dialog. A pick dismisses the sheet first and then
 * forwards the choice to the dialog's listener if one is set. Price calculation is answered at
 * once with statusCode 0, and attach/detach are ignored.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.coupon.CouponEntity;
import com.baidu.poly3.widget.coupon.CouponListView;

class CouponSelectListener implements CouponListView.OnCouponSelectListener {
    final CouponListDialog dialog;

    CouponSelectListener(CouponListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCouponSelected(boolean isUseCoupon, CouponEntity.CouponItem selectedItem) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onSelectedResult(isUseCoupon, selectedItem);
        }
    }

    @Override
    public void onCalculatePrice(boolean isUseCoupon, CouponEntity.CouponItem selectedItem, CalculatePriceCallBack callBack) {
        CalculatePriceCallBack.Data data = new CalculatePriceCallBack.Data();
        data.statusCode = 0;
        callBack.onResult(data);
    }

    @Override
    public void onAttach() {}

    @Override
    public void onDetach() {}
}
