/*
 * Posts a statistics batch's headers and form to the statistics address through
 * PayHttpClient.post, unchanged. The errno handling is the same as for other cashier calls.
 */
package com.baidu.poly3.statistics;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.api.PayHttpClient;

/** Uploads one signed statistics batch. */
public class StatisticsRequest {
    public void send(Headers headers, Forms forms, Callback callback) {
        PayHttpClient.getInstance().post(ApiUrlUtil.getStatisticsUrl(), headers, forms, callback);
    }
}
