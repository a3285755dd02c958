/*
 * Left button of a factor dialog. It keeps the caller's label, logic type and factor tag for the
 * click report, and the callback and activity that FactorLeftClickListener passes to onCancel.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class FactorLeftButton extends CommonDialog.ButtonViewEntity {

    final RiskController riskController;
    final Activity activity;
    final String leftText;
    final String logicType;
    final String factorTag;
    /**
     * Optional. When it is null, clicking still reports the event and dismisses the dialog, but
     * nothing is cancelled.
     */
    final RiskController.RiskErrorCallback callback;

    FactorLeftButton(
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
        // Returns a new listener per call, bound to this button's final fields.
        return new FactorLeftClickListener(this);
    }

}
