/*
 * Handles clicks on FactorRightButton, computing the token when clicked from the button's fields
 * instead of taking a stored value.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;
import android.util.Base64;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.widget.CommonDialog;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Builds the token from logicType and factorTag, reports event RISK_DIALOG_RIGHT_CLICK, then passes the token to the
 * callback's onConfirm.
 */
class FactorRightClickListener implements CommonDialog.OnButtonClinckListener {

    final FactorRightButton button;

    FactorRightClickListener(FactorRightButton button) {
        this.button = button;
    }

    @Override
    public void onClick(Dialog dialog) {
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.RISK_DIALOG_RIGHT_CLICK)
                .put("logicType", button.logicType).put("factorTag", button.factorTag)
                .put("rightButton", button.rightText)
        );
        dialog.dismiss();
        // For example, logicType "1" and factorTag "a" give {"logicType":"1","factorTag":"a"}. A
        // null field is left out, because JSONObject.put with a null value removes that key.
        JSONObject json = new JSONObject();
        try {
            json.put("logicType", button.logicType);
            json.put("factorTag", button.factorTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("RiskController#doFactorAlert#callPay:" + json.toString());
        // Encodes the UTF-8 bytes as Base64 with NO_WRAP, so the token has no line breaks however
        // long the JSON is.
        String passVerify = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        if (button.callback != null) {
            button.callback.onConfirm(button.activity, passVerify);
        }
    }

}
