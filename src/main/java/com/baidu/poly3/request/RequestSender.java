/*
 * Sends requests through the bdtls ability from AppContext instead of a direct connection. It
 * wraps the caller's callback in WrappedCallBack so results reach it on the main thread.
 */
package com.baidu.poly3.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.HttpHeaderHelper;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

public class RequestSender implements RequestExecutor {

    Handler mainHandler = new Handler(Looper.getMainLooper());

    final String nullToEmpty(String str) {
        // Maps null to "" so SuccessTask never hands null to the callback.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    @Override
    public void execute(PolyRequestConfig requestConfig, StringCallBack stringCallBack) {
        Headers headers = requestConfig.getHeaders();
        // Common headers are added with the flag set to true, unlike RequestRunnable, which passes
        // false.
        HttpHeaderHelper.addCommonHeaders(headers, true);
        AppContext.getAbilityProvider().getBdtlsAbility().doBdtlsRequest(requestConfig,
                new WrappedCallBack(this, stringCallBack, requestConfig));
    }
}
