/*
 * Exercises how the cashier handles risk answers. The server is set to answer /cashier/pay with a
 * risk type and verify JSON, and the cashier then shows a dialog. Each test presses a button and
 * checks what follows: a web page and a finished activity for a block, a second pay request for an
 * alert or pass check, or a cancel. results collects errno values from the pay callback.
 * server.requests records what the cashier sent, so tests can count pays and read their
 * parameters.
 */
package com.baidu.poly3.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.poly3.Cashier;
import com.baidu.poly3.PolyTestSupport;
import com.baidu.poly3.R;
import com.baidu.poly3.util.IntentHelper;
import com.baidu.poly3.wallet.paychannel.ChannelPay;
import com.baidu.poly3.widget.activity.PolyWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.poly.PolyApiServer;

@RunWith(RobolectricTestRunner.class)
public class RiskDialogTest {
    private PolyApiServer server;
    private Activity activity;
    private Cashier cashier;
    /**
     * errno from each pay callback, in the order they arrive.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PolyTestSupport.startServer();
        activity = PolyTestSupport.activity();
        cashier = PolyTestSupport.cashier(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The risk is set before paying so the first pay request receives it. Returns the newest
     * dialog once it is showing, which can only happen after await has pumped the looper.
     */
    private Dialog payIntoRisk(String riskType, String verifyJson) throws Exception {
        server.setRisk(riskType, verifyJson);
        Bundle params = new Bundle();
        params.putString("appKey", "gateway-key");
        params.putString("tradeToken", "T1");
        params.putString("totalAmount", "1000");
        // The Alipay channel is chosen directly, with no inner view involved.
        params.putString("chosenChannel", "BAIDU-ALIPAY-WISE");
        cashier.pay(activity, params, new ChannelPay(), null, null, null, (errno, msg, result) -> results.add(errno));
        PolyTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void blockDialogsRightButtonOpensTheAnswerPageAndEndsThePay() throws Exception {
        Dialog dialog = payIntoRisk("FACTOR_BLOCK", "{\"title\":\"Pay blocked\",\"content\":\"Risky\","
                + "\"leftButton\":\"Back\",\"rightButton\":\"Why\",\"answerUrl\":\"http://127.0.0.1/why\"}");
        assertEquals("Pay blocked",
                ((TextView) dialog.findViewById(R.id.cashiersdk_common_dialog_tv_title)).getText().toString());
        // The button id is spelled "conmon", as the resource declares it.
        dialog.findViewById(R.id.cashiersdk_conmon_dialog_btn_right).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/why", page.getStringExtra("url"));
        // results is read without waiting, so the test expects errno 3 to be delivered while the
        // click is being handled.
        assertEquals(3, (int) results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertDialogsContinueSendsThePayAgainWithTheVerifyToken() throws Exception {
        Dialog dialog = payIntoRisk("FACTOR_ALERT", "{\"title\":\"Check\",\"content\":\"Sure?\","
                + "\"leftButton\":\"No\",\"rightButton\":\"Go on\",\"factorTag\":\"f1\"}");
        dialog.findViewById(R.id.cashiersdk_conmon_dialog_btn_right).performClick();
        PolyTestSupport.await(() -> results.size() == 1);
        // Two requests: the first pay and the resend after "Go on". Only the resend carries
        // passVerify.
        assertEquals(2, server.requests("/cashier/pay").size());
        assertTrue(server.requests("/cashier/pay").get(1).containsKey("passVerify"));
        // The Alipay stand-in answers "cancelled" for the second pay.
        assertEquals(2, (int) results.get(0));
    }

    @Test
    public void passCheckSendsThePayAgainOnceTheAccountPageVerifies() throws Exception {
        // The identity check page is another app's: one is registered for the auth action.
        android.content.pm.ResolveInfo page = new android.content.pm.ResolveInfo();
        page.activityInfo = new android.content.pm.ActivityInfo();
        page.activityInfo.packageName = activity.getPackageName();
        page.activityInfo.name = "AuthPage";
        // Robolectric resolves the ACTION_AUTH intent, limited to the app's own package, to the
        // AuthPage entry, so the cashier finds a page to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(IntentHelper.ACTION_AUTH).setPackage(activity.getPackageName()), page);
        Dialog dialog = payIntoRisk("PASS_CHECK", "{}");
        dialog.findViewById(R.id.cashiersdk_conmon_dialog_btn_right).performClick();
        // The cashier puts an id with the "auth-" prefix on the page intent. The test later
        // expects the resent pay to carry the same id.
        String authId = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("EXTRA_PARAM_AUTH_ID");
        assertTrue(authId.startsWith("auth-"));
        // the hosting activity hands the page's answer to the cashier
        cashier.onActivityResult(activity, 100, Activity.RESULT_OK, new Intent().putExtra("RESULT_KEY_CODE", 0));
        // RESULT_OK with RESULT_KEY_CODE 0 triggers the resend, and the test waits for the
        // callback from that second pay.
        PolyTestSupport.await(() -> results.size() == 1);
        assertEquals(authId, server.requests("/cashier/pay").get(1).get("authId"));
        assertEquals(2, (int) results.get(0));
    }

    @Test
    public void alertDialogsLeftButtonCancelsThePay() throws Exception {
        Dialog dialog = payIntoRisk("FACTOR_ALERT", "{\"title\":\"Check\",\"content\":\"Sure?\","
                + "\"leftButton\":\"No\",\"rightButton\":\"Go on\"}");
        dialog.findViewById(R.id.cashiersdk_conmon_dialog_btn_left).performClick();
        // The left button cancels with errno 2 at once, and no second pay request is sent.
        assertEquals(2, (int) results.get(0));
        assertEquals(1, server.requests("/cashier/pay").size());
    }
}
