/*
 * Posted from the activity's onRestart. If the auth flag is still set, no OK result came back from
 * the auth screen, and it ends the sign flow with codes 1 and 1002.
 */
package com.baidu.poly3.widget.activity;

class AliPayResultCheckRunnable implements Runnable {

    final PolyApplySignActivity activity;

    AliPayResultCheckRunnable(PolyApplySignActivity polyApplySignActivity) {
        activity = polyApplySignActivity;
    }

    @Override
    public void run() {
        if (activity.isAliPayErrorClose()) {
            activity.finishWithResult(1, 1002, "ali pay not result");
        }
    }
}
