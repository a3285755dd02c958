/*
 * Handles a close click: tells the list view's listener, if one is set, that no coupon was chosen,
 * passing along the view's coupon data, then reports a statistics event.
 */
package com.baidu.poly3.widget.coupon;

import android.view.View;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

class CloseClickListener implements View.OnClickListener {
    final CouponListView listView;

    CloseClickListener(CouponListView couponListView) {
        this.listView = couponListView;
    }

    @Override
    public void onClick(View view) {
        if (this.listView.listener != null) {
            this.listView.listener.onCouponSelected(false, this.listView.couponData);
        }
        // The event is reported even when no listener is set.
        StatisticsReporter.report(new StatisticsEvent("311"));
    }
}
