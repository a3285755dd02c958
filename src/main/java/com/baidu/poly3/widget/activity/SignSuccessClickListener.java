/*
 * Click handler that ends the activity as a successful sign by passing status 0 and code 0 to its
 * result method.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class SignSuccessClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    SignSuccessClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(0, 0, "  sign success ali");
    }
}
