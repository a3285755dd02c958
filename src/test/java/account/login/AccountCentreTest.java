package account.login;

import static account.login.LoginTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.PlatformSdk;
import stubs.platform.LoginActions;

/** The account centre jobs, from the game's start against the platform and passport stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    static SapiAccountService passport() {
        return SapiAccountManager.getInstance().getAccountService();
    }

    /** Fills the passport page's two fields and submits them. */
    static SapiWebActivityNew submitPassportPage(String first, String second) throws Exception {
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText(first);
        ((EditText) view(page, "edtSecond")).setText(second);
        view(page, "btnSubmit").performClick();
        pump();
        return page;
    }

    /** A passport user with a password and no phone, logged in through the account page. */
    static MainActivity loginWithPassword(String name, String password) throws Exception {
        assertTrue(passport().register(name, password));
        LoginActivity login = openLoginPage();
        view(login, "sapi_login_normal").performClick();
        submitPassportPage(name, password);
        MainActivity game = (MainActivity) screens.get(0);
        waitFor(() -> game.loginResult == 0, 10000);
        return game;
    }

    @Test
    public void bindPhoneOnlyWithTheCodeSentToIt() throws Exception {
        MainActivity game = loginWithPassword("bind" + System.nanoTime(), "pw1");
        assertFalse(BDGameSDK.hasBindPhoneNum(game));
        BDGameSDK.bindPhoneNum(game);
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText("12345");
        view(page, "btnGetVerifycode").performClick();
        assertEquals(View.VISIBLE, ((TextView) view(page, "txtError")).getVisibility());
        String phone = "13700002222";
        ((EditText) view(page, "edtFirst")).setText(phone);
        view(page, "btnGetVerifycode").performClick();
        String code = passport().sentCodes.get(phone);
        submitPassportPage(phone, code.equals("000000") ? "111111" : "000000");
        assertFalse(page.isFinishing());
        submitPassportPage(phone, code);
        assertTrue(page.isFinishing());
        assertEquals(phone, SapiAccountManager.getInstance().getSession().phone);
    }

    @Test
    public void changeBindPhoneOfAUserWithAPhone() throws Exception {
        MainActivity game = loginWithPhoneCode("13600003333");
        assertTrue(BDGameSDK.hasBindPhoneNum(game));
        BDGameSDK.changeBindPhoneNum(game);
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText("13600004444");
        view(page, "btnGetVerifycode").performClick();
        submitPassportPage("13600004444", passport().sentCodes.get("13600004444"));
        assertTrue(page.isFinishing());
        assertEquals("13600004444", SapiAccountManager.getInstance().getSession().phone);
    }

    @Test
    public void modifyPasswordChecksTheOldOne() throws Exception {
        String name = "pw" + System.nanoTime();
        MainActivity game = loginWithPassword(name, "old1");
        BDGameSDK.modifyPassword(game);
        SapiWebActivityNew page = submitPassportPage("wrong", "new1");
        assertEquals(View.VISIBLE, ((TextView) view(page, "txtError")).getVisibility());
        submitPassportPage("old1", "new1");
        assertTrue(page.isFinishing());
        assertEquals(2, passport().login(name, "old1"));
        assertEquals(0, passport().login(name, "new1"));
    }

    @Test
    public void visitorUpgradeBindsTheGuestToAPassportAccount() throws Exception {
        MainActivity game = loginGuest();
        String name = "up" + System.nanoTime();
        assertTrue(passport().register(name, "pw2"));
        PlatformSdk.getInstance().checkUpdate(game);
        waitFor(() -> topIs(VisitorBindActivity.class), 10000);
        view(top(VisitorBindActivity.class), "btnLogin").performClick();
        submitPassportPage(name, "pw2");
        waitFor(() -> !topIs(VisitorBindActivity.class), 10000);
        assertTrue(BDGameSDK.isLogined());
        assertFalse(BDGameSDK.getLoginUser(game).isGuest());
    }

    @Test
    public void realNameStateComesFromTheServer() throws Exception {
        MainActivity game = loginWithPhoneCode("13500005555");
        Answers<Integer> state = new Answers<>();
        assertTrue(BDGameSDK.queryLoginUserAuthenticateState(game, state));
        waitFor(() -> !state.codes.isEmpty(), 10000);
        assertEquals("[0]", state.codes.toString());
        assertEquals(Integer.valueOf(0), state.values.get(0));
        LoginActions.accounts.get(BDGameSDK.getLoginUid()).realName = true;
        Answers<Integer> after = new Answers<>();
        BDGameSDK.queryLoginUserAuthenticateState(game, after);
        waitFor(() -> !after.codes.isEmpty(), 10000);
        assertEquals(Integer.valueOf(1), after.values.get(0));
    }
}
