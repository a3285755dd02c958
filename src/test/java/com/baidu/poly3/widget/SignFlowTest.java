/*
 * Covers the signing flows reached through PaySignManager: no-password sign in a dialog, server
 * sign with a status timeout, auto-sign through its own activity, and the no-password agreement
 * activity. setUp starts the server, builds a cashier and installs a package named after Alipay in
 * Robolectric's package manager. PayTask.setNextResult with status 9000 makes the next Alipay call
 * report success. results holds the {code, sub} pair from each sign callback.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.PolyTestSupport;
import com.baidu.poly3.R;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.ChannelAuth;
import com.baidu.poly3.widget.activity.PolyApplySignActivity;
import com.baidu.poly3.widget.activity.PolyAutoSignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.poly.PolyApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignFlowTest {
    private PolyApiServer server;
    private Activity activity;
    private final List<int[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PolyTestSupport.startServer();
        activity = PolyTestSupport.activity();
        // The cashier is built but not kept; the tests call PaySignManager directly.
        PolyTestSupport.cashier(activity);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every flow uses the same app key and deal; only the pay channel changes.
     */
    private static PolyParam param(String channel) {
        Bundle bundle = new Bundle();
        bundle.putString("appKey", "gateway-key");
        bundle.putString("dealId", "D1");
        bundle.putString("payChannel", channel);
        return PolyParam.createPolyParam(bundle);
    }

    @Test
    public void applySignOpensTheNoPasswordPayInAlipayAndReportsSuccess() throws Exception {
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        PaySignManager.getInstance().startSign(activity, param("BAIDU-ALIPAY-WISE"), new ChannelAuth(),
                (code, sub, desc, extra) -> results.add(new int[]{code, sub}));
        // startSign has already shown its dialog by the time it returns, so the latest dialog is
        // read without waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View signView = dialog.findViewById(R.id.poly_apply_sign_view);
        PolyTestSupport.await(() -> signView.getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.agree_no_pwd_pay_btn).performClick();
        View success = dialog.findViewById(R.id.poly_apply_sign_success_view);
        PolyTestSupport.await(() -> success.getVisibility() == View.VISIBLE);
        success.findViewById(R.id.poly_notice_known_single_btn).performClick();
        // After the success notice is acknowledged, exactly one result is expected, with code 0.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
    }

    @Test
    public void serverSignTimesOutAfterFiveSeconds() throws Exception {
        // The server holds its sign-status answer for 3000 ms.
        server.setSignStatusDelay(3000);
        PaySignManager.getInstance().startSign(activity, param("BAIDU-SUPER-WECHAT-WISE"), new ChannelAuth(),
                (code, sub, desc, extra) -> results.add(new int[]{code, sub}));
        // The activity is built here with the bundle and auth channel under key_bundle and
        // key_auth_channel.
        Intent intent = new Intent(activity, PolyApplySignActivity.class);
        intent.putExtra("key_bundle", param("BAIDU-SUPER-WECHAT-WISE"));
        intent.putExtra("key_auth_channel", new ChannelAuth());
        PolyApplySignActivity signActivity = Robolectric.buildActivity(PolyApplySignActivity.class, intent).setup().get();
        PolyTestSupport.await(() -> signActivity.getSignView().getVisibility() == View.VISIBLE);
        signActivity.getSignView().getProgressBtn().performClick();
        // Advances the looper 5001 ms, one past five seconds. The test expects the timeout to
        // finish the activity before the delayed status answer can land.
        ShadowLooper.idleMainLooper(5001, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(signActivity.isFinishing());
        // The latest result is expected to carry sub-code 1001, and the toast text must match
        // verbatim.
        assertEquals(1001, results.get(results.size() - 1)[1]);
        assertEquals("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u67e5\u770b\u7ed3\u679c", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoSignLoadsItsChannelsAndSignsInAlipay() throws Exception {
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        PaySignManager.getInstance().startAutoSign(activity, param("BAIDU-ALIPAY-WISE"), new ChannelAuth(),
                (code, sub, desc, extra) -> results.add(new int[]{code, sub}));
        // Robolectric records but does not launch started activities, so the auto-sign activity is
        // built from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PolyAutoSignActivity signActivity = Robolectric.buildActivity(PolyAutoSignActivity.class, intent).setup().get();
        View button = signActivity.findViewById(R.id.poly_sign_button);
        // The button is enabled only after the channels have loaded.
        PolyTestSupport.await(() -> button.isEnabled());
        button.performClick();
        PolyTestSupport.await(() -> results.size() == 1);
        assertEquals(0, results.get(0)[0]);
        // A successful auto-sign reports code 0 with sub-code 10001.
        assertEquals(10001, results.get(0)[1]);
    }

    @Test
    public void noPasswordPayAgreementShowsItsSuccess() throws Exception {
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        // Arguments: channel, sign id "sign-9", auth channel, the current task id, "Opened" and
        // the source.
        Intent intent = AgreeNoPwdPayAuthActivity.createIntent(activity, "BAIDU-ALIPAY-WISE", "sign-9",
                new ChannelAuth(), activity.getTaskId(), "Opened", "SOURCE_CASHIER");
        AgreeNoPwdPayAuthActivity auth = Robolectric.buildActivity(AgreeNoPwdPayAuthActivity.class, intent).setup().get();
        View result = auth.findViewById(R.id.poly_sdk_layout_agree_result);
        // The result layout becomes visible after the agreement succeeds; the known button then
        // finishes the activity.
        PolyTestSupport.await(() -> result.getVisibility() == View.VISIBLE);
        auth.findViewById(R.id.poly_notice_known_single_btn).performClick();
        assertTrue(auth.isFinishing());
    }
}
