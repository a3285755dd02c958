/*
 * Links the PriceCalculator to the PayResultView. onPriceCalculate turns loading on, schedules the
 * loading text after 500 ms and starts a price request with the chosen marketing details and the
 * VIP right code. onPriceCalculated turns loading off, removes the pending text runnable and
 * dismisses the loading. Because of the delay, a result that arrives within 500 ms clears loading
 * before the text is ever shown.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.duvip.RightInfoView;
import com.baidu.poly3.widget.hostmarket.PriceCalculator;

import java.util.ArrayList;
import java.util.List;

class PriceCalculateCallback implements PriceCalculator.Callback {
    final PayResultView payResultView;

    PriceCalculateCallback(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onPriceCalculate(boolean diff, PayChannelItem payChannelItem, CalculatePriceCallBack calculatePriceCallBack) {
        this.payResultView.loadingView.setLoading(true);
        this.payResultView.postDelayed(this.payResultView.loadingTextRunnable, 500L);
        if (payChannelItem == null)
            return;
        List arrayList = new ArrayList<>();
        // The item's own marketing detail is sent only when diff is true. The selected item's host
        // marketing detail is added whenever a selection exists, so the list holds zero, one or
        // two entries.
        if (diff)
            arrayList.add(payChannelItem.getMarketingDetail());
        if (this.payResultView.channelSelector.getSelectedItem() != null)
            arrayList.add(this.payResultView.channelSelector.getSelectedItem().hostMarketingDetail);
        String str = "";
        // The right code is sent only when the VIP box is checked and right info is loaded;
        // otherwise an empty string is sent.
        if (RightInfoView.isVipChecked && this.payResultView.rightInfo != null)
            str = this.payResultView.rightInfo.rightCode;
        PayResultView.calculatePrice(this.payResultView, str, arrayList, calculatePriceCallBack);
    }

    @Override
    public void onPriceCalculated(CalculatePriceCallBack.Data data) {
        this.payResultView.loadingView.setLoading(false);
        this.payResultView.removeCallbacks(this.payResultView.loadingTextRunnable);
        this.payResultView.dismissLoading();
    }
}
