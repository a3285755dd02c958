package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

/**
 * VerifyHandlerButtonListener 是自定义弹窗按钮点击事件监听接口实现
 */
class VerifyHandlerButtonListener implements CommonDialog.OnButtonClinckListener {

    final VerifyHandlerButtonEntity entity;

    VerifyHandlerButtonListener(VerifyHandlerButtonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        // startRealName runs before the dialog is dismissed, so the real-name page starts while
        // the dialog is still up.
        entity.riskController.startRealName(entity.activity);
        dialog.dismiss();
    }
}
