/*
 * Runnable that shows a fixed loading message on the PayResultView. PriceCalculateCallback posts
 * it with a 500 ms delay and removes it once the price arrives.
 */
package com.baidu.poly3.widget;

class LoadingTextRunnable implements Runnable {
    final PayResultView payResultView;

    LoadingTextRunnable(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void run() {
        payResultView.showMessage("\u52a0\u8f7d\u4e2d");
    }
}
