/*
 * Groups integer result codes for the pay SDK (119100 to 119103) and for network failures (119501
 * to 119503, plus -1000 for unknown), with user-facing messages for two of them.
 */
package com.baidu.poly3.statistics;

import com.baidu.poly3.constant.i.NoProguard;

public interface ExceptionType extends NoProguard {

    interface PaySDK extends NoProguard {
        int SUCCESS = 119100;
        int PAYING = 119101;
        int FAIL = 119102;
        int CANCEL = 119103;
    }

    interface NET extends NoProguard {
        int UNKNOWN_ERROR = -1000;
        int NET_ERROR = 119501;
        int INVALID_RESP = 119502;
        String INVALID_RESP_MSG = "服务异常，请稍后重试";
        int SERVER_ERROR = 119503;
        String SERVER_ERROR_MSG = "服务异常，请稍后重试";
    }
}
