/*
 * Success panel button that ends the dialog with paySign 0 and result 0; the message marks the
 * Alipay path.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

class SignSuccessClickListener implements View.OnClickListener {
    final ApplySignDialog owner;

    SignSuccessClickListener(ApplySignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishWithResult(0, 0, "  sign success ali");
    }
}
