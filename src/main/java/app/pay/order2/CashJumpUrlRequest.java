/*
 * Requests a jump URL for an order and turns the reply into a CashJumpInfo. create sets the action
 * code, encryption type and mode on top of the order parameters that BaseOrderRequest builds.
 * verifyResult accepts a reply only when both CashOrderSerial and JumpURL are non-empty.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

import org.json.JSONObject;

public class CashJumpUrlRequest extends BaseOrderRequest<CashJumpInfo> {

    public static CashJumpUrlRequest create(Context context, PayItem<?> payItem, PayOrder order) {
        CashJumpUrlRequest request = new CashJumpUrlRequest(context,payItem,order);
        request.setAction((short) 0x162);
        request.setEncryptType(4);
        request.setMode(7);
        return request;
    }

    public CashJumpUrlRequest(Context context, PayItem<?> payItem, PayOrder order) {
        super(context, payItem, order);
    }


    @Override
    public boolean verifyResult(ProtocolContext pc, int code, Pair2<String, CashJumpInfo> res,JSONObject json) {
        if (code != 0) {
            return true;
        }

        String key = "CashOrderSerial";

        String cashOrderSerial = JsonUtils.optString(json,key);
        // The serial is checked first, so when both fields are missing the error names
        // CashOrderSerial.
        if (TextUtils.isEmpty(cashOrderSerial)){
          res.first = absentError(key);
           return false;
        }
        key = "JumpURL";
        String jumpURL = JsonUtils.optString(json,key);
        if (TextUtils.isEmpty(jumpURL)){
            res.first = absentError(key);
            return false;
        }

        // This is built only after both checks pass, so a returned CashJumpInfo never has an empty
        // field.
        CashJumpInfo jumpInfo = new CashJumpInfo();
        jumpInfo.setJumpUrl(jumpURL);
        jumpInfo.setCashOrderSerial(cashOrderSerial);
        res.second = jumpInfo;

        return true;
    }
}
