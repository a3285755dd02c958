/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.result.WebAuthResult;

public abstract class WebAuthListener {
    public abstract void onSuccess(WebAuthResult result);

    public abstract void onFailure(WebAuthResult result);

    public void beforeSuccess(SapiAccount account) {
    }
}
