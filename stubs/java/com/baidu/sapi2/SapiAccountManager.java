/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GlobalCallback;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;

/** Entry of the passport: its configuration, the signed-in session and the account service. */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static GlobalCallback globalCallback;

    private SapiConfiguration configuration;
    private SapiAccount session;
    private final SapiAccountService accountService = new SapiAccountService(this);

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void setGlobalCallback(GlobalCallback callback) {
        globalCallback = callback;
    }

    public static GlobalCallback getGlobalCallback() {
        return globalCallback;
    }

    public void init(SapiConfiguration config) {
        this.configuration = config;
    }

    public SapiConfiguration getConfignation() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public SapiAccount getSession() {
        return session;
    }

    public boolean isLogin() {
        return session != null;
    }

    void setSession(SapiAccount account) {
        this.session = account;
        if (globalCallback != null) {
            globalCallback.onLoginStatusChange();
        }
    }

    public void logout() {
        SapiAccount old = session;
        session = null;
        if (old != null && globalCallback != null) {
            globalCallback.onLogoutSuccess(old);
        }
    }

    /** One-key login is offered when the device reports its own phone number. */
    public void getOneKeyLoginIsAvailable(OneKeyLoginCallback callback) {
        OneKeyLoginResult result = accountService.checkOneKeyLogin();
        if (result.enable) {
            callback.available(result);
        } else {
            callback.unAvailable(result);
        }
    }
}
