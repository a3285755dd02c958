/*
 * Buffers statistics events for one payment and uploads them as a single signed batch. addEvent
 * appends to a list guarded by a static lock; flush runs FlushTask on the thread pool, which calls
 * uploadEvents with payType as the mode. uploadEvents builds the common form fields, serializes
 * and clears the buffer under the lock, and signs the form. It then either sends the form through
 * StatisticsRequest, falling back to the cache-and-dispatch path on error, or takes that path
 * directly.
 */
package com.baidu.poly3.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly3.app.AppInfo;
import com.baidu.poly3.bitmap.CacheKeys;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.api.CommissionApi;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.HttpSigner;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsImpl {

    private List<StatisticsEvent> events;

    /**
     * Because it is static, one lock serializes list access across all instances, even though each
     * instance has its own list.
     */
    private static Object lock = new Object();

    private String sessionId;

    /**
     * 初始化支付类型
     */
    String payType;

    /**
     * 外部传递的参数
     */
    private Bundle params;


    public StatisticsImpl(String payType, Bundle bundle) {
        this.payType = payType;
        this.params = bundle;
    }

    /**
     * Always sends os and the fixed v value, and adds nv when the host version is known. The
     * order, token and session fields are added only when mode is TYPE_NA_INNER, and each is
     * skipped when its Bundle value is empty.
     */
    private Forms buildCommonForms(String mode) {
        Forms forms = new Forms();
        forms.put("os", "android");

        forms.put("v", "3.0.33");

        String baiduVersion = AppInfo.getHostAppVersion();
        if (!TextUtils.isEmpty(baiduVersion)) {
            forms.put("nv", baiduVersion);
        }

        // Replaces a null Bundle so the getString calls below read their defaults instead of
        // throwing; this also changes the field.
        if (params == null) {
            params = new Bundle();
        }

        if ("TYPE_NA_INNER".equals(mode)) {
            forms.put("dm", "outer.cashier");
            String appInfoFrom = params.getString("nativeAppId", "");

            if (!TextUtils.isEmpty(appInfoFrom)) {
                forms.put("n", appInfoFrom);
            }

            String sceneSource = params.getString("sceneSource", "");

            if (!TextUtils.isEmpty(sceneSource)) {
                forms.put("ss", sceneSource);
            }

            String tpOrderId = params.getString("tpOrderId", "");
            if (!TextUtils.isEmpty(tpOrderId)) {
                forms.put("d", tpOrderId);
            }

            String orderId = params.getString("orderId", "");

            if (!TextUtils.isEmpty(orderId)) {
                forms.put("dt", orderId);
            }

            String payOrderNo = params.getString("payOrderNo", "");

            if (!TextUtils.isEmpty(payOrderNo)) {
                forms.put("dp", payOrderNo);
            }

            String subAppId = params.getString("appKey", "");

            if (!TextUtils.isEmpty(subAppId)) {
                forms.put("ak", subAppId);
            }

            String dealId = params.getString("dealId", "");

            if (!TextUtils.isEmpty(dealId)) {
                forms.put("dd", dealId);
            }

            String tradeType = params.getString("tradeType", "");

            if (!TextUtils.isEmpty(tradeType)) {
                forms.put("ty", tradeType);
            }

            String stoken = params.getString("tradeToken", "");

            if (!TextUtils.isEmpty(stoken)) {
                forms.put("stoken", stoken);
            }

            String sessionId = getSessionId();

            if (!TextUtils.isEmpty(sessionId)) {
                forms.put("sessionId", sessionId);
            }
        }
        return forms;
    }

    /**
     * Being synchronized on the instance keeps two flushes of the same object from interleaving,
     * while the inner lock guards the list against addEvent.
     */
    final synchronized void uploadEvents(String mode) {
        if (null == events || events.isEmpty()) {
            return;
        }

        final Forms forms = buildCommonForms(mode);


        synchronized (lock) {

            Iterator<StatisticsEvent> iterator = events.iterator();

            JSONArray array = new JSONArray();
            while (iterator.hasNext()) {
                // Events whose toJsonObject returns null, namely those with an empty action, are
                // left out of the batch but are still cleared below.
                JSONObject currentEvent = iterator.next().toJsonObject();
                if (currentEvent != null) {
                    array.put(currentEvent);
                }
            }

            forms.put("data", array.toString());

            // The signature is computed over forms after data is set, so data is among its inputs.
            forms.put("s", HttpSigner.sign(forms, "key", CommissionApi.getAppKey()));

            // Because the list is cleared inside the lock, events added after this point wait for
            // the next flush; if the send fails, the forms, not the events, are what get cached.
            if (null != events) {
                events.clear();
            }

        }

        final Headers header = StatisticsReporter.getHeaders();
        if (NetworkUtil.isNewReportEnabled()) {
            // 新的上报，失败时转为老的上报
            StatisticsRequest req = new StatisticsRequest();

            req.send(header, forms, new Callback() {
                @Override
                public void onSuccess(Object obj) {

                }

                @Override
                public void onError(Throwable t, int code, String strMsg) {
                    // On failure, the header and form maps are cached and the dispatcher is asked
                    // to report, the same path used when the new reporting is off.
                    StatisticsReporter.cacheStatisticalData(header.getMap(), forms.getMap());
                    StatisticsDispatcher pre = StatisticsDispatcher.getInstance();
                    pre.reportStatisticalData();
                }
            });

        } else {
            // 老的上报
            StatisticsReporter.cacheStatisticalData(header.getMap(), forms.getMap());
            StatisticsDispatcher pre = StatisticsDispatcher.getInstance();
            pre.reportStatisticalData();
        }

    }

    /**
     * Created once per instance by hashing a random UUID plus the current time, then reused for
     * every batch.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = CacheKeys.hashKey(UUID.randomUUID().toString() + System.currentTimeMillis());
        }

        return sessionId;
    }

    public void flush() {
        ThreadPoolUtil.execute(new FlushTask(this));
    }

    /**
     * Logs the event's JSON first; a null event is logged as "null" and is not added.
     */
    public void addEvent(StatisticsEvent event) {
        JSONObject eventJson = event == null ? null : event.toJsonObject();
        Logger.d("StatisticsImpl", String.valueOf(eventJson));
        if (null == events) {
            events = new ArrayList<StatisticsEvent>();
        }
        if (null != event) {
            synchronized (lock) {
                events.add(event);
            }
        }
    }

}
