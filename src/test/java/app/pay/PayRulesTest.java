/*
 * Drives the SDK's pay entry point through its order checks, its one-second throttle and the
 * cashier's result round. Each test logs in a fresh user through PayTestSupport.loggedIn and calls
 * BDGameSDK.pay. It then reads either the refusal codes collected in an Answers object or the
 * activity the game was asked to start. alipayAnswered runs one full cashier round: it queues the
 * channel's answer, clicks pay, sets the order state on the test server once the order appears
 * there, and joins the result dialog's title with the codes that reached the game.
 */
package app.pay;

import static app.pay.PayTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import account.login.LoginTestSupport;
import account.login.LoginTestSupport.Answers;

import com.alipay.sdk.app.PayTask;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.platform.PayActions;

/** The pay rules: the order checks, the pay throttle, and how a channel's answer meets the server's order state. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void badOrdersAreRefusedBeforeTheCashier() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        PayOrderInfo free = PayTestSupport.order("cp-30", 0);
        // order() sets a ratio of 10, so the ratio is zeroed here; a zero price with a nonzero
        // ratio is accepted, as the next test shows.
        free.setRatio(0);
        PayOrderInfo tooDear = PayTestSupport.order("cp-31", 10000001);
        PayOrderInfo someoneElses = PayTestSupport.order("cp-32", 600);
        someoneElses.setCpUid("other");
        for (PayOrderInfo order : new PayOrderInfo[] {free, tooDear, someoneElses}) {
            // The throttle is reset before every call, so each refusal comes from the order check
            // and not from the previous call a moment earlier.
            app.sdk.login.SdkFacade.lastPayTime = -10000L;
            assertFalse(BDGameSDK.pay(game, order, null, answers));
        }
        // One -3002 per bad order, in call order: zero price with zero ratio, a price over the
        // limit, and a cpUid that is not the logged-in user's.
        assertEquals("[-3002, -3002, -3002]", answers.codes.toString());
        // No activity was started, so none of the refused orders reached the cashier.
        assertTrue(Shadows.shadowOf(game).peekNextStartedActivity() == null);
    }

    @Test
    public void aZeroPriceWithARatioOpensTheCashierToPickTheAmount() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        assertTrue(BDGameSDK.pay(game, PayTestSupport.order("cp-36", 0), null, new Answers<PayOrderInfo>()));
        assertTrue(Shadows.shadowOf(game).peekNextStartedActivity() != null);
    }

    @Test
    public void aSecondPayWithinASecondIsDropped() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        assertTrue(BDGameSDK.pay(game, PayTestSupport.order("cp-33", 600), null, answers));
        assertFalse(BDGameSDK.pay(game, PayTestSupport.order("cp-34", 600), null, answers));
        // 1100 ms moves the clock past the one-second window that dropped the second call.
        LoginTestSupport.advance(1100);
        assertTrue(BDGameSDK.pay(game, PayTestSupport.order("cp-35", 600), null, answers));
        // The dropped call added no code, so a throttled pay returns false without calling back.
        assertTrue(answers.codes.isEmpty());
    }

    private static String alipayAnswered(MainActivity game, String serial, String alipayAnswer, int serverState)
            throws Exception {
        app.sdk.login.SdkFacade.lastPayTime = -10000L;
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, serial, 600, answers);
        // The channel's result must be queued before the click, because the click is what starts
        // the channel's pay.
        PayTask.setNextResult(alipayAnswer);
        click(cashier, "bdp_btn_pay");
        // The server files the order under its own serial, so the order is found by the cooperator
        // serial and its server serial is used in the next step.
        LoginTestSupport.waitFor(() -> PayActions.byCooperatorSerial(serial) != null, 10000);
        // The state's message follows the state: the success text for 1 and the failure text for
        // any other value.
        PayActions.setOrderState(PayActions.byCooperatorSerial(serial).serial, serverState, serverState == 1 ? "支付成功" : "支付失败");
        String title = PayTestSupport.resultTitle();
        PayTestSupport.closeResult(answers);
        return title + " " + answers.codes;
    }

    @Test
    public void aPaidAnswerWaitsForTheServersOrderState() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        assertEquals("支付成功 [0]", alipayAnswered(game, "cp-36", "resultStatus={9000};memo={};result={}", 1));
        // The channel answer matches the first call, but server state 2 turns it into a failure,
        // so the server's order state decides the outcome.
        assertEquals("支付失败 [-3002]", alipayAnswered(game, "cp-37", "resultStatus={9000};memo={};result={}", 2));
        // A pending channel answer with server state 0 ends with the submitted title and -3003
        // instead of success or failure.
        assertEquals("支付已提交 [-3003]", alipayAnswered(game, "cp-38", "resultStatus={8000};memo={};result={}", 0));
    }
}
