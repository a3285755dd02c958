/*
 * Requests one page of order history from the cash call URL and parses the reply into a
 * BeanOrderPage. create sets the action code, the encryption type and every query value as a
 * string, and buildParams sends them unchanged. verifyResult requires a TotalPage number and an
 * OrderList array, and turns each entry into a BeanOrder. The whole page fails with an error at
 * the first entry that lacks a required field or is not an object.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

public class BeanOrderListRequest extends BaseRequest<BeanOrderPage> {

    public String accessToken;
    public String orderType;
    public String orderTime;
    public String pageSize;
    public String pageIndex;

    /**
     * The base class stores path, but getPath returns the cash call URL whenever that URL is
     * non-empty.
     */
    public BeanOrderListRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    /**
     * Page size and index are passed and sent as strings; nothing here checks that they are
     * numeric.
     */
    public static BeanOrderListRequest create(Context context, String token, String type, String time, String size, String index) {
        BeanOrderListRequest request = new BeanOrderListRequest(context, UrlConfig.cashCallUrl, ProtocolContext.getDefault());
        request.setEncryptType(4);
        request.setAction((short) 302);
        request.accessToken = token;
        request.orderType = type;
        request.orderTime = time;
        request.pageSize = size;
        request.pageIndex = index;
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext context) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        object.put("OrderType", orderType);
        object.put("OrderTime", orderTime);
        object.put("PageSize", pageSize);
        object.put("PageIndex", pageIndex);
        return object;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int rc, Pair2<String, BeanOrderPage> result, JSONObject responseObject) {
        // Only rc 0 is parsed; any other code returns true without setting result.
        if (rc == 0) {
            int totalPage = 0;
            // intValue truncates a fractional total; for example, 3.7 becomes 3.
            Number value = JsonUtils.optNumber(responseObject, "TotalPage");
            if (value != null) {
                totalPage = value.intValue();
                JSONArray orderArray = JsonUtils.optJSONArray(responseObject, "OrderList");
                if (orderArray != null) {
                    List<BeanOrder> orderList = new ArrayList<>();
                    // An empty array gives a page with an empty list and the reported page total.
                    if (orderArray.length() > 0) {
                        for (int i = 0; i < orderArray.length(); i++) {
                            try {
                                JSONObject order = orderArray.getJSONObject(i);

                                // Required fields are checked in this order: OrderType,
                                // OrderSerial, Amount, StartDateTime, Channel. The first missing
                                // one names the error, and the page is dropped along with any
                                // entries already parsed.
                                Number orderTypeNumber = JsonUtils.optNumber(order, "OrderType");
                                if (orderTypeNumber == null) {
                                    result.first = absentError("OrderType");
                                    return false;
                                }
                                int orderType = orderTypeNumber.intValue();

                                String orderSerial = JsonUtils.optString(order, "OrderSerial");
                                if (TextUtils.isEmpty(orderSerial)) {
                                    result.first = absentError("OrderSerial");
                                    return false;
                                }

                                String amount = JsonUtils.optString(order, "Amount");
                                if (TextUtils.isEmpty(amount)) {
                                    result.first = absentError("Amount");
                                    return false;
                                }

                                String startDateTime = JsonUtils.optString(order, "StartDateTime");
                                if (TextUtils.isEmpty(startDateTime)) {
                                    result.first = absentError("StartDateTime");
                                    return false;
                                }

                                String channel = JsonUtils.optString(order, "Channel");
                                if (TextUtils.isEmpty(channel)) {
                                    result.first = absentError("Channel");
                                    return false;
                                }

                                // OrderMoney and ItemName are optional and may be empty.
                                String orderMoney = JsonUtils.optString(order, "OrderMoney");
                                String itemName = JsonUtils.optString(order, "ItemName");

                                orderList.add(new BeanOrder(orderType, orderSerial, amount, startDateTime, channel, orderMoney, itemName));
                            } catch (JSONException e) {
                                // getJSONObject throws when an element is not an object, and that
                                // is reported as a format error on OrderList.
                                result.first = formatError("OrderList");
                                return false;
                            }
                        }
                    }
                    BeanOrderPage orderPage = new BeanOrderPage(orderList, totalPage);
                    result.second = orderPage;
                } else {
                    // A missing array or a missing total is reported as an absent-field error and
                    // fails verification.
                    result.first = absentError("OrderList");
                    return false;
                }
            } else {
                result.first = absentError("TotalPage");
                return false;
            }
        }

        return true;
    }

    @Override
    public String getPath() {
        if(!TextUtils.isEmpty(UrlConfig.cashCallUrl)) {
            return UrlConfig.cashCallUrl;
        }
        return super.getPath();
    }
}
