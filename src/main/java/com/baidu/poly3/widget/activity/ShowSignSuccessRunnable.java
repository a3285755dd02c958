/*
 * Swaps the sign prompt for the success panel: it hides the sign view and shows the lazily bound
 * success view, whose confirm button gets its listener on first access.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class ShowSignSuccessRunnable implements Runnable {

    final PolyApplySignActivity activity;

    ShowSignSuccessRunnable(PolyApplySignActivity polyApplySignActivity) {
        activity = polyApplySignActivity;
    }

    @Override
    public void run() {
        activity.getSignView().setVisibility(View.GONE);
        activity.getSuccessView().setVisibility(View.VISIBLE);
    }
}
