/*
 * Close-icon handler that ends the dialog as a user cancel, with paySign 1 and result 1000.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ApplySignDialog owner;

    CancelClickListener(ApplySignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishWithResult(1, 1000, "user cancel");
    }
}
