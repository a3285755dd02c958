/*
 * On click, opens the auth activity through RiskController's static openAuthActivity, passing the
 * controller, the entity's activity and the controller's current request. The dialog is dismissed
 * only after that call returns.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

/**
 * VerifyRetryButtonListener 是自定义弹窗按钮点击事件监听接口实现
 */
class VerifyRetryButtonListener implements CommonDialog.OnButtonClinckListener {

    final VerifyRetryButtonEntity entity;

    VerifyRetryButtonListener(VerifyRetryButtonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        RiskController.openAuthActivity(entity.riskController, entity.activity, entity.riskController.request);
        dialog.dismiss();
    }
}
