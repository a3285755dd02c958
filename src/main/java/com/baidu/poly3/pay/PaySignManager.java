/*
 * Process-wide singleton that keeps one listener each for signing, auto-signing, pay results and
 * actions, and routes results back to them. The start methods store user params in PayStateStore,
 * launch the UI (a dialog for signing, an Activity for auto-signing) and then register the
 * listener; the notify methods deliver the later results. Sign, auto-sign and pay listeners are
 * one-shot and are cleared after their first delivered result. The action listener persists until
 * a pay result is delivered. The fields are not synchronized.
 */
package com.baidu.poly3.pay;

import android.app.Activity;
import android.content.Intent;

import com.baidu.poly3.ICashier;
import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.listener.PolyActionListener;
import com.baidu.poly3.listener.PolyAutoSignResultListener;
import com.baidu.poly3.listener.PolySignResultListener;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.pay.error.PayErrorReporter;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.statistics.StatisticsTimer;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.activity.PolyAutoSignActivity;
import com.baidu.poly3.widget.sign.ApplySignDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySignManager {

    private static volatile PaySignManager instance;

    private PolySignResultListener signResultListener;

    private PolyAutoSignResultListener autoSignResultListener;

    private ICashier.PayResultListener payResultListener;

    private PolyActionListener actionListener;

    private PaySignManager() {
    }

    /**
     * The whole method is synchronized, so concurrent first calls still create one instance; every
     * call takes the lock.
     */
    public synchronized static PaySignManager getInstance() {
        if (instance == null) {
            instance = new PaySignManager();
        }
        return instance;
    }

    private void clearActionListener() {
        this.actionListener = null;
    }

    private void clearAutoSignListener() {
        this.autoSignResultListener = null;
    }

    /**
     * Clearing the pay listener also drops the action listener, so actions after a delivered pay
     * result are not forwarded until setActionListener is called again.
     */
    private void clearPayListener() {
        this.payResultListener = null;
        clearActionListener();
    }

    private void clearSignListener() {
        this.signResultListener = null;
    }

    /**
     * Params are stored under "TYPE_PAY" before the dialog opens. Starting a new sign replaces any
     * pending listener without notifying it.
     */
    public void startSign(Activity activity, PolyParam param, IChannelAuth paySign,
            PolySignResultListener listener) {
        PayStateStore.getInstance().storeParams("TYPE_PAY", param.getUserParams());
        ApplySignDialog.start(activity, param, paySign);
        setSignListener(listener);
    }

    /**
     * 签约页面返回信息
     */
    public void notifySignResult(int resultCode, int subCode,
                                 String resultDesc, JSONObject extraInfo) {
        // A result arriving with no registered listener is ignored, as is a second result for the
        // same flow.
        if (signResultListener != null) {
            Logger.info(PaySignManager.class.getSimpleName() + resultCode + ",subCode:" + subCode + ",resultDesc:" + resultDesc);
            this.signResultListener.onResult(resultCode, subCode, resultDesc, extraInfo);
            // Cleared after delivery so each registered listener gets at most one result.
            clearSignListener();
        }
    }

    private void setSignListener(PolySignResultListener listener) {
        this.signResultListener = listener;
    }

    /**
     * Cleared by notifyPayResult after one delivery, not by any start method.
     */
    public void setPayResultListener(ICashier.PayResultListener listener) {
        this.payResultListener = listener;
    }

    public ICashier.PayResultListener getPayResultListener() {
        return payResultListener;
    }

    public void setActionListener(PolyActionListener listener) {
        this.actionListener = listener;
    }

    public void notifyAction(int resultCode, int subCode, JSONObject extraInfo) {
        if (this.actionListener != null) {
            Logger.info(resultCode + ",subCode:" + subCode
                    + ",extraInfo:" + (extraInfo == null ? "" : extraInfo.toString()));
            // A null extraInfo becomes an empty object so that code and subCode are always
            // present. A non-null extraInfo is changed in place, so the caller's object gains
            // these keys. Example: notifyAction(2, 5, null) passes {"code":2,"subCode":5} to both
            // the listener and the reporter.
            if (extraInfo == null) {
                extraInfo = new JSONObject();
            }

            try {
                extraInfo.put("code", resultCode);
                extraInfo.put("subCode", subCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Unlike the other notify methods, this one does not clear its listener, so every
            // action reaches it.
            this.actionListener.onResult(resultCode, subCode, extraInfo);
            // Reporting happens only when a listener is registered, and only after the listener
            // returns.
            PayErrorReporter.report(resultCode, subCode, extraInfo);
        }
    }

    public void notifyPayResult(int resultCode, String resultDesc, JSONObject extraInfo) {
        if (this.payResultListener != null) {
            Logger.info(resultCode + ",resultDesc:" + resultDesc);
            this.payResultListener.onResult(resultCode, resultDesc, extraInfo);
            // Delivery clears both the pay listener and the action listener.
            clearPayListener();
        }
    }

    /**
     * 开启智能签约
     */
    public void startAutoSign(Activity activity, PolyParam param, IChannelAuth paySign,
            PolyAutoSignResultListener autoSignListener) {
        // Uses a key separate from the plain sign flow, so the two flows' params are stored apart.
        PayStateStore.getInstance().storeParams("TYPE_AUTO_SIGN", param.getUserParams());
        StatisticsTimer.mark("", System.currentTimeMillis());
        int panelType = LifeEventController.getInstance().getAutoSignPanelType(param);
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.ENTER_AUTO_SIGN)
                .put("panelType", panelType));
        //启动智能签约activity
        Intent rest = PolyAutoSignActivity.createIntent(activity, param, paySign);
        // startActivity returns before the new Activity runs, so the listener registered next is
        // in place before that Activity can report.
        activity.startActivity(rest);
        setAutoSignListener(autoSignListener);
    }

    private void setAutoSignListener(PolyAutoSignResultListener listener) {
        this.autoSignResultListener = listener;
    }

    /**
     * 签约页面返回信息
     */
    public void notifyAutoSignResult(int resultCode, int subCode,
                                     String resultDesc, JSONObject extraInfo) {
        // Follows the same one-shot pattern as notifySignResult, logged under its own tag.
        if (this.autoSignResultListener != null) {
            Logger.d("AutoSignTag", resultCode + ",subCode:" + subCode + ",resultDesc:" + resultDesc);
            this.autoSignResultListener.onResult(resultCode, subCode, resultDesc, extraInfo);
            clearAutoSignListener();
        }
    }
}
