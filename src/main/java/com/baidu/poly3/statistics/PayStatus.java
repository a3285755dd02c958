/*
 * Collects the raw status codes each payment channel reports: strings for the third-party
 * channels, and ints for password-free signing and pay results.
 */
package com.baidu.poly3.statistics;

/**
 * The pay status.
 *
 */
public interface PayStatus {


    interface WeChat {
        String NO_INSTALL = "-101";
        String API_NOT_SUPPORT = "-102";
        String INVOKE_PAY_PARAMS_ERROR = "-104";
        String H5_PAGE_ERROR = "-105";
        String H5_PAGE_CANCEL = "-106";
        String H5_URL_ERROR = "-107";
        String RESP_EMPTY = "-1001";
    }

    interface ALiPay {
        String SUCCESS = "9000";
        String PAYING = "8000";
        String FAILED = "4000";
        String CANCEL = "6001";
        String NETWORK_ERROR = "6002";
        String UNKNOEN = "6004";
    }

    interface AliAuth {
        String SUCCESS = "10000";
        String CANCEL = "60001";
    }

    interface ChinPayAgent {
        String SUCCESS = "0";
        String PAYING = "1";
        String CANCEL = "2";
        String FAIL = "3";
    }

    /**
     * Uses the same four values as ChinPayAgent, so a code alone does not show which of the two
     * channels sent it.
     */
    interface BaiFuBao {
        String SUCCESS = "0";
        String PAYING = "1";
        String CANCEL = "2";
        String FAIL = "3";
    }

    /**
     * Sign states (1, 2, 200, 300, 400) and pay states (0 to 3) are both ints and overlap: 2 means
     * both signed and paid, and 1 means both unsigned and unpaid, so the field being read decides
     * the meaning.
     */
    interface NoPwdPay {
        int STATUS_SUCCESS = 2;//已签约
        int STATUS_NO_SUCCESS = 1;//未签约
        int STATUS_SIGN_SUCCESS = 200;//签约成功
        int STATUS_UNSIGN = 300;//解约成功
        int STATUS_SIGN_DOING = 400;//签约中

        /**
         * 支付结果状态
         * 0-无需支付（如代支付）
         * 1-未支付
         * 2-已支付
         * 3-支付失败
         */
        int PAY_STATUS_NO_ORDER = 0;
        int PAY_STATUS_NO_PAY = 1;
        int PAY_STATUS_PAY_SUCCESS = 2;
        int PAY_STATUS_PAY_FAIL = 3;
    }

    String INVOKE_ERROR = "-404404";
}
