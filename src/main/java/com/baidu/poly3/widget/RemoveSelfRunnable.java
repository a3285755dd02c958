/*
 * Runnable that starts the exit animation and detaches the PayResultView from its parent. It does
 * nothing when the parent is missing or is not a ViewGroup.
 */
package com.baidu.poly3.widget;

import android.view.ViewGroup;

class RemoveSelfRunnable implements Runnable {
    final PayResultView payResultView;

    RemoveSelfRunnable(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void run() {
        // instanceof is false for a null parent, so a view that is already detached is skipped.
        if (this.payResultView.getParent() instanceof ViewGroup) {
            this.payResultView.startAnimation(this.payResultView.exitAnimation);
            ((ViewGroup) this.payResultView.getParent()).removeView(this.payResultView);
        }
    }
}
