/*
 * Captures one request's url, headers and encoded form body, with a fixed POST method, form
 * content type, no encryption and timeouts of 10000. It also picks the executor that sends the
 * request. PayHttpClient.post builds one config per call and passes it to that executor's execute
 * along with the response callback.
 */
package com.baidu.poly3.http.net;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.request.NetworkRequester;
import com.baidu.poly3.request.RequestExecutor;
import com.baidu.poly3.request.RequestSender;
import com.baidu.poly3.runtime.i.BdtlsAbility;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

/**
 * One request to the cashier API: a form POST by default.
 */
public class PolyRequestConfig {
    private final String url;
    private final Headers headers;
    private final String body;
    private final String method = "POST";

    public PolyRequestConfig(String url, Headers headers, Forms forms) {
        this.url = url;
        // A null headers argument becomes an empty set, so getHeaders never returns null.
        this.headers = headers == null ? new Headers() : headers;
        // The form is encoded once here, so changes to the Forms object after construction are not
        // sent. A null form gives an empty body.
        this.body = forms == null ? "" : forms.encode();
    }

    public String getUrl() {
        return url;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    public boolean isEncrypt() {
        return false;
    }

    public int getConnectTimeout() {
        return 10000;
    }

    public int getReadTimeout() {
        return 10000;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    /** Sends through the host's BDTLS channel when it offers one, else over plain HTTP. */
    public RequestExecutor getExecutor() {
        // The choice is made on each call, so a channel that becomes available later is used by
        // the next request.
        BdtlsAbility bdtls = AppContext.getAbilityProvider().getBdtlsAbility();
        if (bdtls != null && bdtls.isBdtlsAviable()) {
            return new RequestSender();
        }
        return new NetworkRequester();
    }

    /** Reports a failed BDTLS request: statistics event "1" with the path and the error. */
    public static void uploadBdtlsEvent(String url, String response, String errMsg) {
        // Only the path is reported, without host or query, through ApiUrlUtil.getPath.
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR).put("path", ApiUrlUtil.getPath(url))
                .put("bdtls", 1).put("response", response).put("errMsg", errMsg));
    }
}
