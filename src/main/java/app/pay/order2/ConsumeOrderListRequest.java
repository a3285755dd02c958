/*
 * Fetches one page of consumed orders and parses it into a ConsumeOrderPage. create stores the
 * access token, order type, time filter and paging values in public fields, and buildParams sends
 * them unchanged. verifyResult requires TotalPage and OrderList, then requires each entry to carry
 * nine non-empty string fields. The first missing field or malformed entry fails the whole page,
 * so a partial list is never returned. getPath prefers UrlConfig.cashCallUrl when it is set.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOrderListRequest extends BaseRequest<ConsumeOrderPage> {
    /**
     * These fields are public and set by create; changing them before sending changes what
     * buildParams produces.
     */
    public String accessToken;
    public String orderType;
    public String orderTime ;
    public int pageSize;
    public int pageIndex;

    public ConsumeOrderListRequest(Context context, String path, ProtocolContext pc) {
        super(context, path, pc);
    }


    public static ConsumeOrderListRequest create(Context context, String accessToken, String orderType, String orderTime, int pageSize,
                                                 int pageIndex) {
        ConsumeOrderListRequest request = new ConsumeOrderListRequest(
                context, UrlConfig.cashCallUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.setAction((short) 0x12F);
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc) throws JSONException {
        JSONObject json = new JSONObject();
        // When a value is null, JSONObject.put removes the key, so that parameter is simply
        // absent.
        json.put("AccessToken", accessToken);
        json.put("OrderType", orderType);
        json.put("OrderTime", orderTime);
        // Page size and index are sent as JSON numbers, unlike the string fields above.
        json.put("PageSize", pageSize);
        json.put("PageIndex", pageIndex);
        return json;
    }

    @Override
    public boolean verifyResult(ProtocolContext pc, int code, Pair2<String, ConsumeOrderPage> res,JSONObject json) {
        // A nonzero code returns true and leaves res untouched.
        if (code != 0) {
            return true;
        }

        String key = "TotalPage";
        // TotalPage must be present as a number; if it is missing, parsing fails before the order
        // list is read.
        Number totalPage = JsonUtils.optNumber(json, key);
        if (totalPage == null) {
            res.first = absentError(key);
            return false;
        }

        key = "OrderList";
        // A missing OrderList fails, but an empty array is valid.
        JSONArray jsonArray = JsonUtils.optJSONArray(json,key);
        if (jsonArray == null) {
            res.first = absentError(key);
            return false;
        } else {
            List<ConsumeOrder> orderList = new ArrayList<>();

            // With zero entries the loop is skipped, and the page holds an empty list plus
            // TotalPage.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Throws JSONException when an element is not an object; the catch below
                        // reports it as a format error.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // key is reassigned before each lookup so absentError names the exact
                        // missing field, e.g. "ItemName" when only that one is empty.
                        key="AppName";
                        String appName = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(appName)){
                            res.first = absentError(key);
                            return false;
                        }

                        key="OrderType";
                        // This local shadows the orderType field. The value read here is the
                        // entry's own type, not the filter that was sent.
                        String orderType = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(orderType)){
                            res.first = absentError(key);
                            return false;
                        }
                        key="CashOrderSerial";
                        String cashOrderSerial = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(cashOrderSerial)){
                            res.first = absentError(key);
                            return false;
                        }
                        key="ItemName";
                        String itemName = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(itemName)){
                            res.first = absentError(key);
                            return false;
                        }
                        key="Amount";
                        String amount = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(amount)){
                            res.first = absentError(key);
                            return false;
                        }

                        key="StartDateTime";
                        String startDateTime = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(startDateTime)){
                            res.first = absentError(key);
                            return false;
                        }
                        key="OrderStatus";
                        String orderStatus = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(orderStatus)){
                            res.first = absentError(key);
                            return false;
                        }
                        key="StateMsg";
                        String stateMsg = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(stateMsg)){
                            res.first = absentError(key);
                            return false;
                        }
                        key="PayName";
                        String payName = JsonUtils.optString(jsonObject,key);
                        if (TextUtils.isEmpty(payName)){
                            res.first = absentError(key);
                            return false;
                        }
                        // All nine values have passed their checks by this point, so every stored
                        // ConsumeOrder has non-empty fields.
                        ConsumeOrder order = new ConsumeOrder(appName,orderType,cashOrderSerial,itemName,
                                amount,startDateTime,orderStatus,stateMsg,payName);
                        orderList.add(order);

                    } catch (JSONException e) {
                        // The format error names OrderList as a whole rather than the key being
                        // read, and any orders parsed so far are dropped.
                        res.first = formatError("OrderList");
                        return false;
                    }
                }
            }

              // intValue truncates the total to an int, e.g. 3.0 becomes 3.
              res.second = new ConsumeOrderPage(orderList,totalPage.intValue());

            return true;
        }
    }

    @Override
    public String getPath() {
        // Read on each call; when cashCallUrl is empty, the base class path is used.
        if (!TextUtils.isEmpty(UrlConfig.cashCallUrl)) {
            return UrlConfig.cashCallUrl;
        } else {
            return super.getPath();
        }
    }
}
