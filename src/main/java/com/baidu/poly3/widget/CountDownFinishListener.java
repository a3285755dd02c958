/*
 * Runs when the pay title countdown ends. It reports a timeout statistics event and dismisses any
 * stay dialog already showing. If the context is still a usable activity, it shows the stay dialog
 * again with an OrderTimeoutCallback that moves the view to its failure state.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.widget.view.CountDownTextView;

class CountDownFinishListener implements CountDownTextView.OnFinishListener {
    final PayResultView payResultView;

    CountDownFinishListener(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onCountDownFinish() {
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.SHOW_COUNT_DOWN_TIME_OUT_DIALOG));
        if (this.payResultView.getStayDialogController().isShowing())
            this.payResultView.getStayDialogController().dismiss();
        // Without a usable activity the dialog is only logged and not shown, so this path raises
        // no timeout failure.
        if (!InstallUtils.isValidActivity(this.payResultView.getContext())) {
            Logger.info("onCountDownTimeFinish-isValidActivity:false");
        } else {
            this.payResultView.getStayDialogController().show(this.payResultView.getContext(), new OrderTimeoutCallback(this));
        }
    }
}
