package com.baidu.poly3.widget.coupon;

import android.widget.FrameLayout;

import com.baidu.poly3.widget.toast.ToastUtil;

class ShowToastRunnable implements Runnable {
    final CouponListView listView;

    ShowToastRunnable(CouponListView couponListView) {
        this.listView = couponListView;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        this.listView.toast = ToastUtil.showToast(this.listView.container, layoutParams, "", -1L);
    }
}
