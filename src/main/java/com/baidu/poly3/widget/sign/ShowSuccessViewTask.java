/*
 * Posted after a successful Alipay authorization. It swaps the sign panel for the success panel,
 * whose button then finishes with success.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

class ShowSuccessViewTask implements Runnable {
    final ApplySignDialog owner;

    ShowSuccessViewTask(ApplySignDialog owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.getSignView().setVisibility(View.GONE);
        owner.getSuccessView().setVisibility(View.VISIBLE);
    }
}
