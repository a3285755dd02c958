/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.result.OneKeyLoginResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

/** The passport's own login pages: one-key login; social logins are not offered here. */
public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void loadOneKeyLogin(Context context, String sign, OneKeyLoginCallback callback) {
        OneKeyLoginResult result = new OneKeyLoginResult();
        if (SapiAccountManager.getInstance().getAccountService().oneKeyLogin(context, sign)) {
            result.setResultCode(0);
            result.setResultMsg("登录成功");
            callback.onSuccess(result);
        } else {
            result.setResultCode(-102);
            result.setResultMsg("一键登录校验失败");
            callback.onFail(result);
        }
    }

    public void loadThirdPartyLogin(WebAuthListener listener, SocialType type) {
        WebAuthResult result = new WebAuthResult();
        result.setResultCode(-301);
        result.setResultMsg("暂不支持" + type.getName() + "登录");
        listener.onFailure(result);
    }

    public void loadThirdPartyLogin(WebAuthListener listener, WebSocialLoginDTO dto) {
        loadThirdPartyLogin(listener, dto.socialType);
    }
}
