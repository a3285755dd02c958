/*
 * Order request whose successful reply carries a cash order serial and a URL to jump to. create
 * sets the action code, the encryption type and tracking mode 6. Its parameters are just the
 * common order fields built by the base class.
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

public class CashOrderJumpRequest extends BaseOrderRequest<JumpUrlResult> {

    public CashOrderJumpRequest(Context context, PayItem<?> payType, PayOrder orderInfo) {
        super(context, payType, orderInfo);
    }

    public static CashOrderJumpRequest create(Context context, PayItem<?> payType, PayOrder orderInfo) {
        CashOrderJumpRequest request = new CashOrderJumpRequest(context, payType, orderInfo);
        request.setAction((short) 355);
        request.setEncryptType(4);
        request.setMode(6);
        return request;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int rc, final Pair2<String, JumpUrlResult> results, JSONObject responseObject) {
        // CashOrderSerial and JumpURL must both be non-empty. The serial is checked first, so a
        // reply missing both reports the serial. A nonzero rc returns true with no result.
        if (rc == 0) {
            String cashOrderSerial = JsonUtils.optString(responseObject, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
                results.first = absentError("CashOrderSerial");
                return false;
            }
            String jumpUrl = JsonUtils.optString(responseObject, "JumpURL");
            if (TextUtils.isEmpty(jumpUrl)) {
                results.first = absentError("JumpURL");
                return false;
            } else {
                final JumpUrlResult result = new JumpUrlResult();
                result.setSerial(cashOrderSerial);
                result.setJumpUrl(jumpUrl);
                results.second = result;
            }
        }

        return true;
    }
}
