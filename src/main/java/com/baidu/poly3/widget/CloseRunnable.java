package com.baidu.poly3.widget;

class CloseRunnable implements Runnable {
    final PayResultView payResultView;

    CloseRunnable(PayResultView paramPayResultView) {
        this.payResultView = paramPayResultView;
    }

    @Override
    public void run() {
        this.payResultView.closeView();
    }
}
