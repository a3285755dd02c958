/*
 * Keeps one StatisticsImpl per pay type and tracks a current type. Events go to the current type's
 * impl, and flush uploads the batch of a named type. init should run before a flow's events, or
 * they land in an impl created with no params. Failed uploads are held in a separate cache that
 * StatisticsDispatcher drains through takeCached. The class lock guards impls and currentType,
 * while the cache list is guarded by its own monitor.
 */
package com.baidu.poly3.statistics;

import android.os.Bundle;

import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.HttpHeaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the cashier's statistics events into the batch of the running flow (TYPE_NA_INNER,
 * TYPE_PAY or TYPE_AUTO_SIGN) and uploads a batch on flush.
 */
public class StatisticsReporter {
    private static final Map<String, StatisticsImpl> impls = new HashMap<>();
    private static String currentType = "TYPE_NA_INNER";
    private static final List<Map<String, String>[]> cache = new ArrayList<>();

    /** Starts the batch of a flow with the caller's pay parameters. */
    public static synchronized void init(String payType, Bundle params) {
        currentType = payType;
        // A second init for the same type replaces its impl, so events not yet flushed are no
        // longer reachable from here.
        impls.put(payType, new StatisticsImpl(payType, params));
    }

    private static synchronized StatisticsImpl current() {
        StatisticsImpl impl = impls.get(currentType);
        if (impl == null) {
            // A type that was never initialised still gets an impl, with null params, so report
            // always has one to add to.
            impl = new StatisticsImpl(currentType, null);
            impls.put(currentType, impl);
        }
        return impl;
    }

    public static void report(StatisticsEvent event) {
        // Only the lookup is locked; addEvent runs outside the class lock.
        current().addEvent(event);
    }

    public static void onEvent(StatisticsEvent event) {
        report(event);
    }

    public static void flush(String payType) {
        StatisticsImpl impl;
        synchronized (StatisticsReporter.class) {
            // The impl is looked up under the lock but flushed outside it, so a slow flush does
            // not block reports. An unknown type does nothing.
            impl = impls.get(payType);
        }
        if (impl != null) {
            impl.flush();
        }
    }

    public static Headers getHeaders() {
        Headers headers = new Headers();
        // Statistics requests carry the common headers without the bdtls channel.
        HttpHeaderHelper.addCommonHeaders(headers, false);
        return headers;
    }

    /** Keeps a batch whose upload failed for the dispatcher to send again. */
    @SuppressWarnings("unchecked")
    public static void cacheStatisticalData(Map<String, String> headers, Map<String, String> forms) {
        synchronized (cache) {
            // Both maps are copied, so later changes by the caller do not reach the cache. Index 0
            // holds headers and index 1 holds form fields.
            cache.add(new Map[]{new HashMap<>(headers), new HashMap<>(forms)});
        }
    }

    /** Takes the cached batches out of the cache. */
    static List<Map<String, String>[]> takeCached() {
        synchronized (cache) {
            // The copy and the clear happen under one lock, so a batch cached meanwhile is either
            // taken now or left for the next call.
            List<Map<String, String>[]> list = new ArrayList<>(cache);
            cache.clear();
            return list;
        }
    }
}
