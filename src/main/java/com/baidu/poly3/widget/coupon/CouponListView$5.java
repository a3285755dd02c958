package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.PopupDialog;

/**
 * The price answer for a coupon the user picked: a price marks the coupon chosen; a failure shows
 * its message in a popup, whose close tells the listener.
 */
class CouponListView$5 implements CalculatePriceCallBack {
    final CouponListView listView;
    final CouponEntity.CouponItem item;

    CouponListView$5(CouponListView listView, CouponEntity.CouponItem item) {
        this.listView = listView;
        this.item = item;
    }

    @Override
    public void onResult(Data data) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.dismissToast();
            }
        });
        if (data != null && data.statusCode == 0) {
            listView.markSelected(item);
            listView.post(new NotifySelectionRunnable(listView));
            return;
        }
        PopupDialog dialog = new PopupDialog(listView.getContext());
        dialog.setMessage(data == null ? "" : data.message);
        dialog.getButton().setOnClickListener(new DismissClickListener(this, dialog));
        dialog.setPopupDismissListener(new DismissCallback(this));
        dialog.show();
    }
}
