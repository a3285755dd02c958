/*
 * Performs one HTTP exchange on a worker thread and posts at most one outcome task to the
 * requester's main-thread handler: DirectSuccessTask for a 2xx reply, HttpErrorTask for any other
 * status, or ExceptionTask when anything throws. Headers come from the config plus the common
 * headers, and only POST writes a body. When the callback is null, the request is still sent but
 * no task is posted.
 */
package com.baidu.poly3.request;

import android.text.TextUtils;

import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.HttpHeaderHelper;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.error.PolyException;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.statistics.StatisticsTimer;
import com.baidu.poly3.util.FileUtil;
import com.baidu.poly3.util.Logger;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class RequestRunnable implements Runnable {

    final NetworkRequester requester;
    final PolyRequestConfig config;
    final StringCallBack callback;

    RequestRunnable(NetworkRequester networkRequester, PolyRequestConfig polyRequestConfig,
            StringCallBack stringCallBack) {
        requester = networkRequester;
        config = polyRequestConfig;
        callback = stringCallBack;
    }

    @Override
    public void run() {
        StatisticsTimer.mark("", System.currentTimeMillis());

        String body = config.getBody();
        Headers headers = config.getHeaders();
        boolean isEncrypt = config.isEncrypt();
        String path = ApiUrlUtil.getPath(config.getUrl());

        HttpURLConnection conn = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // Added before the loop below so the common headers are sent with the request.
            HttpHeaderHelper.addCommonHeaders(headers, false);

            URL url = new URL(config.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            for (Map.Entry<String, String> entry : headers.map().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            // The method comes from the config; any value other than "POST" sends no body, even if
            // the config has one.
            conn.setRequestMethod(config.getMethod());

            if (TextUtils.equals(config.getMethod(), "POST")) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // Content-Length counts bytes in the platform default charset, not characters,
                // e.g. "a=é" is 4 bytes in UTF-8.
                byte[] bytes = body.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                conn.setRequestProperty("Content-Type", config.getContentType());

                // Headers must be set before connect, because request properties can no longer
                // change once the connection is open.
                conn.connect();

                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.write(bytes);
                outputStream.flush();
            }

            // For non-POST methods, reading the status is what opens the connection and sends the
            // request; it then waits for the reply within the read timeout.
            int responseCode = conn.getResponseCode();
            // Any status outside 200–299, e.g. 404 or 500, is read from the error stream and
            // reported as an HTTP error.
            if (responseCode < 200 || responseCode > 299) {
                inputStream = conn.getErrorStream();
                if (callback != null) {
                    String response = FileUtil.readStream(inputStream);
                    requester.uiHandler.post(new HttpErrorTask(this, responseCode, response, path));
                }
            } else {
                inputStream = conn.getInputStream();
                if (callback != null) {
                    // Parsing runs here on the worker thread, so a parse exception is caught below
                    // and posted as an ExceptionTask rather than a success.
                    String parsedResponse = callback.parseResponse(config.getUrl(), isEncrypt,
                            FileUtil.readStream(inputStream));
                    requester.uiHandler
                            .post(new DirectSuccessTask(this, parsedResponse, responseCode));
                }
            }
        } catch (Throwable th) {
            // Catches Throwable, so errors as well as exceptions are reported, logged and, when a
            // callback exists, posted.
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR).put("path", path)
                    .put("errMsg", new PolyException("", th).getFullMessage()));
            Logger.error(config.getMethod() + " FAILED", th);
            if (callback != null) {
                requester.uiHandler.post(new ExceptionTask(this, th));
            }
        } finally {
            // Closes both streams whichever path ran; either may still be null.
            FileUtil.closeQuietly(inputStream, outputStream);
        }
    }
}
