package app.pay;

import static app.pay.PayTestSupport.click;
import static app.pay.PayTestSupport.text;
import static app.pay.PayTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import account.login.LoginTestSupport;
import account.login.LoginTestSupport.Answers;

import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.platform.PayActions;
import stubs.platform.PlatformServer;
import wallet.api.PayServiceFactory;

/** The pay jobs, from the game's start and login through the cashier to the game's pay callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @After
    public void restoreChannels() {
        PayActions.setChannels(null);
    }

    private static void offer(String... groups) throws Exception {
        JSONArray list = new JSONArray();
        for (String group : groups) {
            list.put(PayActions.channelGroup(group));
        }
        PayActions.setChannels(list);
    }

    @Test
    public void payOpensTheCashierWithTheServersChannels() throws Exception {
        offer("QQWalletPay", "TencentPay", "AliPay");
        MainActivity game = PayTestSupport.loggedIn();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-1", 600, new Answers<PayOrderInfo>());
        assertNotNull(PlatformServer.start().await(PayActions.ACT_CHANNELS, 1000));
        View root = cashier.getWindow().getDecorView();
        assertEquals("QQ钱包", text(view(root, "bdp_paymod_first"), "bdp_tv_payment_text"));
        assertEquals("财付通", text(view(root, "bdp_paymod_second"), "bdp_tv_payment_text"));
        assertEquals("金币", text(root, "bdp_paycenter_tv_goods_namenumber"));
        assertEquals("6.00元", text(root, "bdp_paycenter_tv_pay_money"));
    }

    @Test
    public void alipayReportsTheUnpaidAnswer() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-2", 600, answers);
        click(cashier, "bdp_btn_pay");
        LoginTestSupport.waitFor(() -> PayTask.getLastOrderInfo() != null, 10000);
        assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=cp-2"));
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    @Test
    public void qqWalletReportsTheWalletsAnswer() throws Exception {
        offer("QQWalletPay");
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-4", 600, answers);
        click(cashier, "bdp_btn_pay");
        LoginTestSupport.waitFor(() -> PayServiceFactory.getLastRequest() != null, 10000);
        assertEquals("cp-4", PayActions.order(PayServiceFactory.getLastRequest().cashOrderSerial).cooperatorSerial);
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    /** Opens the web cashier page the channel loaded and follows its return link, as the browser would. */
    private static void answerWebPage(CashierDeskActivity cashier) throws Exception {
        LoginTestSupport.waitFor(() -> cashier.findViewById(cashier.getResources().getIdentifier(
                "bdp_paycenter_layout_web", "id", cashier.getPackageName())) != null, 10000);
        WebView web = (WebView) view(cashier.getWindow().getDecorView(), "bdp_paycenter_layout_web");
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String link = html.replaceFirst("(?s).*href=\"([^\"]*)\".*", "$1");
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void tencentWapPaysThroughTheWebPage() throws Exception {
        offer("TencentPay");
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-5", 600, answers);
        click(cashier, "bdp_btn_pay");
        answerWebPage(cashier);
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    @Test
    public void exchangeWebPayReportsThePagesAnswer() throws Exception {
        offer("Mo9Pay");
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-6", 600, answers);
        click(cashier, "bdp_btn_pay");
        answerWebPage(cashier);
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    @Test
    public void balancePaysOnlyWhatTheAccountHolds() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        PayActions.Account account = PayActions.account(BDGameSDK.getLoginUid());
        account.balanceCent = 1000;
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-7", 600, answers);
        click(cashier, "bdp_btn_pay");
        assertEquals("支付成功", PayTestSupport.resultTitle());
        assertEquals(400, account.balanceCent);
        PayTestSupport.closeResult(answers);
        assertEquals("[0]", answers.codes.toString());
    }
}
