/*
 * On click, asks the controller to start validation again with the entity's activity, and only
 * after that call returns dismisses the dialog.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

/**
 * ReverifyButtonListener 是自定义弹窗按钮点击事件监听接口实现
 */
class ReverifyButtonListener implements CommonDialog.OnButtonClinckListener {

    final ReverifyButtonEntity entity;

    ReverifyButtonListener(ReverifyButtonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        entity.riskController.startValidation(entity.activity);
        dialog.dismiss();
    }
}
