/*
 * Holds the current payment parameters in one process-wide instance, as string values in two
 * Bundles: one for the pay flow and one for auto-sign. storeParams replaces a whole group from an
 * incoming Bundle by clearing it first and then calling the matching setters, while other setters
 * add single values such as order numbers later in the flow. Every setter ignores null or empty
 * strings, so a value can only be removed through clear. Getters return an empty string for a
 * missing key, except getBduss, which falls back to AppInfo.
 */
package com.baidu.poly3.pay.state;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly3.app.AppInfo;
import com.baidu.poly3.payconfig.PayConfigStore;

/*
 * static store of pay info.
 */
public class PayStateStore implements PayState {

    /**
     * Lazily created singleton; volatile makes the fully constructed instance visible to other
     * threads.
     */
    private static volatile PayStateStore sInstance;

    /**
     * Pay-flow values; getPayParams recreates the Bundle if it is ever null, so callers never see
     * null.
     */
    private volatile Bundle mPayParams = new Bundle();
    /**
     * Auto-sign values, created on first use by getAutoSignParams.
     */
    private volatile Bundle mAutoSignParams;

    private PayStateStore() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from creating two instances.
     */
    public static PayStateStore getInstance() {
        if (sInstance == null) {
            synchronized (PayStateStore.class) {
                if (sInstance == null) {
                    sInstance = new PayStateStore();
                }
            }
        }
        return sInstance;
    }

    private Bundle getPayParams() {
        if (mPayParams == null) {
            mPayParams = new Bundle();
        }
        return mPayParams;
    }

    private Bundle getAutoSignParams() {
        if (mAutoSignParams == null) {
            mAutoSignParams = new Bundle();
        }
        return mAutoSignParams;
    }

    /**
     * Null or empty tokens are ignored, so an earlier token survives a blank update.
     */
    public void setTradeToken(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("tradeToken", str);
        }
    }

    public void setTradeType(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("tradeType", str);
        }
    }

    /**
     * Replaces one parameter group: str selects "TYPE_PAY" or "TYPE_AUTO_SIGN". Any other value,
     * or a null Bundle, changes nothing.
     */
    public void storeParams(String str, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Clearing first means a key absent from the new Bundle does not keep its old value.
        // orderId, payOrderNo and queryOrderString are not copied here, so they stay empty until
        // their own setters run again.
        clear(str);
        if ("TYPE_PAY".equals(str)) {
            // Missing keys default to "", which the setters skip, so each absent key simply stays
            // unset.
            setAppKey(bundle.getString("appKey", ""));
            setDealId(bundle.getString("dealId", ""));
            setNativeAppId(bundle.getString("nativeAppId", ""));
            setBduss(bundle.getString("bduss", ""));
            setTradeType(bundle.getString("tradeType", ""));
            setTradeToken(bundle.getString("tradeToken", ""));
            setPanelType(bundle.getString("panelType", ""));
            setSwanNativeVersion(bundle.getString("swanNativeVersion", ""));
            setSceneSource(bundle.getString("sceneSource", ""));
            setSessionId(bundle.getString("sessionId", ""));
            setCuid(bundle.getString("cuid", ""));
            setEmptyValue(bundle.getString("", ""));
            return;
        }
        if ("TYPE_AUTO_SIGN".equals(str)) {
            setToken(bundle.getString("token", ""));
        }
    }

    public void setAppKey(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("appKey", str);
        }
    }

    /**
     * For "TYPE_PAY", this also resets PayConfigStore, so clearing pay parameters here resets pay
     * configuration as well; any other value does nothing.
     */
    public void clear(String str) {
        if ("TYPE_PAY".equals(str)) {
            PayConfigStore.getInstance().clear();
            getPayParams().clear();
        } else if ("TYPE_AUTO_SIGN".equals(str)) {
            getAutoSignParams().clear();
        }
    }

    public void setBduss(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("bduss", str);
        }
    }

    public String getAppKey() {
        return getPayParams().getString("appKey", "");
    }

    public String getDealId() {
        return getPayParams().getString("dealId", "");
    }

    public String getNativeAppId() {
        return getPayParams().getString("nativeAppId", "");
    }

    public String getBduss() {
        // A non-empty stored bduss wins; otherwise, e.g. after clear("TYPE_PAY"), the value from
        // AppInfo is returned.
        String string = getPayParams().getString("bduss", "");
        return TextUtils.isEmpty(string) ? AppInfo.getBduss() : string;
    }

    public String getSessionId() {
        return getPayParams().getString("sessionId", "");
    }

    /**
     * Read from the auto-sign group, which clear("TYPE_PAY") leaves untouched.
     */
    public String getToken() {
        return getAutoSignParams().getString("token", "");
    }

    /**
     * Filled only by setOrderId, not by storeParams.
     */
    public String getOrderId() {
        return getPayParams().getString("orderId", "");
    }

    public String getPanelType() {
        return getPayParams().getString("panelType", "");
    }

    public String getPayOrderNo() {
        return getPayParams().getString("payOrderNo", "");
    }

    public String getQueryOrderString() {
        return getPayParams().getString("queryOrderString", "");
    }

    public String getSceneSource() {
        return getPayParams().getString("sceneSource", "");
    }

    public String getSwanNativeVersion() {
        return getPayParams().getString("swanNativeVersion", "");
    }

    public String getEmptyValue() {
        return getPayParams().getString("", "");
    }

    public String getTradeToken() {
        return getPayParams().getString("tradeToken", "");
    }

    /**
     * cuid has no getter in this class; it is only written to the pay Bundle.
     */
    public void setCuid(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("cuid", str);
        }
    }

    public String getTradeType() {
        return getPayParams().getString("tradeType", "");
    }

    public void setDealId(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("dealId", str);
        }
    }

    public void setNativeAppId(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("nativeAppId", str);
        }
    }

    /**
     * Values set this way last until the next clear or storeParams call for "TYPE_PAY".
     */
    public void setOrderId(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("orderId", str);
        }
    }

    public void setPanelType(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("panelType", str);
        }
    }

    public void setPayOrderNo(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("payOrderNo", str);
        }
    }

    public void setQueryOrderString(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("queryOrderString", str);
        }
    }

    public void setSceneSource(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("sceneSource", str);
        }
    }

    public void setSessionId(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("sessionId", str);
        }
    }

    public void setSwanNativeVersion(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("swanNativeVersion", str);
        }
    }

    /**
     * Stored in the auto-sign group; storeParams with "TYPE_AUTO_SIGN" clears that group and
     * refills only this key.
     */
    public void setToken(String str) {
        if (!TextUtils.isEmpty(str)) {
            getAutoSignParams().putString("token", str);
        }
    }

    public void setEmptyValue(String str) {
        if (!TextUtils.isEmpty(str)) {
            getPayParams().putString("", str);
        }
    }
}
