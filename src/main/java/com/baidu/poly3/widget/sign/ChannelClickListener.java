/*
 * Prompt button handler used when the logic type is not SING_TO_CHANNLE. It logs the confirm
 * event, then queries the server for sign status.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

class ChannelClickListener implements View.OnClickListener {
    final ApplySignDialog owner;

    ChannelClickListener(ApplySignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StatisticsReporter.onEvent(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_DIALOG_CONFIRM).put("type", 1));

        // false keeps the close icon unclickable while the query is pending, until reset runs or
        // the dialog ends.
        owner.getSignView().setLoading(false);
        owner.querySignResult();
    }
}
