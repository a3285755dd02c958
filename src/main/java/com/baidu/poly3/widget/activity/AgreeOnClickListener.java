/*
 * Click handler that puts the activity's sign view into its loading state before the activity
 * starts the Alipay authorization.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class AgreeOnClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    AgreeOnClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSignView().setLoading(true);
        activity.startAliPayAuth();
    }
}
