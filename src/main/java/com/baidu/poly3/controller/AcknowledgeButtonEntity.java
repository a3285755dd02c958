/*
 * Supplies the label "我知道了" for a CommonDialog button. Each call to getClickListener returns a new
 * AcknowledgeButtonListener, which reads this entity's controller and activity when clicked.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

/**
 * AcknowledgeButtonEntity 是“我知道了”自定义弹窗按钮实体
 */
class AcknowledgeButtonEntity extends CommonDialog.ButtonViewEntity {
    /**
     * Handed to the controller's finishWithCode when the button is clicked.
     */
    final Activity activity;

    final RiskController riskController;

    AcknowledgeButtonEntity(RiskController riskController, Activity activity) {
        this.riskController = riskController;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return "我知道了";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new AcknowledgeButtonListener(this);
    }
}
