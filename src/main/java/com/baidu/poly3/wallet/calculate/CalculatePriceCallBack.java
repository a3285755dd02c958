/*
 * Callback and result holder for a price calculation request.
 */
package com.baidu.poly3.wallet.calculate;

/** The answer of a price calculation. */
public interface CalculatePriceCallBack {
    void onResult(Data data);

    /** statusCode 0 is a price; any other code is a failure with its message. */
    class Data {
        /**
         * Fields left unset keep Java defaults: statusCode 0, amounts 0, strings null.
         */
        public int statusCode;
        public String message;
        /** Amount to pay after discounts, in fen. */
        public long payMoney;
        /** The discount, in fen. */
        public long reduceMoney;
        public String usedHostMarketDetail;
    }
}
