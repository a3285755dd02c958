/*
 * Creates the cashier-order request and turns its JSON reply into a CashOrderInfo. createRequest
 * sets the fixed action, encryption type and mode on a new instance. verifyResult reads the
 * CashOrderSerial field as the serial and the Parameter field as the trade token, stores the
 * result in resultData.second, and reports success for every reply, whatever errno is.
 */
package app.paycenter.cashier;

import android.content.Context;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.pay.order2.BaseOrderRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

import org.json.JSONObject;

public class CashOrderRequest extends BaseOrderRequest<CashOrderInfo>  {

    public CashOrderRequest(Context context, PayItem<?> payItem, PayOrder payInfo) {
        super(context, payItem, payInfo);
    }

    public static CashOrderRequest createRequest(Context context, PayItem<?> payItem, PayOrder payInfo) {
        CashOrderRequest request = new CashOrderRequest(context, payItem, payInfo);
        request.setAction((short) 399);
        request.setEncryptType(4);
        request.setMode(0);
        return request;
    }

    @Override
    public boolean verifyResult(ProtocolContext context, int errno, Pair2<String, CashOrderInfo> resultData, JSONObject resultSource) {
        // The fields are read from the raw JSON source, not from resultData, and errno is not
        // checked here.
        String serial = JsonUtils.optString(resultSource, "CashOrderSerial");
        String parameter = JsonUtils.optString(resultSource, "Parameter");
        CashOrderInfo order = new CashOrderInfo();
        order.setSerial(serial);
        order.setTradeToken(parameter);
        resultData.second = order;
        return true;
    }

}
