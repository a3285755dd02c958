/*
 * Cancel button labelled 取消 that keeps only the controller, because its listener acts through the
 * controller's result view and needs no activity.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

class CancelButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;

    CancelButton(RiskController riskController) {
        this.riskController = riskController;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new CancelClickListener(CancelButton.this);
    }

    @Override
    public String getButtonText() {
        return "取消";
    }
}
