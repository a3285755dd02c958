/*
 * Supplies the label "取消" for a CommonDialog button. Each getClickListener call returns a new
 * CancelRetryButtonListener that reaches the controller's result view through this entity.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

/**
 * CancelRetryButtonEntity 是“取消”自定义弹窗按钮实体
 */
class CancelRetryButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;

    CancelRetryButtonEntity(RiskController riskController) {
        this.riskController = riskController;
    }

    @Override
    public String getButtonText() {
        return "取消";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new CancelRetryButtonListener(this);
    }
}
