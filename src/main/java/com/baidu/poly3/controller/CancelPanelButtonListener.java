/*
 * Handles this cancel click. The dialog is dismissed first; then, if the controller has a result
 * view, its panel is reset and it is shown again.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

/**
 * CancelPanelButtonListener 是自定义弹窗按钮点击事件监听接口实现
 */
class CancelPanelButtonListener implements CommonDialog.OnButtonClinckListener {

    final CancelPanelButtonEntity entity;

    CancelPanelButtonListener(CancelPanelButtonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        // With a null resultView, nothing happens beyond closing the dialog.
        if (entity.riskController.resultView != null) {
            entity.riskController.resultView.resetPanel();
            entity.riskController.resultView.setVisible(true);
        }
    }
}
