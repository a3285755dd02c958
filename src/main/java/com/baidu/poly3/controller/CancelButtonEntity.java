/*
 * Supplies the label "取消" for a CommonDialog button. Each getClickListener call returns a new
 * CancelButtonListener bound to this entity, and the listener reaches the controller's result view
 * through it.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

/**
 * CancelButtonEntity 是“取消”自定义弹窗按钮实体
 */
class CancelButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;

    CancelButtonEntity(RiskController riskController) {
        this.riskController = riskController;
    }

    @Override
    public String getButtonText() {
        return "取消";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new CancelButtonListener(this);
    }
}
