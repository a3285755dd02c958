package app.paycenter.cashier;

import account.login.LoginManager;
import app.sdk.platform.SdkSession;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.runtime.i.BdtlsAbility;
import com.baidu.poly3.runtime.i.IPolyAppAbility;
import com.baidu.sofire.ac.FH;

import java.util.List;
import java.util.Map;

/**
 * Supplies the app-side values that the cashier SDK asks for. getBduss reads the logged-in user's
 * value and falls back to an empty string, and getSofireZid calls FH.gzfi with the session
 * context. getCuid and getBdtlsAbility return null, and getSToken does nothing.
 */
public class PolyAppAbilityImpl implements IPolyAppAbility {

    @Override
    public String getSofireZid(int appId) {
        return FH.gzfi(SdkSession.getInstance().getContext(), null, appId);
    }

    @Override
    public String getCuid() {
        return null;
    }

    @Override
    public void getSToken(List<String> list, Callback<Map<String, String>> callback) {
    }

    @Override
    public String getBduss() {
        // A missing user and a null value both give an empty string rather than null.
        if (LoginManager.getInstance().getLoginUser() == null) {
            return "";
        }
        if (LoginManager.getInstance().getLoginUser().getBduss() == null) {
            return "";
        }
        return LoginManager.getInstance().getLoginUser().getBduss();
    }

    @Override
    public BdtlsAbility getBdtlsAbility() {
        return null;
    }

}
