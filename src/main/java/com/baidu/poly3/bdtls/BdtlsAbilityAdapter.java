/*
 * Default BdtlsAbility handed out by DefaultAppAbility: it reports the capability as unavailable
 * and sends each request through the ordinary NetworkRequester instead.
 */
package com.baidu.poly3.bdtls;

import com.baidu.poly3.request.NetworkRequester;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.runtime.i.BdtlsAbility;

class BdtlsAbilityAdapter implements BdtlsAbility {


    final DefaultAppAbility protector;

    BdtlsAbilityAdapter(DefaultAppAbility defaultAppAbility) {
        this.protector = defaultAppAbility;
    }

    @Override
    public boolean isBdtlsAviable() {
        return false;
    }

    @Override
    public void doBdtlsRequest(PolyRequestConfig request, StringCallBack callBack) {
        // Each call builds a new NetworkRequester, which delivers the outcome to the given
        // callback.
        new NetworkRequester().execute(request, callBack);
    }

}
