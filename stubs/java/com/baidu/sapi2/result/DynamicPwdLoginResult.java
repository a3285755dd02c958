/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.result;

public class DynamicPwdLoginResult extends SapiResult {
    public static final int ERROR_CODE_WRONG_CODE = 12;
    /** False when the passport wants its full verification page instead. */
    public boolean noNeedBack;
}
