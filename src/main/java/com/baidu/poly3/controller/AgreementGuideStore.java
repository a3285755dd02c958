/*
 * Keeps agreement models in memory, searched by name without regard to case. Models come from
 * addAgreement or from a Bundle string that holds a JSON array. restoreAgreements stores each
 * parsed model and copies its guided and checked flags onto the view whose name matches. It then
 * removes the key, so restoring from the same Bundle again does nothing.
 */
package com.baidu.poly3.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly3.model.AgreementModel;
import com.baidu.poly3.widget.AgreementView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 存储协议引导信息，并具有信息还原功能
 */
public class AgreementGuideStore {

    /**
     * Bundle key read by restoreAgreements. The string stored under it must parse as a JSON array
     * of agreement objects.
     */
    private final String agreementGuideInfoKey = "agreementGuideInfo";

    /**
     * Kept in insertion order, and findAgreement returns the first entry whose name matches
     * without regard to case.
     */
    private List<AgreementModel> agreements;

    public AgreementGuideStore() {
        agreements = new ArrayList<>();
    }

    /**
     * 根据传入参数构造协议model并存储
     * @param agreementName 协议名字
     * @param agreePlongChecked 协议是否被勾选
     * @param agreePlongNeedGuided 协议是否被引导过
     */
    public void addAgreement(String agreementName, boolean agreePlongChecked,
                             boolean agreePlongNeedGuided) {
        AgreementModel model = AgreementModel.create(agreementName, agreePlongChecked, agreePlongNeedGuided);
        putAgreement(model);
    }

    /**
     * Returns null for a null or empty name, for an empty list, or when nothing matches. For
     * example, "Privacy" finds a model named "privacy".
     */
    public AgreementModel findAgreement(String agreementName) {
        if (TextUtils.isEmpty(agreementName)) {
            return null;
        }
        if (agreements.size() == 0) {
            return null;
        }
        for (AgreementModel model : agreements) {
            if (agreementName.equalsIgnoreCase(model.getAgreementName())) {
                return model;
            }
        }
        return null;
    }

    /**
     * An unknown name counts as not agreed, so the result is false.
     */
    public boolean isAgreed(String agreementName) {
        AgreementModel model = findAgreement(agreementName);
        if (model == null) {
            return false;
        }
        return model.isChecked();
    }

    /**
     * Skips null models and models with empty names, so every stored entry has a non-empty name.
     */
    private void putAgreement(AgreementModel model) {
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getAgreementName())) {
            return;
        }
        // An entry that AgreementModel's equals treats as equal is removed first, and the new
        // model is then appended at the end.
        if (agreements.contains(model)) {
            agreements.remove(model);
        }
        agreements.add(model);
    }

    /**
     * 根据传入的bundle，解析信息，并还原到传入的view当中
     */
    public void restoreAgreements(Bundle b, AgreementView view) {
        // A missing Bundle or a missing key leaves both the store and the view unchanged.
        if (b == null) {
            return;
        }
        if (!b.containsKey(agreementGuideInfoKey)) {
            return;
        }

        String agreementGuideInfo = b.getString(agreementGuideInfoKey);
        // An empty string skips parsing but still reaches the key removal below.
        if (!TextUtils.isEmpty(agreementGuideInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(agreementGuideInfo);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An entry that is not a JSON object reaches parseToModel as null, and
                        // only non-null results are stored.
                        AgreementModel model = AgreementModel
                                .parseToModel(jsonArray.optJSONObject(i));
                        if (model != null) {
                            putAgreement(model);
                            // Only entries whose name matches the view's name, ignoring case,
                            // update the view. If several match, the flags of the last one win.
                            if (model.getAgreementName().equalsIgnoreCase(view.getAgreementName())) {
                                view.setNeedGuided(model.isNeedGuided());
                                view.setChecked(model.isChecked());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // When the string is not a valid JSON array, nothing is stored, and the key is
                // still removed below.
                e.printStackTrace();
            }
        }
        // Once the key is gone, a later call with the same Bundle returns at the containsKey
        // check.
        b.remove(agreementGuideInfoKey);
    }

}
