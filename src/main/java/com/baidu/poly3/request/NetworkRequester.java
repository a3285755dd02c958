/*
 * Sends requests with HttpURLConnection on the thread pool through RequestRunnable, which posts
 * results back through the main-thread handler held here. Before queuing, it checks connectivity;
 * with no network, the request is never started.
 */
package com.baidu.poly3.request;

import android.os.Handler;
import android.os.Looper;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.error.PolyException;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.ExceptionType;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.NetworkUtil;

public class NetworkRequester implements RequestExecutor {

    /**
     * Bound to the main looper, so the result tasks RequestRunnable posts run on the UI thread,
     * whichever thread built this object.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    private void checkNetworkAndSend(PolyRequestConfig config, StringCallBack stringCallBack) {
        // This error is delivered directly on the caller's thread, not posted, and is reported
        // with the request path before returning.
        if (!NetworkUtil.isNetworkAvailable()) {
            Exception excep = new Exception("network error");
            stringCallBack
                    .onError(excep, ExceptionType.NET.NET_ERROR,
                            AppContext.getContext().getResources().getString(R.string.common_error_tips));
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR)
                    .put("path", ApiUrlUtil.getPath(config.getUrl()))
                    .put("errMsg", new PolyException("", excep).getFullMessage()));
            return;
        }
        ThreadPoolUtil.execute(new RequestRunnable(this, config, stringCallBack));
    }

    @Override
    public void execute(PolyRequestConfig requestConfig, StringCallBack stringCallBack) {
        checkNetworkAndSend(requestConfig, stringCallBack);
    }
}
