/*
 * Supplies the label "去验证" for a button on the retry path. It keeps the controller and activity
 * that each new VerifyRetryButtonListener passes on when it opens the auth activity.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

/**
 * VerifyRetryButtonEntity 是“去验证”自定义弹窗按钮实体
 */
class VerifyRetryButtonEntity extends CommonDialog.ButtonViewEntity {

    final Activity activity;

    final RiskController riskController;

    VerifyRetryButtonEntity(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a retry listener, unlike AccountRiskVerifyEntity, which returns a different listener
        // type.
        return new VerifyRetryButtonListener(this);
    }
}
