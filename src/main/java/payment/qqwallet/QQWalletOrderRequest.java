/*
 * Turns the server's reply to the QQ Wallet order request into a QQWalletOrderInfo. create builds
 * the request with a fixed action and encrypt type. After the call, verifyResult checks the JSON
 * response field by field and returns whether it was accepted: it puts either an error in the
 * pair's first slot or the filled order info in its second.
 */
package payment.qqwallet;

import android.content.Context;
import android.text.TextUtils;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.pay.order2.BaseOrderRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

import org.json.JSONObject;

/**
 * QQ钱包支付分析返回信息
 * 
 */
public class QQWalletOrderRequest extends BaseOrderRequest<QQWalletOrderInfo> {
    public QQWalletOrderRequest(Context context, PayItem<?> channel,
            PayOrder request) {
        super(context, channel, request);
    }

    /**
     * 创建QQ钱包支付平台单号请求对象
     *
     * @param context      上下文
     * @param channel      支付渠道
     * @param payRequest   支付请求参数
     * @return QQ钱包支付平台单号请求对象
     */
    public static QQWalletOrderRequest create(Context context, PayItem<?> channel,
            PayOrder payRequest) {
        // Only create applies action 377 and encrypt type 4; a request built with the constructor
        // alone does not get them here.
        QQWalletOrderRequest request = new QQWalletOrderRequest(context, channel, payRequest);
        request.setAction((short) 377);
        request.setEncryptType(4);
        return request;
    }

    @Override
    public boolean verifyResult(ProtocolContext context, int ret, Pair2<String, QQWalletOrderInfo> infoPair,
            JSONObject response) {
        // A non-zero ret returns true without touching infoPair, so server error codes pass
        // through unchecked and only a successful reply is validated.
        if (ret != 0) return true;

        // Fields are checked in a fixed order and the first empty one ends the check: a reply
        // missing both TokenId and Nonce reports only the TokenId error.
        String serial = JsonUtils.optString(response, "CashOrderSerial");
        if (TextUtils.isEmpty(serial)) {
            infoPair.first = absentError("CashOrderSerial");
            return false;
        }

        String tokenId = JsonUtils.optString(response, "TokenId");
        if (TextUtils.isEmpty(tokenId)) {
            infoPair.first = absentError("TokenId");
            return false;
        }

        String appId = JsonUtils.optString(response, "AppId");
        if (TextUtils.isEmpty(appId)) {
            infoPair.first = absentError("AppId");
            return false;
        }

        String nonce = JsonUtils.optString(response, "Nonce");
        if (TextUtils.isEmpty(nonce)) {
            infoPair.first = absentError("Nonce");
            return false;
        }

        // PubAcc is read but not checked, so an empty value still yields an accepted order info.
        String pubAcc = JsonUtils.optString(response, "PubAcc");
        String bargainorId = JsonUtils.optString(response, "BargainorId");
        if (TextUtils.isEmpty(bargainorId)) {
            infoPair.first = absentError("BargainorId");
            return false;
        }

        String sig = JsonUtils.optString(response, "Sig");
        if (TextUtils.isEmpty(sig)) {
            infoPair.first = absentError("Sig");
            return false;
        }

        String sigType = JsonUtils.optString(response, "SigType");
        if (TextUtils.isEmpty(sigType)) {
            infoPair.first = absentError("SigType");
            return false;
        }

        // Reached only when every required field is non-empty; first is left as it was, and the
        // info goes in second.
        QQWalletOrderInfo orderInfo = new QQWalletOrderInfo();
        orderInfo.setCashOrderSerial(serial);
        orderInfo.setAppId(appId);
        orderInfo.setTokenId(tokenId);
        orderInfo.setNonce(nonce);
        orderInfo.setPubAcc(pubAcc);
        orderInfo.setBargainorId(bargainorId);
        orderInfo.setSig(sig);
        orderInfo.setSigType(sigType);
        infoPair.second = orderInfo;
        return true;
    }
}
