/*
 * Left button of a factor dialog. It shows caller-supplied text and gives its listener the logic
 * type, factor tag and text for the click report, plus the callback and activity for onCancel.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class FactorLeftAltButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;
    final String leftText;
    final String logicType;
    final String factorTag;
    /**
     * May be null, in which case the listener only reports the click and dismisses the dialog.
     */
    final RiskController.RiskErrorCallback callback;

    FactorLeftAltButton(
            RiskController riskController,
            String leftText,
            String logicType,
            String factorTag,
            RiskController.RiskErrorCallback callback,
            Activity activity) {
        this.riskController = riskController;
        this.leftText = leftText;
        this.logicType = logicType;
        this.factorTag = factorTag;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public String getButtonText() {
        return leftText;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Builds a new listener on each call, and that listener reads these final fields when
        // clicked.
        return new FactorLeftAltClickListener(this);
    }

}
