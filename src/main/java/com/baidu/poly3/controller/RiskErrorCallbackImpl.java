/*
 * Implements the controller's risk error callback so that both outcomes end the flow with the same
 * fixed finish message. Confirming first opens the returned error URL in a PolyWebViewActivity,
 * but only when that URL is neither null nor empty.
 */
package com.baidu.poly3.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.poly3.widget.activity.PolyWebViewActivity;

class RiskErrorCallbackImpl implements RiskController.RiskErrorCallback {

    final RiskController riskController;

    RiskErrorCallbackImpl(RiskController riskController) {
        this.riskController = riskController;
    }

    @Override
    public void onCancel(Activity activity) {
        // This is the same message string that onConfirm passes, so callers cannot tell the two
        // paths apart from it.
        riskController.finishWithCode(activity, "risk error logic type factor block");
    }

    @Override
    public void onConfirm(Activity activity, String errorUrl) {
        if (!TextUtils.isEmpty(errorUrl)) {
            //风控出错返回了errorUrl，跳转到该地址
            activity.startActivity(PolyWebViewActivity.createIntent(activity, errorUrl));
        }
        //错误处理同onCancel();
        riskController.finishWithCode(activity, "risk error logic type factor block");
    }
}
