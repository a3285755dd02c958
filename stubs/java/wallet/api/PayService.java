package wallet.api;

import wallet.request.pay.PayRequestInfo;

/**
 * Stand-in for the QQ wallet SDK's pay service (the maker's wallet package, a billing service that
 * is not fetched). See {@link PayServiceFactory} for what it answers.
 */
public interface PayService {
    boolean isAvailable();

    boolean isSupported(String api);

    boolean sendRequest(PayRequestInfo info);
}
