/*
 * Click handler that first takes the activity's sign view out of its loading state, then asks the
 * activity to request opening the sign.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class AgreeOffClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    AgreeOffClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSignView().setLoading(false);
        activity.requestOpenSign();
    }
}
