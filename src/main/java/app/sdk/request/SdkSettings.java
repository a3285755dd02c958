/*
 * Holds process-wide SDK settings in one shared instance reached through getInstance: session,
 * channel and version strings, pay type, extra parameters, flags for login, real-name and binding
 * requirements, and the pay callback channel. Values are plain fields set by callers and read back
 * as stored, apart from the pay-type fallback and the lazily created game info.
 */
package app.sdk.request;

import app.pay.channel2.PayChannel;
import app.pay.model.PayErrorInfo;

import android.text.TextUtils;

import java.util.Map;

/**
 * 获取{@link SdkSettings#getInstance()}后传入必要参数
 */

public final class SdkSettings {

    public SdkSettings() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String session) {
        this.sessionId = session;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /** 获取支付方式, 为空时返回"1" */
    public String getPayType() {
        // Both null and empty map to "1", the same value the field starts with.
        return TextUtils.isEmpty(payType) ? "1" : payType;
    }

    /** 设置支付方式 */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public static class SettingsHolder {
        /**
         * Created when SettingsHolder is first initialized, which happens on the first getInstance
         * call; JVM class initialization runs once, so every caller shares this object.
         */
        public static final SdkSettings instance = new SdkSettings();
    }

    public static SdkSettings getInstance() {
        return SettingsHolder.instance;
    }

    public void setExtraParams(Map<String, String> extra) {
        // Stores the caller's map itself, so later changes the caller makes to it show through
        // getExtraParams.
        this.extraParams = extra;
    }

    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }

    public void setRealNameAuthOpen(boolean enabled) {
        this.realNameAuthOpen = enabled;
    }

    public boolean isRealNameAuthOpen() {
        return this.realNameAuthOpen;
    }

    public void setUserToken(String userToken) {
    }

    public void setSessionToken(String token) {
    }

    public void setLoginRequired(boolean required) {
        this.loginRequired = required;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setRealNameRequired(boolean required) {
        this.realNameRequired = required;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public void setCallbackInfo(PayChannel channel) {
        this.localCallback = channel;
    }

    public PayChannel getLocalCallback() {
        return this.localCallback;
    }

    public void setAutoRefresh(boolean refresh) {
        this.autoRefresh = refresh;
    }

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    public void setBindRequired(boolean required) {
        this.bindRequired = required;
    }

    public boolean isBindRequired() {
        return this.bindRequired;
    }

    public Boolean isPaid() {
        // Does not create gameInfo: with none yet it answers FALSE, otherwise true only when its
        // code is 1.
        return this.gameInfo == null ? Boolean.FALSE : this.gameInfo.getCode() == 1;
    }

    public PayErrorInfo getGameInfo() {
        // Created on first access, so this never returns null and later calls return the same
        // object.
        if (this.gameInfo == null) {
            this.gameInfo = new PayErrorInfo();
        }
        return this.gameInfo;
    }

    public void setTags(String tags) {
        if (!TextUtils.isEmpty(tags)) {
            tags.split(",");
        }
    }

    public void setDebug(boolean enabled) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public PayErrorInfo gameInfo;

    public String payType = "1";

    /**
     * Defaults used until set: session and channel "0", SDK version "1".
     */
    public String sessionId = "0";
    public String channelCode = "0";
    public String sdkVersion = "1";

    public PayChannel localCallback;

    public Map<String, String> extraParams;
    public boolean realNameAuthOpen = false;
    public boolean bindRequired = false;
    public boolean loginRequired = false;
    public boolean realNameRequired = false;
    /**
     * The one flag that starts true.
     */
    public boolean autoRefresh = true;
    public boolean debugMode = false;
}
