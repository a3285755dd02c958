/*
 * Supplies the label "再次验证" for a CommonDialog button. It keeps the controller and the activity
 * that the new ReverifyButtonListener, returned on each getClickListener call, needs to restart
 * validation.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

/**
 * ReverifyButtonEntity 是“再次验证”自定义弹窗按钮实体
 */
class ReverifyButtonEntity extends CommonDialog.ButtonViewEntity {
    final Activity activity;

    final RiskController riskController;

    ReverifyButtonEntity(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return "再次验证";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new ReverifyButtonListener(this);
    }
}
