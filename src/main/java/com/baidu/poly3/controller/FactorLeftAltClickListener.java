/*
 * Click handler for FactorLeftAltButton that reads every value it needs from that button's fields
 * at the moment of the click.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.widget.CommonDialog;

/**
 * Same as the plain left listener: reports RISK_DIALOG_LEFT_CLICK then calls onCancel.
 */
class FactorLeftAltClickListener implements CommonDialog.OnButtonClinckListener {

    final FactorLeftAltButton button;

    FactorLeftAltClickListener(FactorLeftAltButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        // Reports before the dismiss and before the callback, so the event goes out even if the
        // callback ends the activity. The keys logicType, factorTag and leftButton carry the
        // button's values.
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.RISK_DIALOG_LEFT_CLICK)
                .put("logicType", button.logicType)
                .put("factorTag", button.factorTag)
                .put("leftButton", button.leftText)
        );
        dialog.dismiss();
        // With no callback, the click only reports and closes the dialog.
        if (button.callback != null) {
            button.callback.onCancel(button.activity);
        }
    }
}
