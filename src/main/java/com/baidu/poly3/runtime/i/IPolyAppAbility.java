package com.baidu.poly3.runtime.i;

import com.baidu.poly3.http.Callback;

import java.util.List;
import java.util.Map;

/**
 * Abilities the host app supplies. getBdtlsAbility may return null, so callers must check it
 * before sending over BDTLS.
 */
public interface IPolyAppAbility {
    /**
     * 获取BDTLS通信能力
     *
     * @return 当宿主不提供BDTLS服务时可以返回null
     */
    BdtlsAbility getBdtlsAbility();

    /**
     * 获取设备串号zid
     *
     * @param type 平台类型
     */
    String getSofireZid(int type);

    /**
     * 获取sToken
     *
     * @param keyArr   需要获取s-token的接口
     * @param callback 回调结果，key为接口，value为对应的s-token
     */
    void getSToken(List<String> keyArr, Callback<Map<String, String>> callback);

    /**
     * 获取用户cuid
     */
    String getCuid();

    /**
     * 获取用户bduss
     */
    String getBduss();
}
