/*
 * Holds the eight string values of a QQ Wallet order from the server.
 * QQWalletOrderRequest.verifyResult fills them and QQWalletPayChannel.performPay reads them to
 * build the pay request; the fields are public, so the getters and setters are not the only way
 * in.
 */
package payment.qqwallet;

/**
 * QQ钱包支付信息类
 * 
 */
public class QQWalletOrderInfo {
    public String appId;
    public String cashOrderSerial;
    public String tokenId;
    /**
     * The only field verifyResult stores without checking that it is non-empty.
     */
    public String pubAcc;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBargainorId() {
        return bargainorId;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getPubAcc() {
        return pubAcc;
    }

    public void setPubAcc(String pubAcc) {
        this.pubAcc = pubAcc;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getSigType() {
        return sigType;
    }

    public void setSigType(String sigType) {
        this.sigType = sigType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
