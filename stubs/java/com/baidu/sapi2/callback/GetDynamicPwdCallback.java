/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetDynamicPwdResult;

public interface GetDynamicPwdCallback {
    void onStart();

    void onCaptchaRequired(GetDynamicPwdResult result);

    void onSuccess(GetDynamicPwdResult result);

    void onFailure(GetDynamicPwdResult result);

    void onFinish();
}
