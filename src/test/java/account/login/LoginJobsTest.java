package account.login;

import static account.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.res.ResourceIds;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.widget.AppForceCloseDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.platform.LoginActions;
import stubs.platform.PlatformServer;

/** The login jobs, from the game's start (whose init answer calls BDGameSDK.login) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    static void assertLoggedIn(boolean guest) {
        assertTrue(BDGameSDK.isLogined());
        BDPlatformUser user = BDGameSDK.getLoginUser(screens.get(0));
        assertEquals(guest, user.isGuest());
        assertFalse(BDGameSDK.getLoginUid().isEmpty());
        if (!guest) {
            LoginActions.Account account = LoginActions.accounts.get(BDGameSDK.getLoginUid());
            assertEquals(account.accessToken, BDGameSDK.getLoginAccessToken());
        }
    }

    /**
     * A guest is logged in locally first and the token arrives later, so the test waits for the
     * token before counting the server's requests.
     */
    @Test
    public void guestLoginThroughLoginLocal() throws Exception {
        loginGuest();
        assertLoggedIn(true);
        // In the background the guest is made known to the server (init, then its login).
        assertNotNull(PlatformServer.start().await(0, 5000));
        waitFor(() -> BDGameSDK.getLoginAccessToken() != null && !BDGameSDK.getLoginAccessToken().isEmpty(), 10000);
        // Exactly one request is recorded under index 0.
        assertEquals(1, PlatformServer.start().requests(0).size());
    }

    /**
     * On the next start the login screen is shown, but once the clock moves, the saved guest
     * record logs in with the same uid and no input.
     */
    @Test
    public void autoLoginFromTheSavedRecordOnTheNextStart() throws Exception {
        loginGuest();
        // the server has taken the guest in (its token is saved) before the game closes
        waitFor(() -> BDGameSDK.getLoginAccessToken() != null && !BDGameSDK.getLoginAccessToken().isEmpty(), 10000);
        // Kept to show that the record restores the same guest rather than making a new one.
        String uid = BDGameSDK.getLoginUid();

        MainActivity game = startGame();
        // A new start begins logged out; the login from the record only comes after the steps
        // below.
        assertFalse(BDGameSDK.isLogined());
        pump();
        // The login screen is expected on top before the clock is moved.
        top(LoginActivity.class);
        advance(3100);
        waitFor(() -> game.loginResult == 0, 10000);
        assertLoggedIn(true);
        assertEquals(uid, BDGameSDK.getLoginUid());
    }

    /**
     * A wrong code shows the error and leaves the game's loginResult untouched at
     * Integer.MIN_VALUE. Typing the sent code then logs in without any further click.
     */
    @Test
    public void phoneCodeLoginTakesOnlyTheSentCode() throws Exception {
        LoginActivity login = openLoginPage();
        String phone = "13800001111";
        ((EditText) view(login, "et_input_phone")).setText(phone);
        ((CheckBox) view(login, "cb_privacy_agree")).setChecked(true);
        view(login, "login_btn_next").performClick();
        pump();
        // The same LoginActivity now shows the code step rather than opening a new screen.
        assertTrue(topController(login) instanceof PhoneCodeController);
        String code = SapiAccountManager.getInstance().getAccountService().sentCodes.get(phone);
        ((EditText) view(login, "et_code")).setText(code.equals("000000") ? "111111" : "000000");
        pump();
        assertEquals(View.VISIBLE, ((TextView) view(login, "tv_code_error")).getVisibility());
        MainActivity game = (MainActivity) screens.get(0);
        // MIN_VALUE is the value before any login answer, so this shows that no answer has
        // arrived.
        assertEquals(Integer.MIN_VALUE, game.loginResult);
        ((EditText) view(login, "et_code")).setText(code);
        // No submit click follows; entering the right code is enough.
        waitFor(() -> game.loginResult == 0, 10000);
        assertLoggedIn(false);
    }

    /**
     * A registered passport user is refused with a wrong password (error shown, page kept) and
     * accepted with the right one. The account the SDK logs in holds the same user name.
     */
    @Test
    public void accountLoginChecksThePassportPassword() throws Exception {
        String name = "player" + System.nanoTime();
        assertTrue(SapiAccountManager.getInstance().getAccountService().register(name, "secret1"));
        LoginActivity login = openLoginPage();
        view(login, "sapi_login_normal").performClick();
        waitFor(() -> topIs(SapiWebActivityNew.class), 10000);
        SapiWebActivityNew page = top(SapiWebActivityNew.class);
        ((EditText) view(page, "edtFirst")).setText(name);
        ((EditText) view(page, "edtSecond")).setText("wrong");
        view(page, "btnSubmit").performClick();
        assertEquals(View.VISIBLE, ((TextView) view(page, "txtError")).getVisibility());
        assertFalse(page.isFinishing());
        ((EditText) view(page, "edtSecond")).setText("secret1");
        view(page, "btnSubmit").performClick();
        MainActivity game = (MainActivity) screens.get(0);
        waitFor(() -> game.loginResult == 0, 10000);
        assertLoggedIn(false);
        assertEquals(name, LoginActions.accounts.get(BDGameSDK.getLoginUid()).userName);
    }

    /**
     * Grants the phone-state permissions and gives the device a line number, then expects the
     * start to show a dialog. Ticking its privacy box and pressing its login button signs in that
     * number.
     */
    @Test
    public void oneKeyLoginSignsTheDevicesNumberIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // getLine1Number needs these permissions to return the number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13912345678");
        MainActivity game = startGame();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(ResourceIds.getViewId(ctx, "cb_privacy_agree"))).setChecked(true);
        dialog.findViewById(ResourceIds.getViewId(ctx, "one_btn_login")).performClick();
        waitFor(() -> game.loginResult == 0, 10000);
        assertLoggedIn(false);
        assertEquals("13912345678", SapiAccountManager.getInstance().getSession().phone);
    }

    /**
     * Covers three exits in turn. Closing the login page during an account change answers the
     * listener with -1002, logout clears the login and the uid, and forceCloseDialog shows an
     * AppForceCloseDialog.
     */
    @Test
    public void changeAccountLogoutAndForceClose() throws Exception {
        MainActivity game = loginGuest();
        Answers<Void> changed = new Answers<>();
        BDGameSDK.setSuspendWindowChangeAccountListener(game, changed);
        BDGameSDK.changeAccount();
        // Polls until the login page shows its LoginBaiduController.
        waitFor(() -> topControllerIs(LoginBaiduController.class), 10000);
        view(top(LoginActivity.class), "close").performClick();
        waitFor(() -> !changed.codes.isEmpty(), 10000);
        // That code is the only answer; no successful change arrives.
        assertEquals("[-1002]", changed.codes.toString());

        BDGameSDK.logout();
        assertFalse(BDGameSDK.isLogined());
        // After logout the uid is null, not empty.
        assertNull(BDGameSDK.getLoginUid());

        BDGameSDK.forceCloseDialog(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppForceCloseDialog && dialog.isShowing());
    }

    @Test
    public void sessionInvalidListenerHearsTheServerDropTheSession() throws Exception {
        MainActivity game = loginWithPhoneCode("13400006666");
        Answers<Void> invalid = new Answers<>();
        BDGameSDK.setSessionInvalidListener(invalid);
        advance(3100);
        PlatformServer.dropSession(new String(app.sdk.request.ProtocolContext.getInstance().getSession()
                .getSessionId(), java.nio.charset.StandardCharsets.US_ASCII).trim());
        Answers<Integer> state = new Answers<>();
        // This query makes a request with the dropped session.
        BDGameSDK.queryLoginUserAuthenticateState(game, state);
        waitFor(() -> !invalid.codes.isEmpty(), 10000);
        assertEquals("[0]", invalid.codes.toString());
    }
}
