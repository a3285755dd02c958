/*
 * Right button of a factor dialog that holds the text, logic type, factor tag, callback and
 * activity. Unlike FactorRightAltButton, it stores no extra value, because its listener builds the
 * token itself.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class FactorRightButton extends CommonDialog.ButtonViewEntity{

    final RiskController riskController;
    final Activity activity;
    final String rightText;
    final String logicType;
    final String factorTag;
    /**
     * Optional. When it is null, the listener still reports and dismisses but confirms nothing.
     */
    final RiskController.RiskErrorCallback callback;

    FactorRightButton(
            RiskController riskController,
            String rightText,
            String logicType,
            String factorTag,
            RiskController.RiskErrorCallback callback,
            Activity activity) {
        this.riskController = riskController;
        this.rightText = rightText;
        this.logicType = logicType;
        this.factorTag = factorTag;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return rightText;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a fresh listener on each call.
        return new FactorRightClickListener(this);
    }
}
