/*
 * Handles a pick in the channel popup. It records statistics, marks the picked PayChannelItem as
 * the only selected entry among the view's channel items, and reports and stores the choice in the
 * PayConfigStore singleton. It then redraws the channel list and the pay button.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.payconfig.PayConfigStore;

class ChannelSelectCallback implements ChannelSelectPopup.Callback {

    final PayResultView payResultView;
    final PayChannelItem item;

    ChannelSelectCallback(PayResultView paramPayResultView, PayChannelItem payChannelItem) {
        payResultView = paramPayResultView;
        item = payChannelItem;
    }

    @Override
    public void onChannelSelected(ChannelSelectPopup channelSelectPopup) {
        // Stays empty for every channel except the installment one, so only that channel reports a
        // benefit description.
        String benefitDesc = "";
        if ("BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT".equals(item.getPayChannel())) {
            ActionDescription.clickhbit = "1";
            benefitDesc = PayResultView.getInstallmentDesc(payResultView, item);
        }
        ActionDescription.channelSelects++;
        for (PayChannelItem i : payResultView.channelItems) {
            // Items are compared by reference, so the passed instance gets 1 and every other item
            // gets 0.
            i.setSelected(i == item ? 1 : 0);
        }
        PayConfigStore.getInstance().reportChannelSelected(item.getPayChannel(), benefitDesc);
        PayConfigStore.getInstance().setSelectedChannel(item.getPayChannel());
        payResultView.refreshChannels();
        payResultView.refreshPayButton();
    }
}
