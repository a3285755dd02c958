/*
 * Prompt button handler for the SING_TO_CHANNLE logic type. It logs the confirm event, shows
 * loading and starts Alipay authorization.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

class OpenChannelClickListener implements View.OnClickListener {

    final ApplySignDialog owner;

    OpenChannelClickListener(ApplySignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StatisticsReporter.onEvent(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_DIALOG_CONFIRM).put("type", 1));
        // true leaves the close icon clickable, so the user can still cancel during authorization.
        owner.getSignView().setLoading(true);
        owner.startAliAuth();
    }
}
