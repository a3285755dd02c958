/*
 * Resets the sign view after the auth screen returns result value 2; handleAliPayResult runs it on
 * the UI thread, together with a toast.
 */
package com.baidu.poly3.widget.activity;

class NetworkErrorResetRunnable implements Runnable {
    final PolyApplySignActivity activity;

    NetworkErrorResetRunnable(PolyApplySignActivity polyApplySignActivity) {
        activity = polyApplySignActivity;
    }

    @Override
    public void run() {
        activity.getSignView().reset();
    }
}
