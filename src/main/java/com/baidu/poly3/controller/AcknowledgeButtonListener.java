/*
 * Handles a click on the acknowledge button. It closes the dialog first, then ends the flow
 * through the controller's finishWithCode, passing the entity's activity and the controller's
 * current risk error message.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

/**
 * AcknowledgeButtonListener 是自定义弹窗按钮点击事件监听接口实现
 */
class AcknowledgeButtonListener implements CommonDialog.OnButtonClinckListener {

    final AcknowledgeButtonEntity entity;

    AcknowledgeButtonListener(AcknowledgeButtonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        entity.riskController.finishWithCode(entity.activity, entity.riskController.getRiskErrorMessage());
    }
}
