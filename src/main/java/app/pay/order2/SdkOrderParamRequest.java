/*
 * Creates an SDK order-parameter request through BaseOrderRequest and parses the reply into an
 * SdkOrderResult that wraps an OrderParam. Unlike OrderParamRequest, its factory sets no
 * encryption type. Only Status is required; the serial, parameter and jump info are copied as
 * read.
 */
package app.pay.order2;

import android.content.Context;

import org.json.JSONObject;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

public class SdkOrderParamRequest extends  BaseOrderRequest<SdkOrderResult> {

  public SdkOrderParamRequest(Context context, PayItem<?> channelInfo, PayOrder param) {
    super(context, channelInfo, param);
  }

  public static SdkOrderParamRequest createSdkOrderParam(Context context,PayItem<?> channelInfo,PayOrder param) {
    SdkOrderParamRequest request = new SdkOrderParamRequest(context, channelInfo, param);
    request.setMode(4);
    request.setAction((short) 388);
    return request;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method,Pair2<String,SdkOrderResult> result, JSONObject json) {
    if (method != 0) {
      return true;
    }
    // A missing Status is reported as a format error, not an absent one, and it is the only check,
    // so an empty serial or parameter still succeeds.
    Number status = JsonUtils.optNumber(json, "Status");
    if (status == null) {
      result.first = formatError("Status");
      return false;
    }
    String cashOrderSerial = JsonUtils.optString(json, "CashOrderSerial");
    String param = JsonUtils.optString(json, "Parameter");
    String jumpInfo = JsonUtils.optString(json,"JumpInfo");
    OrderParam orderParam=new OrderParam();
    orderParam.setParameter(param);
    orderParam.setCashOrderSerial(cashOrderSerial);
    SdkOrderResult resultParam =new SdkOrderResult();
    resultParam.setStatus(status.intValue());
    resultParam.setMessage(jumpInfo);
    resultParam.setOrderParam(orderParam);
    result.second = resultParam;
    return true;
  }
}
