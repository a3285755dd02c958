/*
 * Click handler that ends the activity as a user cancellation by passing status 1 and code 1000 to
 * its result method.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class SignCancelClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    SignCancelClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(1, 1000, "user cancel");
    }
}
