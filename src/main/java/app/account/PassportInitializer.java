/*
 * A listener base that configures the passport SDK whenever its prepare or finish hook runs.
 * setupSdk first registers a global callback, so that when the SDK asks for re-initialization,
 * initPassport runs again. It then initializes once right away. initPassport builds a
 * SapiConfiguration from the account held by ProtocolContext, using a fixed fallback account when
 * none is set. It also starts a phone-info prefetch whose result is only logged.
 */
package app.account;

import app.passport.model.AccountInfo;
import app.sdk.request.ProtocolContext;
import app.util2.Logger2;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.GlobalCallback;
import com.baidu.sapi2.callback.inner.OneKeyLoginOptCallback;
import com.baidu.sapi2.result.OneKeyLoginOptResult;

/**
 * implement initialize init of baidu-passport-sdk
 */

public abstract class PassportInitializer extends AsyncTaskBase{

    public PassportInitializer(Context context) {
        super(context);
    }

    public static void setupSdk(final Context context) {
        SapiAccountManager.setGlobalCallback(new GlobalCallback() {
            @Override
            public void onLogoutSuccess(SapiAccount sapiAccount) {
                super.onLogoutSuccess(sapiAccount);
            }

            @Override
            public void onLoginStatusChange() {

            }

            @Override
            public void onNeedInitPassSdk() {
                // Repeats the whole init, including a new configuration and a new prefetch, each
                // time the SDK asks for it.
                initPassport(context);
            }
        });

        initPassport(context);
    }


    public static void initPassport(Context context) {
        AccountInfo account = ProtocolContext.getInstance().getAccount();
        // When ProtocolContext has no account, a failure message is logged and init still goes
        // ahead with the fallback appId "1" and tpl "gamesdk".
        if (null == account) {
            Logger2.logInfo("BaiduPlatformSDK", "baidu passport init failed");

            account = new AccountInfo();
            account.setAppId("1");
            account.setAppKey("YOUR_PASSPORT_APP_KEY");
            account.setTpl("gamesdk");
        }
        Logger2.logInfo("BaiduPlatformSDK", "baidu passport init");

        SapiConfiguration config =
                new SapiConfiguration.Builder(context)
                        .setProductLineInfo(account.getTpl(), account.getAppId(), account.getAppKey())
                        .sofireSdkConfig("YOUR_SOFIRE_APP_ID", "YOUR_SOFIRE_APP_KEY", 1)
                        .wxAppID("YOUR_WECHAT_APP_ID")
                        .qqAppID("YOUR_QQ_APP_ID")
                        .debug(true)
                        .setSupportFaceLogin(false)
                        .build();

        SapiAccountManager.getInstance().init(config);

        // 预获取手机号
        SapiAccountManager.getInstance().getAccountService().preGetPhoneInfo(context, "gamesdk",
                3000, true,  new OneKeyLoginOptCallback() {
                    @Override
                    public void onFinish(OneKeyLoginOptResult result) {

                        Logger2.logDebug("BaiduPlatformSDK",
                                "preloadPhoneNumber" + result.toString());
                    }
                });
    }

    /**
     * A final no-op, so when LoginTask.cancel reaches this listener, nothing here stops.
     */
    @Override
    public final void cancel() {
        // no-act
    }

    @Override
    public void onPrepare(Context context) {
        setupSdk(context);
    }
    @Override
    public void onFinish(Context context) {
        setupSdk(context);
    }
}
