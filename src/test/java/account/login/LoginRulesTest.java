package account.login;

import static account.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import app.account.AccountApi;
import app.login.AccountInfo;
import app.res.ResourceIds;
import app.sdk.login.SdkImpl;
import app.util.PrefsStore;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BindPhoneActivity;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.platform.LoginActions;

/** The rules the login screens rest on: throttled calls, the saved record, input checks, error answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Right after the start, a login call starts no screen. Once the clock has moved 1000 ms, a
     * second call starts AssistActivity, so a call one second later is no longer dropped.
     */
    @Test
    public void loginCallsWithinASecondAreDropped() throws Exception {
        startGame();
        pump();
        Answers<Void> answers = new Answers<>();
        BDGameSDK.login(answers);
        // Null means the call was dropped before any screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        advance(1000);
        BDGameSDK.login(answers);
        assertEquals(AssistActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The record under "nativeAutoLogin" must not contain the token as written, yet
     * AccountInfo.loadFromCache reads back the same token and the guest flag.
     */
    @Test
    public void theSavedRecordIsKeptEncryptedAndReadBack() throws Exception {
        loginGuest();
        waitFor(() -> !BDGameSDK.getLoginAccessToken().isEmpty(), 10000);
        Context ctx = RuntimeEnvironment.getApplication();
        String stored = PrefsStore.getInstance(ctx).getString("nativeAutoLogin");
        String token = BDGameSDK.getLoginAccessToken();
        // A plain substring check: the stored text does not hold the token as it is.
        assertFalse(stored.contains(token));
        AccountInfo record = AccountInfo.loadFromCache(ctx);
        assertEquals(token, record.getToken());
        assertTrue(record.isGuest());
    }

    @Test
    public void platformPhoneBindChecksTheNumberAndTheCode() throws Exception {
        MainActivity game = loginWithPhoneCode("13300007777");
        // an account of the platform's own (not a passport one) binds through BindPhoneActivity
        LoginManager.getInstance().getLoginUser().getCredential().setType(1);
        LoginManager.getInstance().getLoginUser().setBindAccount(false);
        Answers<Void> bound = new Answers<>();
        SdkImpl.getInstance().launchBindPhone(game, AccountApi.currentUserInfo(game), (c, d, v) -> bound.codes.add(c));
        waitFor(() -> topIs(BindPhoneActivity.class), 10000);
        BindPhoneActivity page = top(BindPhoneActivity.class);
        Context ctx = RuntimeEnvironment.getApplication();

        view(page, "btnGetVerifycode").performClick();
        // The empty number is caught on the page, with the string resource's text as the toast.
        assertEquals(ctx.getString(ResourceIds.getStringId(ctx, "bdp_error_empty_phone_no")), ShadowToast.getTextOfLatestToast());
        ((EditText) view(page, "edtPhoneNo")).setText("123");
        view(page, "btnGetVerifycode").performClick();
        // Polled for, unlike the empty-number toast above, which is checked at once.
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);

        String phone = "13300008888";
        ((EditText) view(page, "edtPhoneNo")).setText(phone);
        view(page, "btnGetVerifycode").performClick();
        waitFor(() -> LoginActions.sentCodes.containsKey(phone), 10000);
        String code = LoginActions.sentCodes.get(phone);
        ((EditText) view(page, "edtVerifycode")).setText(code.equals("000000") ? "111111" : "000000");
        view(page, "btnSubmit").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A wrong code binds nothing.
        assertFalse(BDGameSDK.hasBindPhoneNum(game));

        ((EditText) view(page, "edtVerifycode")).setText(code);
        view(page, "btnSubmit").performClick();
        // Success shows AccountSuccessController on the page.
        waitFor(() -> topControllerIs(AccountSuccessController.class), 10000);
        assertTrue(BDGameSDK.hasBindPhoneNum(game));
        assertEquals(phone, LoginActions.accounts.get(BDGameSDK.getLoginUid()).phone);
    }
}
