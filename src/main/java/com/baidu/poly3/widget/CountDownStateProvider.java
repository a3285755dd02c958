/*
 * Gives the core countdown layer the pay title countdown's state through CountDownStateListener,
 * reading it live from the title text view on each call.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.core.countdown.CountDownStateListener;

class CountDownStateProvider implements CountDownStateListener {
    final PayResultView payResultView;

    CountDownStateProvider(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public String getLaveMinute() {
        // Concatenating with the empty string turns the remaining-minute value into a String.
        return "" + payResultView.getPayTitleTv().getLaveMinute();
    }

    @Override
    public boolean isCountDown() {
        return payResultView.getPayTitleTv().isCountDown();
    }
}
