/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.result;

public class GetDynamicPwdResult extends SapiResult {
    public static final int ERROR_CODE_NO_MORE = 4;
    public static final int ERROR_CODE_PHONE_INVALID = 5;
    public int smsCodeLength;
}
