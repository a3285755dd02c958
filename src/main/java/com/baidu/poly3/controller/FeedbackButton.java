/*
 * Button labelled 问题反馈 whose listener opens the controller's answer page when one is set and then
 * finishes the activity, which is why it holds both references.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class FeedbackButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;

    FeedbackButton(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new FeedbackClickListener(FeedbackButton.this);
    }

    @Override
    public String getButtonText() {
        return "问题反馈";
    }
}
