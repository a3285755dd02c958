/*
 * Implements the pay-setting contract for password-free payment by forwarding to a lazily created
 * PaySettingClient with free-pay endpoints from ApiUrlUtil. Unlike the renewal setting, signing
 * passes true both as the isSign flag and to the URL lookup, while unsigning passes false to both.
 */
package com.baidu.poly3.setting.freepay;

import android.os.Bundle;

import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.setting.callback.OperateSignCallback;
import com.baidu.poly3.setting.callback.QuerySignInfoCallback;
import com.baidu.poly3.setting.callback.QuerySignStatusCallback;
import com.baidu.poly3.setting.i.IPolyPaySetting;
import com.baidu.poly3.setting.i.PaySettingClient;

/**
 *
 * 免密支付接口 只有阿里支付
 */
public class AliFreePaymentSetting implements IPolyPaySetting {

    private PaySettingClient paySettingClient;

    /**
     * Builds the client once, on first use, and hands back the same instance on later calls.
     */
    private PaySettingClient getPaySettingClient() {
        if (paySettingClient == null) {
            paySettingClient = new PaySettingClient();
        }
        return paySettingClient;
    }

    @Override
    public void operateSign(String token, Bundle args, final OperateSignCallback callback) {
        getPaySettingClient().operateSign(true, ApiUrlUtil.getFreePayOperateSignUrl(true), token, args,
                callback);
    }


    @Override
    public void operateUnSign(String token, Bundle args, final OperateSignCallback callback) {
        getPaySettingClient().operateSign(false, ApiUrlUtil.getFreePayOperateSignUrl(false), token, args,
                callback);
    }

    @Override
    public void querySignListInfo(String token, Bundle args, final QuerySignInfoCallback callback) {
        getPaySettingClient().querySignInfo(ApiUrlUtil.getFreePaySignListUrl(), token, args,
                callback);
    }

    /**
     * Returns without calling the callback, so a caller waiting on it for a status result is never
     * notified.
     */
    @Override
    public void querySignStatus(String token, Bundle args, QuerySignStatusCallback callback) {
        // do nothing
    }
}
