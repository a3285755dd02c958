/*
 * Implements the pay-setting contract for automatic renewal by forwarding each call to one lazily
 * created PaySettingClient, together with the matching renewal endpoint from ApiUrlUtil. Sign and
 * unsign both send the same operate-sign URL with isSign false, so the two calls reach the server
 * in the same form and only the args Bundle can tell them apart. The status query and the list
 * query each use their own URL.
 */
package com.baidu.poly3.setting.autorenewal;

import android.os.Bundle;

import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.setting.callback.OperateSignCallback;
import com.baidu.poly3.setting.callback.QuerySignInfoCallback;
import com.baidu.poly3.setting.callback.QuerySignStatusCallback;
import com.baidu.poly3.setting.i.IPolyPaySetting;
import com.baidu.poly3.setting.i.PaySettingClient;

public class AutomaticRenewalSetting implements IPolyPaySetting {

    private PaySettingClient paySettingClient;

    /**
     * Creates the client on first use and returns that same instance on every later call.
     */
    private PaySettingClient getPaySettingClient() {
        if (paySettingClient == null) {
            paySettingClient = new PaySettingClient();
        }
        return paySettingClient;
    }

    @Override
    public void operateSign(String token, Bundle args, final OperateSignCallback callback) {
        getPaySettingClient().operateSign(false, ApiUrlUtil.getAutoRenewalOperateSignUrl(), token, args, callback);
    }


    @Override
    public void operateUnSign(String token, Bundle args, final OperateSignCallback callback) {
        getPaySettingClient().operateSign(false, ApiUrlUtil.getAutoRenewalOperateSignUrl(), token, args, callback);
    }


    @Override
    public void querySignListInfo(String token, Bundle args, final QuerySignInfoCallback callback) {
        getPaySettingClient().querySignInfo(ApiUrlUtil.getAutoRenewalSignListUrl(), token, args,
                callback);
    }


    @Override
    public void querySignStatus(String token, Bundle args, final QuerySignStatusCallback callback) {
        getPaySettingClient().querySignStatus(ApiUrlUtil.getAutoRenewalSignStatusUrl(), token, args,
                callback);
    }

}
