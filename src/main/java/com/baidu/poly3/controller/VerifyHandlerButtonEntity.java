package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

/**
 * VerifyHandlerButtonEntity 是“去验证”自定义弹窗按钮实体
 */
class VerifyHandlerButtonEntity extends CommonDialog.ButtonViewEntity {

    final Activity activity;

    final RiskController riskController;

    /**
     * Keeps the activity because startRealName on the controller takes it as its argument.
     */
    VerifyHandlerButtonEntity(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // A new handler listener per call; the button text matches the other "去验证" entities, but
        // the click action differs.
        return new VerifyHandlerButtonListener(this);
    }
}
