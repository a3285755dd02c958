package wallet.request.pay;

import android.text.TextUtils;

/**
 * Stand-in for the QQ wallet SDK's pay request (the maker's wallet package, a billing service that
 * is not fetched): the fields the pay channel fills, and the check that the required ones are set.
 */
public class PayRequestInfo {
    public String appId;
    public String cashOrderSerial;
    public String packageName;
    public String tokenId;
    public String pubAcc;
    public String extra;
    public String nonce;
    public long timestamp;
    public String bargainorId;
    public String sigType;
    public String sig;

    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(sig) && timestamp > 0;
    }
}
