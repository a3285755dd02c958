/*
 * Creates an SDK cash order through BaseOrderRequest and parses the reply into a CashOrderResult.
 * buildParams extends the base parameters with the calling app's package name. verifyResult
 * requires only a numeric Status and copies the serial and jump info as read.
 */
package app.pay.order2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

public class SdkOrderRequest extends BaseOrderRequest<CashOrderResult> {

  public SdkOrderRequest(Context context, PayItem<?> channelInfo, PayOrder param) {
    super(context, channelInfo, param);
  }

  public static SdkOrderRequest createSdkOrder(Context context, PayItem<?> channelInfo, PayOrder param) {
    SdkOrderRequest request = new SdkOrderRequest(context, channelInfo, param);
    request.setMode(4);
    request.setAction((short) 387);
    return request;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method, Pair2<String,CashOrderResult> result, JSONObject json) {
    if (method != 0) {
      return true;
    }
    // Status is the only required field: missing it gives a format error, while a missing serial
    // or jump info still returns true.
    Number status = JsonUtils.optNumber(json, "Status");
    if (status == null) {
      result.first = formatError("Status");
      return false;
    }
    String cashOrderSerial = JsonUtils.optString(json, "CashOrderSerial");
    String jumpInfo = JsonUtils.optString(json,"JumpInfo");
    CashOrderResult cashOrderResult = new CashOrderResult();
    cashOrderResult.setStatus(status.intValue());
    cashOrderResult.setCashOrderSerial(cashOrderSerial);
    cashOrderResult.setJumpInfo(jumpInfo);
    result.second = cashOrderResult;
    return true;
  }

  @Override
  public JSONObject buildParams(ProtocolContext ctx) throws JSONException {
    // The base parameters are built first, so the package name is added to them rather than
    // replacing them.
    JSONObject params=super.buildParams(ctx);
    params.put("SdkPackageName",getContext().getPackageName());
    return params;
  }
}
