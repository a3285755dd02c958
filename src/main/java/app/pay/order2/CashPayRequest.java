/*
 * Submits a payment against an order and parses the serial and account money from the reply. Each
 * of the three factory methods returns an anonymous subclass with its own action code and mode,
 * and its configure sets the summary ratio and legacy count. The base configure throws. A request
 * built with the constructor alone therefore throws from verifyResult once a reply passes the
 * field checks. buildParams adds the optional pay password to the order parameters, and
 * verifyResult builds a CashOrderData and an OrderSummary.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import app.pay.channel2.PayItem;
import app.pay.model.OrderSummary;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.pay.model.AmountUtil;
import app.util2.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPayRequest extends BaseOrderRequest<CashOrderData> {
    /**
     * No factory method sets this field; the caller assigns it, and buildParams sends it as
     * PayPassword only when it is non-empty.
     */
    public String payPassword;


    public static CashPayRequest createMoneyPay(Context context,PayItem<?> payItem,PayOrder order) {
        CashPayRequest request = new CashPayRequest(context,payItem,order) {
            @Override
            public void configure(OrderSummary info) {
                info.setRatio(1.0f);
                info.setLegacyCount(2);
            }
        };
        request.setAction((short) 0x16D);
        request.setEncryptType(4);
        request.setMode(10);
        return request;
    }

    public static CashPayRequest createAccountPay(Context context,PayItem<?> payItem,PayOrder order) {
        CashPayRequest request = new CashPayRequest(context,payItem,order) {
            @Override
            public void configure(OrderSummary info) {
                info.setRatio(1.0f);
                info.setLegacyCount(0);
            }
        };
        request.setAction((short) 0x15E);
        request.setEncryptType(4);
        request.setMode(11);
        return request;
    }

    public static CashPayRequest createCoinPay(Context context, PayItem<?> payItem, PayOrder order) {
        CashPayRequest request = new CashPayRequest(context,payItem,order) {
            @Override
            public void configure(OrderSummary info) {
                info.setRatio(1.0f);
                info.setLegacyCount(1);
            }
        };
        request.setAction((short) 0x16E);
        request.setEncryptType(4);
        request.setMode(1);
        return request;
    }

    public CashPayRequest(Context context, PayItem<?> payItem, PayOrder order) {
        super(context, payItem, order);
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc) throws JSONException {
        JSONObject params = super.buildParams(pc);
        if (!TextUtils.isEmpty(payPassword)) {
            params.put("PayPassword", payPassword);
        }
        return params;
    }

    @Override
    public boolean verifyResult(ProtocolContext pc, int code, Pair2<String, CashOrderData> res, JSONObject json) {
        if (code != 0) {
            return true;
        }
        String key = "CashOrderSerial";

        String serial = JsonUtils.optString(json, key);
        if (TextUtils.isEmpty(serial)) {
            res.first = absentError(key);
            return false;
        } else {
            // Reached only when a serial is present. The account money must also be non-empty, and
            // it is trimmed before parsing.
            key = "AccountMoney";
            String strAmount = JsonUtils.optString(json,key);
            if (TextUtils.isEmpty(strAmount)) {
                res.first = absentError(key);
                return false;
            } else {
                strAmount = strAmount.trim();
            }

            CashOrderData order = new CashOrderData();
            order.setSerial(serial);

            OrderSummary summary = new OrderSummary();
            // Runs the override from the factory that made this request, setting ratio and legacy
            // count before the amount fields. It sits outside the try, so an exception from the
            // base configure is not caught there.
            configure(summary);

            try {
                // If parsing throws, the catch reports a format error under key, which still holds
                // AccountMoney.
                long amount = AmountUtil.toCents(Double.parseDouble(strAmount));
                // If toCents gives 1250, one pass yields amount 125 and ratio 10. For 3000, two
                // passes give 30 and ratio 1, where the break stops the loop. For 0 the loop is
                // skipped and ratio stays 100. Ratio is always 100, 10 or 1, and amount divided by
                // ratio keeps the value of cents divided by 100, e.g. 125/10 = 1250/100.
                int ratio = 100;
                // strip trailing zeros from the amount, shrinking the divisor to match
                while (amount != 0 && amount%10==0){
                    amount = amount/10;
                    ratio = ratio/10;
                    if (ratio == 1) {
                        break;
                    }
                }
                // Total price gets the reduced amount and count gets the matching divisor, e.g.
                // 125 and 10.
                summary.setTotalPrice(amount);
                summary.setCount(ratio);
            } catch (Exception ex) {
                res.first = formatError(key);
                return false;
            }

            order.applyDetails(summary);

            res.second = order;
            return true;
        }
    }

    // overridden by the anonymous subclass of each factory method
    public void configure(OrderSummary info) {
        // Reached only when configure is not overridden, which happens when the request was made
        // with the constructor directly.
        throw new NullPointerException();
    }
}
