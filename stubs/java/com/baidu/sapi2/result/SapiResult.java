/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.result;

/** Result code (0 success) and message of a passport call. */
public class SapiResult {
    private int resultCode = -1;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + resultCode + ", " + resultMsg + "}";
    }
}
