/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.DynamicPwdLoginResult;

public interface DynamicPwdLoginCallback {
    void onStart();

    void onSuccess(DynamicPwdLoginResult result);

    void onFailure(DynamicPwdLoginResult result);

    void onFinish();
}
