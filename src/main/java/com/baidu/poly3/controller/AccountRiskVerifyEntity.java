/*
 * Supplies the verify button for a custom risk dialog: a fixed label, and a click listener that
 * receives this entity and with it the RiskController and Activity given here.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

/**
 * VerifyButtonEntity 是“去验证”自定义弹窗按钮实体
 */
class AccountRiskVerifyEntity extends CommonDialog.ButtonViewEntity {

    /**
     * The activity verification runs against, stored as passed with no null check.
     */
    final Activity activity;

    final RiskController riskController;

    /**
     * Keeps the activity so the click listener can start verification against it; the button text
     * itself needs no activity.
     */
    AccountRiskVerifyEntity(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Each call builds a new listener bound to this entity, so clicks reach this
        // riskController.
        return new AccountRiskVerifyListener(this);
    }
}
