/*
 * Holds one agreement's name and two flags, built either directly with create or from server JSON
 * with parseToModel. Identity rests on the name alone, compared without case. Two models for the
 * same agreement with different flags are therefore equal and collapse into one in a set.
 */
package com.baidu.poly3.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** One agreement of the pay panel: whether the user ticked it and whether it still needs a guide. */
public class AgreementModel {
    private String agreementName;
    private boolean checked;
    private boolean needGuided;

    public static AgreementModel create(String agreementName, boolean checked, boolean needGuided) {
        AgreementModel model = new AgreementModel();
        model.agreementName = agreementName;
        model.checked = checked;
        model.needGuided = needGuided;
        return model;
    }

    /** {"agreementName":..,"checked":..,"needGuided":..}; null without a name. */
    public static AgreementModel parseToModel(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("agreementName"))) {
            return null;
        }
        // checked and needGuided default to false when absent.
        return create(json.optString("agreementName"), json.optBoolean("checked"), json.optBoolean("needGuided"));
    }

    public String getAgreementName() {
        return agreementName;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNeedGuided() {
        return needGuided;
    }

    /** Agreements are the same when their names are, ignoring case. */
    @Override
    public boolean equals(Object o) {
        return o instanceof AgreementModel && agreementName != null
                && agreementName.equalsIgnoreCase(((AgreementModel) o).agreementName);
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps hashCode consistent with equalsIgnoreCase: "Privacy" and "PRIVACY" are
        // equal and hash alike.
        return agreementName == null ? 0 : agreementName.toLowerCase().hashCode();
    }
}
