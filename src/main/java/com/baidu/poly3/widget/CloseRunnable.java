/*
 * Runnable that calls closeView on the owning PayResultView, so the close can be posted or
 * delayed.
 */
package com.baidu.poly3.widget;

class CloseRunnable implements Runnable {
    final PayResultView payResultView;

    CloseRunnable(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void run() {
        this.payResultView.closeView();
    }
}
