/*
 * Queries one order's state by either the cooperator's order serial or the cash order serial, and
 * parses the reply into a PayOrder. The two factories differ only in the action and in which key
 * fieldName names. buildParams sends that key with its value, plus the token. verifyResult checks
 * the required fields in a fixed order, fails on the first missing or malformed one, and stores
 * optional fields as they come.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.model.AmountUtil;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

public class OrderQueryRequest extends BaseRequest<PayOrder> {

  /**
   * A factory sets this to the key the server expects, and buildParams uses it as a JSON key; the
   * constructor alone leaves it unset.
   */
  public String fieldName;
  public String fieldValue;
  public String accessToken;

  public static OrderQueryRequest createCooperatorOrderQuery(Context context, String accessToken, String cooperatorOrderSerial) {
    OrderQueryRequest request = new OrderQueryRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance());
    request.setEncryptType(4);
    request.setAction((short) 305);
    request.fieldName = "CooperatorOrderSerial";
    request.fieldValue = cooperatorOrderSerial;
    request.accessToken = accessToken;
    return request;
  }

  public static OrderQueryRequest createCashOrderQuery(Context context, String accessToken, String cashOrderSerial) {
    OrderQueryRequest request = new OrderQueryRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance());
    request.setEncryptType(4);
    request.setAction((short) 304);
    request.fieldName = "CashOrderSerial";
    request.fieldValue = cashOrderSerial;
    request.accessToken = accessToken;
    return request;
  }

  public OrderQueryRequest(Context context, String path, ProtocolContext protocolContext) {
    super(context, path, protocolContext);
  }

  @Override
  public JSONObject buildParams(ProtocolContext ctx) throws JSONException {
    JSONObject params = new JSONObject();
    params.put(fieldName, fieldValue);
    params.put("AccessToken", accessToken);
    return params;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method,Pair2<String,PayOrder> result, JSONObject json) {
    if (method != 0) {
      return true;
    }

    PayOrder order = new PayOrder();

    // BackgroundUrl and PayDesc are optional and stored without checks.
    String urlPayCallback = JsonUtils.optString(json, "BackgroundUrl");
    order.setCreateTime(urlPayCallback);
    String desc = JsonUtils.optString(json, "PayDesc");
    order.setRemark(desc);

    // Required fields are checked in this order: CashOrderSerial, CooperatorOrderSerial,
    // OrderMoney, OrderStatus, StatusMsg. The first failure sets result.first and returns false.
    String cashOrderSerial = JsonUtils.optString(json, "CashOrderSerial");
    if (TextUtils.isEmpty(cashOrderSerial)) {
      result.first = absentError("CashOrderSerial");
      return false;
    }
    order.onRemark(cashOrderSerial);

    String cooperatorOrderSerial = JsonUtils.optString(json, "CooperatorOrderSerial");
    if (TextUtils.isEmpty(cooperatorOrderSerial)) {
      result.first = absentError("CooperatorOrderSerial");
      return false;
    }
    order.setAppName(cooperatorOrderSerial);

    String orderMoney = JsonUtils.optString(json, "OrderMoney");
    if (TextUtils.isEmpty(orderMoney)) {
      result.first = absentError("OrderMoney");
      return false;
    }
    orderMoney = orderMoney.trim();

    try {
      // The amount is converted to cents as the other order requests do; "5" gives 500.
      order.setTime(AmountUtil.toCents(Double.parseDouble(orderMoney)));
    } catch (Exception e) {
      // A non-numeric OrderMoney gives a format error, distinct from the absent error above.
      result.first = formatError("OrderMoney");
      return false;
    }


    String status = JsonUtils.optString(json, "OrderStatus");
    if (TextUtils.isEmpty(status)) {
      result.first = absentError("OrderStatus");
      return false;
    }
    status = status.trim();
    // OrderStatus must parse as 0, 1 or 2; a non-integer or any other number is a format error.
    // For example, "3" is rejected, while " 2 " passes after trimming.
    try {
      int inputStatus = Integer.parseInt(status);
      switch (inputStatus) {
        case 0:
        case 1:
        case 2:
          order.setState(inputStatus);
          break;
        default:
          result.first = formatError("OrderStatus");
          return false;
      }
    } catch (Exception e) {
      result.first = formatError("OrderStatus");
      return false;
    }

    String statusMsg=JsonUtils.optString(json,"StatusMsg");
    if (TextUtils.isEmpty(statusMsg)) {
      result.first = absentError("StatusMsg");
      return false;
    }
    order.setOrderNo(statusMsg);

    // ActivityInfo is optional and set only when non-empty, so an empty value leaves that order
    // field at its default.
    String ex=JsonUtils.optString(json,"ActivityInfo");
    if(!TextUtils.isEmpty(ex)){
      order.setAmount(ex);
    }

    result.second = order;
    return true;
  }
  @Override
  public String getPath(){
    // A non-empty configured cash-call URL replaces the constructor path at call time.
    if(!TextUtils.isEmpty(UrlConfig.cashCallUrl)){
      return UrlConfig.cashCallUrl;
    }
    return super.getPath();
  }
}
