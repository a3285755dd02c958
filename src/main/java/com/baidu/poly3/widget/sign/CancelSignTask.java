/*
 * Posted when Alipay reports a cancel. It hides the sign panel, then ends the dialog as a user
 * cancel with 1/1000.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

class CancelSignTask implements Runnable {
    final ApplySignDialog owner;

    CancelSignTask(ApplySignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getSignView().setVisibility(View.GONE);
        owner.finishWithResult(1, 1000, "user cancel");
    }
}
