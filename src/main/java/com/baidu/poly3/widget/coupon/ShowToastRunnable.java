/*
 * When run, shows a centered, wrap-content toast inside the list view's container through
 * ToastUtil. It stores the returned toast in the view's toast field, so the view can reach it
 * later.
 */
package com.baidu.poly3.widget.coupon;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.poly3.widget.toast.ToastUtil;

class ShowToastRunnable implements Runnable {
    final CouponListView listView;

    ShowToastRunnable(CouponListView couponListView) {
        this.listView = couponListView;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.listView.toast = ToastUtil.showToast(this.listView.container, layoutParams, "", -1L);
    }
}
