/*
 * Three entry points build an order-state form, and one private check sends it and sorts the
 * answer into paid or not. queryPayOrder reads the current order from the shared PayStateStore and
 * the channel from PayConfigStore, so both must be filled before it is called. checkSignResult
 * builds its form from a PolyParam and tags it queryType=sign. Every answer is stored in
 * PayStateStore as the query order string before the callback runs.
 */
package com.baidu.poly3.wallet.check;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.payconfig.PayConfigStore;
import com.baidu.poly3.util.param.PolyParam;

import org.json.JSONObject;

/**
 * Asks the server for the state of the current order (or of a sign): onSuccess when it is paid
 * (payStatus 2), onFail with the answer otherwise.
 */
public class PayOrderChecker {
    /** The order of the current pay, as PayStateStore holds it. */
    public static void queryPayOrder(OrderCheckCallback callback) {
        Forms forms = new Forms();
        PayStateStore store = PayStateStore.getInstance();
        forms.put("appKey", store.getAppKey());
        forms.put("dealId", store.getDealId());
        forms.put("tradeToken", store.getTradeToken());
        forms.put("payOrderNo", store.getPayOrderNo());
        forms.put("orderId", store.getOrderId());
        forms.put("payChannel", PayConfigStore.getInstance().getPayChannel());
        check(ApiUrlUtil.getOrderStatusUrl(), forms, callback);
    }

    /** The same query, used after a channel reported its own result. */
    public static void checkPayOrder(OrderCheckCallback callback) {
        queryPayOrder(callback);
    }

    /** Whether the automatic sign of param's token went through. */
    public static void checkSignResult(PolyParam param, OrderCheckCallback callback) {
        Forms forms = PayHttpClient.toForms(param.getUserParams());
        forms.put("queryType", "sign");
        check(ApiUrlUtil.getOrderStatusUrl(), forms, callback);
    }

    private static void check(String url, Forms forms, final OrderCheckCallback callback) {
        // Both branches end in the callback; onFail gets the JSON text of an answer, or the error
        // message when the request itself failed.
        PayHttpClient.getInstance().signedPost(url, forms, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                PayStateStore.getInstance().setQueryOrderString(result.toString());
                // optInt gives 0 when payStatus is missing or not a number, so such an answer
                // counts as not paid.
                if (result.optInt("payStatus") == 2) {
                    callback.onSuccess();
                } else {
                    callback.onFail(result.toString());
                }
            }

            @Override
            public void onError(Throwable t, int code, String msg) {
                callback.onFail(msg);
            }
        });
    }
}
