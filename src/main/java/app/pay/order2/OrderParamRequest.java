/*
 * Creates an order-parameter request through BaseOrderRequest and parses the reply into an
 * OrderParam. The factory sets action, mode and encryption type, and the parameters come from the
 * base class. verifyResult requires both CashOrderSerial and Parameter.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

public class OrderParamRequest extends BaseOrderRequest<OrderParam> {

  public OrderParamRequest(Context context, PayItem<?> channelInfo, PayOrder param) {
    super(context, channelInfo, param);
  }

  public static OrderParamRequest createOrderParam(Context context,PayItem<?> channelInfo,PayOrder param) {
    OrderParamRequest request = new OrderParamRequest(context, channelInfo, param);
    request.setAction((short) 352);
    request.setMode(4);
    request.setEncryptType(4);
    return request;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method,Pair2<String,OrderParam> result, JSONObject json) {
    // For method 0, the serial is checked before the parameter, so a reply missing both reports
    // CashOrderSerial.
    if (method != 0) {
      return true;
    }
    String cashOrderSerial = JsonUtils.optString(json, "CashOrderSerial");
    if (TextUtils.isEmpty(cashOrderSerial)) {
      result.first = absentError("CashOrderSerial");
      return false;
    }
    String param = JsonUtils.optString(json, "Parameter");
    if (TextUtils.isEmpty(param)) {
      result.first = absentError("Parameter");
      return false;
    }
    OrderParam orderParam=new OrderParam();
    orderParam.setParameter(param);
    orderParam.setCashOrderSerial(cashOrderSerial);
    result.second = orderParam;
    return true;
  }
}
