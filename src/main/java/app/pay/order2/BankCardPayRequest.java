/*
 * Builds the card payment order request. create fixes the action code, the encryption type,
 * tracking mode 2 and the bank id, which it takes from the pay item's card name. The caller sets
 * the card number and password, and buildParams appends these three fields to the common order
 * parameters. A successful reply must carry a cash order serial, which becomes a CardPayResult.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.channel2.PayItem;
import game.card.CardPayInfo;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

public class BankCardPayRequest extends BaseOrderRequest<CardPayResult> {
    public String bankId;
    public String cardNo;
    public String cardPwd;

    public BankCardPayRequest(Context context, PayItem<?> payType, PayOrder orderInfo) {
        super(context, payType, orderInfo);
    }

    /**
     * payType and its value must be non-null, since getValue() is dereferenced here.
     */
    public static BankCardPayRequest create(Context context, PayItem<CardPayInfo> payType, PayOrder orderInfo) {
        BankCardPayRequest request = new BankCardPayRequest(context, payType, orderInfo);
        request.setAction((short) 362);
        request.setEncryptType(4);
        request.bankId = payType.getValue().getCardName();
        request.setMode(2);
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext context) throws JSONException {
        JSONObject object = super.buildParams(context);
        object.put("BankId", bankId);
        object.put("CardNo", cardNo);
        object.put("CardPwd", cardPwd);

        return object;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int rc, final Pair2<String, CardPayResult> result, JSONObject responseObject) {
        // A nonzero rc returns true without touching result; only rc 0 is checked for a serial.
        if (rc == 0) {
            String orderSerial = JsonUtils.optString(responseObject, "CashOrderSerial");
            if (!TextUtils.isEmpty(orderSerial)) {
                CardPayResult cardPayResult = new CardPayResult();
                cardPayResult.setSerial(orderSerial);
                result.second = cardPayResult;
            } else {
                // A missing or empty serial stores the absent-field error in result.first and
                // fails verification.
                result.first = absentError("CashOrderSerial");
                return false;
            }
        }

        return true;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }
}
