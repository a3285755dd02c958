/*
 * Helpers that carry a pay test from a logged-in game to the game's pay callback. loggedIn resets
 * the static throttles and the inner-cashier switch, which outlive a test, and then logs in a new
 * phone number on each call. order builds a valid order for that user, and pay calls the SDK and
 * waits for the cashier's channel list. click, resultTitle and closeResult then drive the cashier
 * and its result dialog. view and text find views by resource name through getIdentifier, and fail
 * the test when a name resolves to no view.
 */
package app.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import account.login.LoginTestSupport;
import app.pay.flow.PayResultDialog;
import app.sdk.login.SdkFacade;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * The pay tests' way from the game's start (LoginTestSupport: start, init, login) to the game's
 * pay call, the cashier it opens, the result dialog and the game's pay callback.
 */
final class PayTestSupport {
    /**
     * Counts logins in this run so each gets its own number: the first call ends in 8000, the next
     * in 8001.
     */
    private static int phones;

    /** A passport user logged in through the phone-code page; the SDK's pay throttle reset. */
    static MainActivity loggedIn() throws Exception {
        // The pay and click throttles keep their last times across tests, and the clock starts again with each.
        SdkFacade.lastPayTime = -10000L;
        // The click throttle's last time is private, so it is reached by reflection and set with a
        // null target because the field is static.
        java.lang.reflect.Field lastClick = app.util2.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE);
        // The real-name answer switches the inner cashier on for the process; each test starts with it off.
        app.sdk.request.SdkSettings.getInstance().getGameInfo().setCode(0);
        return LoginTestSupport.loginWithPhoneCode("1380013" + (8000 + phones++));
    }

    static PayOrderInfo order(String serial, long cents) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial(serial);
        order.setProductName("金币");
        order.setTotalPriceCent(cents);
        // A nonzero ratio lets a zero-cent order open the cashier so the amount is picked there.
        order.setRatio(10);
        // The owner is the logged-in uid, so the owner check passes unless a test overrides it.
        order.setCpUid(BDGameSDK.getLoginUid());
        return order;
    }

    /** The game's pay call; returns the cashier it opens, once its channels are shown. */
    static CashierDeskActivity pay(MainActivity game, String serial, long cents,
            LoginTestSupport.Answers<PayOrderInfo> answers) throws Exception {
        assertTrue(BDGameSDK.pay(game, order(serial, cents), null, answers));
        // The cashier starts asynchronously; until it is the top activity there is nothing to
        // click.
        LoginTestSupport.waitFor(() -> LoginTestSupport.topIs(CashierDeskActivity.class), 10000);
        CashierDeskActivity cashier = LoginTestSupport.top(CashierDeskActivity.class);
        // The channel list fills after the cashier shows; waiting for text in the first channel's
        // label ensures the pay button has a channel to use.
        LoginTestSupport.waitFor(() -> {
            TextView firstChannel = cashier.findViewById(cashier.getResources().getIdentifier(
                    "bdp_tv_payment_text", "id", cashier.getPackageName()));
            return firstChannel != null && firstChannel.getText().length() > 0;
        }, 10000);
        return cashier;
    }

    static void click(CashierDeskActivity cashier, String name) {
        view(cashier.getWindow().getDecorView(), name).performClick();
        // Runs the work the click posted before the caller checks its effect.
        LoginTestSupport.pump();
    }

    /** Lets the result polling run until the result dialog shows; returns its title. */
    static String resultTitle() throws Exception {
        LoginTestSupport.waitFor(() -> {
            // Each poll moves the clock 500 ms so the result polling's delayed checks fire, giving
            // up to 20 s of polling in all.
            LoginTestSupport.advance(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof PayResultDialog && dialog.isShowing();
        }, 20000);
        // The dialog's txt_type view holds the title the result ended with.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "txt_type");
    }

    /** Closes the result dialog: the cashier closes and its result goes back to the game. */
    static void closeResult(LoginTestSupport.Answers<?> answers) throws Exception {
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_back").performClick();
        // The pay callback reaches the game after the dialog closes, so the helper waits until a
        // code has arrived.
        LoginTestSupport.waitFor(() -> !answers.codes.isEmpty(), 10000);
    }

    static View view(View root, String name) {
        View view = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    private PayTestSupport() {
    }
}
