/*
 * Holds the guide view and the target URL given at creation; on a tap it builds the web view
 * activity's intent from the guide's context and starts it.
 */
package com.baidu.poly3.widget;

import android.view.View;

import com.baidu.poly3.widget.activity.PolyWebViewActivity;

/** A tap on the membership guide opens its page in the cashier's web view. */
class RedirectClickListener implements View.OnClickListener {
    final DuVipGuideView guideView;
    final String redirectUrl;

    RedirectClickListener(DuVipGuideView guideView, String redirectUrl) {
        this.guideView = guideView;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public void onClick(View v) {
        guideView.getContext().startActivity(PolyWebViewActivity.createIntent(guideView.getContext(), redirectUrl));
    }
}
