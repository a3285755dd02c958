/*
 * Resets the sign view after the auth screen returns a result other than 0 or 2;
 * handleAliPayResult runs it on the UI thread.
 */
package com.baidu.poly3.widget.activity;

class FailureResetRunnable implements Runnable {
    final PolyApplySignActivity activity;

    FailureResetRunnable(PolyApplySignActivity polyApplySignActivity) {
        activity = polyApplySignActivity;
    }

    @Override
    public void run() {
        activity.getSignView().reset();
    }
}
