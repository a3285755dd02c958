/*
 * Right button of a factor dialog whose listener reports the click and then confirms through the
 * callback. It passes extraValue unchanged instead of building a value when clicked.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class FactorRightAltButton extends CommonDialog.ButtonViewEntity{

    final RiskController riskController;
    final Activity activity;
    final String rightText;
    final String logicType;
    final String factorTag;
    final RiskController.RiskErrorCallback callback;
    /**
     * Passed unchanged as the second argument of onConfirm, and the callback decides what it
     * means. For example, RiskBlockCallback opens it as a page when it is not empty.
     */
    final String extraValue;

    FactorRightAltButton(
            RiskController riskController,
            String rightText,
            String logicType,
            String factorTag,
            RiskController.RiskErrorCallback callback,
            Activity activity,
            String extraValue) {
        this.riskController = riskController;
        this.rightText = rightText;
        this.logicType = logicType;
        this.factorTag = factorTag;
        this.callback = callback;
        this.activity = activity;
        this.extraValue = extraValue;
    }

    @Override
    public String getButtonText() {
        return rightText;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        // Returns a new listener on each call, which reads these fields when clicked.
        return new FactorRightAltClickListener(this);
    }
}
