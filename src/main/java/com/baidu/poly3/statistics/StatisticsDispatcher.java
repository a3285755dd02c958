/*
 * Resends the batches that StatisticsReporter cached after failed uploads. Each batch is a pair of
 * maps, headers first and form fields second. They are rebuilt into Headers and Forms objects and
 * posted through StatisticsRequest.
 */
package com.baidu.poly3.statistics;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.Headers;

import java.util.Map;

/**
 * The older upload path: sends the batches cached by StatisticsReporter one by one; a batch that
 * fails again goes back to the cache.
 */
public class StatisticsDispatcher {
    private static final StatisticsDispatcher instance = new StatisticsDispatcher();

    public static StatisticsDispatcher getInstance() {
        return instance;
    }

    public void reportStatisticalData() {
        // takeCached empties the cache before anything is sent, so a batch that fails now is
        // cached again for the next call rather than retried in this loop.
        for (final Map<String, String>[] batch : StatisticsReporter.takeCached()) {
            Headers headers = new Headers();
            for (Map.Entry<String, String> e : batch[0].entrySet()) {
                // Headers.put drops null values, so a header with a null value is not sent.
                headers.put(e.getKey(), e.getValue());
            }
            Forms forms = new Forms();
            for (Map.Entry<String, String> e : batch[1].entrySet()) {
                forms.put(e.getKey(), e.getValue());
            }
            new StatisticsRequest().send(headers, forms, new Callback<Object>() {
                @Override
                public void onError(Throwable t, int code, String msg) {
                    // Success needs no action, since the batch has already left the cache.
                    StatisticsReporter.cacheStatisticalData(batch[0], batch[1]);
                }
            });
        }
    }
}
