/*
 * Builds each cashier API address by joining the configured host with a fixed path. The host is
 * read again on every call, so a changed property applies to the next request. getPath works the
 * other way, cutting a full address down to its path for reporting.
 */
package com.baidu.poly3.http.api;

import android.net.Uri;

/**
 * Addresses of the cashier API. The server's base address is a setting: the system property
 * "poly.api.host" (for example http://127.0.0.1:8080); no address is built in.
 */
public class ApiUrlUtil {
    public static final String HOST_PROPERTY = "poly.api.host";

    public static String getHost() {
        String host = System.getProperty(HOST_PROPERTY, "");
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static String url(String path) {
        return getHost() + path;
    }

    /** The path of a url, for statistics: "http://h/cashier/pay?x=1" gives "/cashier/pay". */
    public static String getPath(String url) {
        try {
            // A url with no path, or one that fails to parse, gives "", so statistics never
            // receive null.
            String path = Uri.parse(url).getPath();
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelListUrl() {
        return url("/cashier/channelList");
    }

    public static String getCalcPriceUrl() {
        return url("/cashier/calcPrice");
    }

    public static String getPayUrl() {
        return url("/cashier/pay");
    }

    public static String getOrderStatusUrl() {
        return url("/cashier/orderStatus");
    }

    public static String getStatisticsUrl() {
        return url("/cashier/statistics");
    }

    public static String getCommissionUrl() {
        return url("/cashier/commission");
    }

    public static String getApplySignUrl() {
        return url("/cashier/sign/apply");
    }

    public static String getSignStatusUrl() {
        return url("/cashier/sign/status");
    }

    public static String getAutoSignUrl() {
        return url("/cashier/autoSign");
    }

    public static String getAutoSignChannelsUrl() {
        return url("/cashier/autoSign/channels");
    }

    public static String getAutoRenewalOperateSignUrl() {
        return url("/cashier/autoRenewal/operate");
    }

    public static String getAutoRenewalSignListUrl() {
        return url("/cashier/autoRenewal/list");
    }

    public static String getAutoRenewalSignStatusUrl() {
        return url("/cashier/autoRenewal/status");
    }

    public static String getFreePayOperateSignUrl(boolean sign) {
        // true picks the sign path and false the unsign path; both go to the same host.
        return url(sign ? "/cashier/freePay/sign" : "/cashier/freePay/unsign");
    }

    public static String getFreePaySignListUrl() {
        return url("/cashier/freePay/list");
    }
}
