package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.widget.CommonDialog;

/**
 * Reports event RISK_DIALOG_LEFT_CLICK with logic type, factor tag and left text before dismissing, so the report
 * is sent whatever the callback does.
 */
class FactorLeftClickListener implements CommonDialog.OnButtonClinckListener {

    final FactorLeftButton button;

    FactorLeftClickListener(FactorLeftButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.RISK_DIALOG_LEFT_CLICK)
                .put("logicType", button.logicType)
                .put("factorTag", button.factorTag)
                .put("leftButton", button.leftText)
        );
        dialog.dismiss();
        if (button.callback != null) {
            button.callback.onCancel(button.activity);
        }
    }
}
