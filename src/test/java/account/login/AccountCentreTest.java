package account.login;

import static account.login.LoginTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.account.auth.AuthWebController;
import app.sdk.login.SdkImpl;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        // Also called again on a page that stayed open after a rejected submit; in that case the
        // wait passes at once.
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText(first);
        ((EditText) view(page, "edtSecond")).setText(second);
        view(page, "btnSubmit").performClick();
        // Lets the click's answer be handled before the caller checks isFinishing or the error
        // text.
        pump();
        return page;
    }

    /** A passport user with a password and no phone, logged in through the account page. */
    static MainActivity loginWithPassword(String name, String password) throws Exception {
        // register must answer true, which is why callers pass a name that has not been used
        // before.
        assertTrue(passport().register(name, password));
        LoginActivity login = openLoginPage();
        // The normal-login entry leads to the passport page that is filled below.
        view(login, "sapi_login_normal").performClick();
        submitPassportPage(name, password);
        // The first tracked screen is the game's own activity, whose loginResult becomes 0 after a
        // successful login.
        MainActivity game = (MainActivity) screens.get(0);
        waitFor(() -> game.loginResult == 0, 10000);
        return game;
    }

    /**
     * Binding refuses a malformed number before any code is sent, and refuses a wrong code by
     * keeping the page open. With the right code it stores the phone in the session, and the
     * binding is still seen after a restart.
     */
    @Test
    public void bindPhoneOnlyWithTheCodeSentToIt() throws Exception {
        MainActivity game = loginWithPassword("bind" + System.nanoTime(), "pw1");
        assertFalse(BDGameSDK.hasBindPhoneNum(game));
        BDGameSDK.bindPhoneNum(game);
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText("12345");
        view(page, "btnGetVerifycode").performClick();
        // "12345" is too short, so the page shows its error instead of sending a code.
        assertEquals(View.VISIBLE, ((TextView) view(page, "txtError")).getVisibility());
        String phone = "13700002222";
        ((EditText) view(page, "edtFirst")).setText(phone);
        view(page, "btnGetVerifycode").performClick();
        String code = passport().sentCodes.get(phone);
        // Picks a code that is sure to differ from the sent one: if "000000" was sent, "111111" is
        // submitted, otherwise "000000".
        submitPassportPage(phone, code.equals("000000") ? "111111" : "000000");
        // A wrong code keeps the page open for another try.
        assertFalse(page.isFinishing());
        submitPassportPage(phone, code);
        assertTrue(page.isFinishing());
        assertEquals(phone, SapiAccountManager.getInstance().getSession().phone);
        assertTrue(BDGameSDK.hasBindPhoneNum(game));
        // The next start's auto login takes the saved login record.
        MainActivity next = startGame();
        // pump runs pending main-looper work, then advance moves the clock 3100 ms before the
        // wait; LoginJobsTest's auto-login test uses the same steps.
        pump();
        advance(3100);
        waitFor(() -> next.loginResult == 0, 10000);
        assertTrue(BDGameSDK.hasBindPhoneNum(next));
    }

    /**
     * A user who already has a phone, from the phone-code login, can replace it. The new number
     * gets its own code, and after submitting it the session holds the new number.
     */
    @Test
    public void changeBindPhoneOfAUserWithAPhone() throws Exception {
        MainActivity game = loginWithPhoneCode("13600003333");
        assertTrue(BDGameSDK.hasBindPhoneNum(game));
        BDGameSDK.changeBindPhoneNum(game);
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText("13600004444");
        // The code must be requested first, so that sentCodes has an entry for the new number.
        view(page, "btnGetVerifycode").performClick();
        submitPassportPage("13600004444", passport().sentCodes.get("13600004444"));
        assertTrue(page.isFinishing());
        assertEquals("13600004444", SapiAccountManager.getInstance().getSession().phone);
    }

    /**
     * The old password must match. A wrong one shows the error and keeps the page, the right one
     * finishes it, and afterwards the old password no longer answers 0 while the new one does.
     */
    @Test
    public void modifyPasswordChecksTheOldOne() throws Exception {
        String name = "pw" + System.nanoTime();
        MainActivity game = loginWithPassword(name, "old1");
        BDGameSDK.modifyPassword(game);
        // On this page the first field takes the old password and the second takes the new one.
        SapiWebActivityNew page = submitPassportPage("wrong", "new1");
        assertEquals(View.VISIBLE, ((TextView) view(page, "txtError")).getVisibility());
        submitPassportPage("old1", "new1");
        assertTrue(page.isFinishing());
        assertEquals(2, passport().login(name, "old1"));
        assertEquals(0, passport().login(name, "new1"));
    }

    /**
     * A guest becomes a passport user. The bind page's login leads to the passport page, and once
     * the bind page has gone the logged-in user is no longer a guest.
     */
    @Test
    public void visitorUpgradeBindsTheGuestToAPassportAccount() throws Exception {
        MainActivity game = loginGuest();
        // the server has taken the guest in (its token is saved): only such a guest can be bound
        waitFor(() -> !TextUtils.isEmpty(BDGameSDK.getLoginAccessToken()), 10000);
        String name = "up" + System.nanoTime();
        assertTrue(passport().register(name, "pw2"));
        // Opens VisitorBindActivity; its btnLogin leads on to the passport page.
        PlatformSdk.getInstance().upgradeVisitor(game);
        waitFor(() -> topIs(VisitorBindActivity.class), 10000);
        view(top(VisitorBindActivity.class), "btnLogin").performClick();
        submitPassportPage(name, "pw2");
        // Waits for the bind page to leave the top, because upgradeVisitor is given no listener to
        // answer.
        waitFor(() -> !topIs(VisitorBindActivity.class), 10000);
        assertTrue(BDGameSDK.isLogined());
        assertFalse(BDGameSDK.getLoginUser(game).isGuest());
    }

    @Test
    public void realNameStateComesFromTheServer() throws Exception {
        MainActivity game = loginWithPhoneCode("13500005555");
        // Answers collects the result codes and the returned values in order, so the first answer
        // is at index 0.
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

    /** Runs the main looper in 20 ms steps: the real-name page sets its layout on every pass. */
    static void stepUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 passes of 20 ms each, about 10 s of looper time; the real sleep gives
        // background threads the same time to answer.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Rechecked so that running out of passes fails the test instead of returning quietly.
        assertTrue(condition.call());
    }

    /** The page's form as its script sends it; the answer goes to the page's bridge. */
    static void submitRealNamePage(WebView web, String name, String idCard) throws Exception {
        // The part of the loaded URL before "?" is the form's address, and "/submit" plus the
        // query is appended to it.
        String form = shadowOf(web).getLastLoadedUrl().split("\\?")[0];
        // The "\\A" delimiter makes next() return the whole response body as one token.
        try (Scanner in = new Scanner(new java.net.URL(form + "/submit?name=" + name + "&idcard=" + idCard)
                .openStream(), "UTF-8").useDelimiter("\\A")) {
            ((AuthWebController.JsBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge"))
                    .onRealNameAuthResult(in.next());
        }
    }

    /** Creates the started screen up to resumed, not attached to a window: the real-name page sets its layout on every pass. */
    static <T extends Activity> T openScreen(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so screens must be opened in the
        // order they were started: AssistActivity before AuthenticateActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Built by hand, because Robolectric records started intents without creating the
        // activities.
        return Robolectric.buildActivity(cls, next).create().start().resume().get();
    }

    @Test
    public void loginRealNameCheckOpensThePageUntilTheServerRecordsAName() throws Exception {
        MainActivity game = loginWithPhoneCode("13500006666");
        List<Integer> codes = new ArrayList<>();
        SdkImpl.getInstance().authenticate(game, true, (code, desc, data) -> codes.add(code));
        AssistActivity assist = openScreen(AssistActivity.class);
        AuthenticateActivity page = openScreen(AuthenticateActivity.class);
        // Steps the looper until the page's top controller is the web one that holds the WebView.
        stepUntil(() -> topController(page) instanceof AuthWebController);
        WebView web = view(page, "webView");
        submitRealNamePage(web, "Li", "12345");
        assertFalse(page.isFinishing());
        submitRealNamePage(web, "Li", "11010119900307123X");
        assertTrue(page.isFinishing());
        assertTrue(LoginActions.accounts.get(BDGameSDK.getLoginUid()).realName);
        // The finished page's result is passed to AssistActivity by hand, because Robolectric does
        // not route it back on its own.
        shadowOf(assist).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        stepUntil(() -> !codes.isEmpty());
        // Exactly one answer reaches the callback, and its code is 0.
        assertEquals("[0]", codes.toString());
    }
}
