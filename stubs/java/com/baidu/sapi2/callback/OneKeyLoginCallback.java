/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.OneKeyLoginResult;

/** Answers of the one-key availability check and of the one-key login; each caller overrides its own. */
public abstract class OneKeyLoginCallback {
    public void available(OneKeyLoginResult result) {
    }

    public void unAvailable(OneKeyLoginResult result) {
    }

    public void onSuccess(OneKeyLoginResult result) {
    }

    public void onFail(OneKeyLoginResult result) {
    }

    public void onGuideProcess(OneKeyLoginResult result) {
    }
}
