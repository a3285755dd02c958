/*
 * Creates a plain cash order with no pay item and returns only the cash order serial. Mode 0 means
 * no tracking runs after success.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

public class CashOrderRequest extends BaseOrderRequest<OrderSerialResult> {

    public CashOrderRequest(Context context, PayItem<?> payType, PayOrder orderInfo) {
        super(context, payType, orderInfo);
    }

    public static CashOrderRequest create(Context context, PayOrder orderInfo) {
        // With payType null, the base class leaves PayType and PayID out of the parameters.
        CashOrderRequest request = new CashOrderRequest(context, null, orderInfo);
        request.setAction((short) 369);
        request.setEncryptType(4);
        request.setMode(0);
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext context) throws JSONException {
        // These keys are written after the base call, so MergePayment is always "" and CpRate
        // always "0", whatever setMergePayment or the order's coin ratio supplied.
        JSONObject object = super.buildParams(context);
        object.put("MergePayment", "");
        object.put("CpRate", "0");

        return object;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int rc, final Pair2<String, OrderSerialResult> result, JSONObject responseObject) {
        // A nonzero rc is passed through as true. rc 0 without a serial fails with an absent-field
        // error.
        if (rc == 0) {
            String orderSerial = JsonUtils.optString(responseObject, "CashOrderSerial");
            if (!TextUtils.isEmpty(orderSerial)) {
                final OrderSerialResult orderSerialResult = new OrderSerialResult();
                orderSerialResult.setSerial(orderSerial);
                result.second = orderSerialResult;
            } else {
                result.first = absentError("CashOrderSerial");
                return false;
            }
        }

        return true;
    }
}
