package com.baidu.poly3.setting.i;

import android.os.Bundle;

import com.baidu.poly3.constant.i.NoProguard;
import com.baidu.poly3.setting.callback.OperateSignCallback;
import com.baidu.poly3.setting.callback.QuerySignInfoCallback;
import com.baidu.poly3.setting.callback.QuerySignStatusCallback;

/**
 * 封装支持免密
 */
public interface IPolyPaySetting extends NoProguard {

    /**
     * 操作签约
     * @param token 点击支付按钮后返回的数据
     * @param args 调起参数
     * @param callback 返回自定义回调
     */
    void operateSign(String token, Bundle args, final OperateSignCallback callback);

    /**
     * 取消签约
     * @param token 点击支付按钮后返回的数据
     * @param args 调起参数
     * @param callback 返回自定义回调
     */
    void operateUnSign(String token, Bundle args, final OperateSignCallback callback);

    /**
     *  查询签约列表
     * @param token 点击支付按钮后返回的数据
     * @param args 调起参数
     * @param callback 返回自定义回调
     */
    void querySignListInfo(String token, Bundle args, final QuerySignInfoCallback callback);

    /**
     * 查询签约状态
     * @param token 点击支付按钮后返回的数据
     * @param args 调起参数
     * @param callback 返回自定义回调
     */
    void querySignStatus(String token, Bundle args, final QuerySignStatusCallback callback);
}
