/*
 * Handles clicks on FactorRightAltButton: reports logicType, factorTag and rightButton, dismisses
 * the dialog, then calls onConfirm with the button's extraValue.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.widget.CommonDialog;

class FactorRightAltClickListener implements CommonDialog.OnButtonClinckListener {

    final FactorRightAltButton button;

    FactorRightAltClickListener(FactorRightAltButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.RISK_DIALOG_RIGHT_CLICK)
                .put("logicType", button.logicType).put("factorTag", button.factorTag)
                .put("rightButton", button.rightText)
        );
        dialog.dismiss();
        // With a null callback, only the report and dismissal happen. A null extraValue is passed
        // on as it is.
        if (button.callback != null) {
            button.callback.onConfirm(button.activity, button.extraValue);
        }
    }

}
