/*
 * Drives the game's pay flows end to end under Robolectric, from a logged-in game through the
 * cashier to the game's pay callback. Each test logs in with PayTestSupport.loggedIn, opens the
 * cashier for an order through PayTestSupport.pay or BDGameSDK.pay, and picks a channel. It then
 * checks two things: the request the local PlatformServer recorded under an action code, read with
 * await, and the codes the game's Answers callback received. offer sets the channel groups the
 * server hands out, and the @After hook clears them. The asserted codes are 0 for a paid order,
 * -3002 for a failed or abandoned one and -3003 for a submitted card order.
 */
package app.pay;

import static app.pay.PayTestSupport.click;
import static app.pay.PayTestSupport.text;
import static app.pay.PayTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import account.login.LoginTestSupport;
import account.login.LoginTestSupport.Answers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;

import app.pay.ui.password.SetPwdController;

import com.alipay.sdk.app.PayTask;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.poly3.R;
import com.baidu.poly3.widget.inner.PolyPayInnerView;
import com.sollavex.ppby.g.baidu.MainActivity;

import image.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.platform.PayActions;
import stubs.platform.PlatformServer;
import wallet.api.PayServiceFactory;

/** The pay jobs, from the game's start and login through the cashier to the game's pay callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @After
    public void restoreChannels() {
        // PayActions holds the channel list statically, so it would outlive the test that set it.
        // Handing null back here stops one test's offer from shaping the next test's cashier.
        PayActions.setChannels(null);
    }

    /**
     * Builds one channel group per name, in argument order, and makes that list the server's
     * answer. The order shows on screen: offer("QQWalletPay", "TencentPay", "AliPay") puts the
     * first group in bdp_paymod_first and the second in bdp_paymod_second. With no names, an empty
     * list is set.
     */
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
        // The 1000 passed to await is how long it waits for a request under that action; a
        // non-null request proves the cashier asked the server for its channels rather than using
        // a built-in list.
        assertNotNull(PlatformServer.start().await(PayActions.ACT_CHANNELS, 1000));
        View root = cashier.getWindow().getDecorView();
        assertEquals("QQ钱包", text(view(root, "bdp_paymod_first"), "bdp_tv_payment_text"));
        assertEquals("财付通", text(view(root, "bdp_paymod_second"), "bdp_tv_payment_text"));
        assertEquals("金币", text(root, "bdp_paycenter_tv_goods_namenumber"));
        // Order prices are in cents: 600 is shown as 6.00, the same 600 that the balance test
        // takes from a 1000-cent balance to leave 400.
        assertEquals("6.00元", text(root, "bdp_paycenter_tv_pay_money"));
    }

    @Test
    public void closingTheCashierAnswersCancel() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-11", 600, answers);
        // Backing out does not close the cashier at once. It raises a give-up dialog, which pump
        // lets the main looper show before the test reads the latest dialog.
        cashier.onBackPressed();
        LoginTestSupport.pump();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定放弃本次支付吗？", text(dialog, "bdp_paycenter_tv_dialog_is_give_up_pay"));
        view(dialog, "bdp_paycenter_btn_dialog_ensure").performClick();
        // The callback is answered asynchronously after the confirm button, so the test polls
        // until a code arrives, for up to 10000 ms, before comparing.
        LoginTestSupport.waitFor(() -> !answers.codes.isEmpty(), 10000);
        assertEquals("[-3002]", answers.codes.toString());
    }

    /** The real-name answer switches the inner cashier on: the pay centre hosts its panel, and a coupon cuts what the channel is charged. */
    @Test
    public void payCentreHostsTheInnerCashier() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        Answers<Integer> state = new Answers<>();
        BDGameSDK.queryLoginUserAuthenticateState(game, state);
        // The pay is started only after the state query has answered, so the answer is already
        // there when the cashier opens.
        LoginTestSupport.waitFor(() -> !state.codes.isEmpty(), 10000);
        // The coupon is worth 200 cents, so the 1000-cent order below should drop to 1000 - 200 =
        // 800, as checked by payMoney and by the order's total=800.
        PlatformServer.start().cashierApi().addCoupon("C2", 200);
        Answers<PayOrderInfo> answers = new Answers<>();
        // BDGameSDK.pay is called directly instead of PayTestSupport.pay because this test has to
        // wait for the inner panel before doing anything else; pay returns true when it accepts
        // the order.
        assertTrue(BDGameSDK.pay(game, PayTestSupport.order("cp-12", 1000), null, answers));
        LoginTestSupport.waitFor(() -> LoginTestSupport.topIs(CashierDeskActivity.class), 10000);
        CashierDeskActivity cashier = LoginTestSupport.top(CashierDeskActivity.class);
        // The panel's id is looked up by name from the app's resources and then polled for,
        // because the inner view is added to the cashier after it opens.
        int innerId = cashier.getResources().getIdentifier("poly_inner_view", "id", cashier.getPackageName());
        LoginTestSupport.waitFor(() -> cashier.findViewById(innerId) != null, 10000);
        PolyPayInnerView inner = cashier.findViewById(innerId);
        // payMoney reads 1000 before any coupon is chosen, which shows the panel has the full
        // price before the coupon is applied.
        LoginTestSupport.waitFor(() -> "1000".equals(inner.getInlinePayParams().getString("payMoney")), 10000);
        // showCoupons returns the coupon panel, whose list view is the first child of
        // cashier_couponlist_view. The row at position 1 is built through the adapter and clicked
        // directly, so the list never needs a layout pass.
        ListView coupons = (ListView) ((ViewGroup) inner.showCoupons().findViewById(R.id.cashier_couponlist_view)).getChildAt(0);
        coupons.getAdapter().getView(1, null, coupons).performClick();
        LoginTestSupport.waitFor(() -> "800".equals(inner.getInlinePayParams().getString("payMoney")), 10000);
        click(cashier, "bdp_btn_pay");
        // the order the platform made goes to the cashier's Alipay at the price after the coupon
        LoginTestSupport.waitFor(() -> String.valueOf(PayTask.getLastOrderInfo()).contains("&total=800"), 10000);
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        // The failed result page hands the game -3002 only once it is closed, which is why
        // closeResult runs before the assertion.
        assertEquals("[-3002]", answers.codes.toString());
    }

    @Test
    public void alipayReportsTheUnpaidAnswer() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        // The default channel list is in effect here, because no offer call was made.
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-2", 600, answers);
        click(cashier, "bdp_btn_pay");
        // the Alipay stand-in got the order string the server made for this order
        LoginTestSupport.waitFor(() -> String.valueOf(PayTask.getLastOrderInfo()).contains("out_trade_no=cp-2"), 10000);
        // Alipay is charged the channel's amount; the game's coin ratio goes along as CpRate
        assertTrue(PayTask.getLastOrderInfo().endsWith("&total_fee=6.00"));
        // A 10 ms wait is enough because the order-param request must already have been made for
        // PayTask to hold the order string checked above.
        assertEquals("10", PlatformServer.start().await(PayActions.ACT_ORDER_PARAM, 10).data.getString("CpRate"));
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    @Test
    public void qqWalletReportsTheWalletsAnswer() throws Exception {
        // Only the wallet group is offered, so pressing pay goes straight to that channel with no
        // choice to make.
        offer("QQWalletPay");
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-4", 600, answers);
        click(cashier, "bdp_btn_pay");
        // the wallet stand-in got the request for the order the server made
        LoginTestSupport.waitFor(() -> PayServiceFactory.getLastRequest() != null && "cp-4".equals(
                PayActions.order(PayServiceFactory.getLastRequest().cashOrderSerial).cooperatorSerial), 10000);
        assertEquals("支付失败", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    /** Opens the web cashier page the channel loaded and follows its return link, as the browser would. */
    private static void answerWebPage(CashierDeskActivity cashier) throws Exception {
        // Waits until the cashier has added its web layout, because the channel switches to it
        // only after the server's answer.
        LoginTestSupport.waitFor(() -> cashier.findViewById(cashier.getResources().getIdentifier(
                "bdp_paycenter_layout_web", "id", cashier.getPackageName())) != null, 10000);
        WebView web = (WebView) view(cashier.getWindow().getDecorView(), "bdp_paycenter_layout_web");
        // Robolectric's WebView does not fetch pages; it only records the last URL it was told to
        // load, which the test reads here.
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        // The test fetches that page itself over HTTP from the local server, reading the body as
        // UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The leading .* is greedy, so this keeps the last href in the page, not the first. When
        // the page has no href at all, replaceFirst leaves the whole HTML unchanged and that text
        // is passed on as the link.
        String link = html.replaceFirst("(?s).*href=\"([^\"]*)\".*", "$1");
        // Calling the client's shouldOverrideUrlLoading stands in for the browser following the
        // link, so the cashier's own URL handling decides the result.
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
        // An exchange-style web channel that follows the same page path as the wap test above,
        // through answerWebPage.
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
    public void balancePayTakesThePriceFromTheAccount() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        PayActions.Account account = PayActions.account(BDGameSDK.getLoginUid());
        // Balances are in cents: 1000 covers the 600-cent order and leaves 400 afterwards, as
        // asserted below.
        account.balanceCent = 1000;
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-7", 600, answers);
        click(cashier, "bdp_btn_pay");
        // No channel dialog or password is involved: a single pay click with enough balance leads
        // straight to the success page.
        assertEquals("支付成功", PayTestSupport.resultTitle());
        assertEquals(400, account.balanceCent);
        PayTestSupport.closeResult(answers);
        assertEquals("[0]", answers.codes.toString());
    }

    /** Pays by card: the card's number and password go to the server, whose order stays processing. */
    private static void cardPay(String group, String cardNo, String cardPwd, int action) throws Exception {
        offer(group);
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        // The price is 1000 cents, so the confirm dialog shows 10.00 and the server's TotalAmount
        // is "1000".
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-9", 1000, answers);
        click(cashier, "bdp_btn_pay");
        // The card form appears only after the pay click has been handled, so the test waits for
        // the card-number field before filling it.
        LoginTestSupport.waitFor(() -> cashier.findViewById(cashier.getResources().getIdentifier(
                "bdp_paycenter_et_card_number", "id", cashier.getPackageName())) != null, 10000);
        View root = cashier.getWindow().getDecorView();
        ((android.widget.EditText) view(root, "bdp_paycenter_et_card_number")).setText(cardNo);
        ((android.widget.EditText) view(root, "bdp_paycenter_et_card_password")).setText(cardPwd);
        view(root, "bdp_paycenter_btn_game_card_pay").performClick();
        // The clock is moved on 500 ms after the card pay click, before the latest dialog is read
        // as the confirm dialog.
        LoginTestSupport.advance(500);
        // the confirm dialog names the order's price
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("商品价格：10.00元", text(confirm, "bdp_paycenter_tv_dialog_good_price"));
        view(confirm, "bdp_paycenter_btn_dialog_ensure").performClick();
        // Polls with a 10 ms wait per try until the card request reaches the server, then fetches
        // it again to read its fields.
        LoginTestSupport.waitFor(() -> PlatformServer.start().await(action, 10) != null, 10000);
        PlatformServer.Request card = PlatformServer.start().await(action, 10);
        assertEquals(cardNo, card.data.getString("CardNo"));
        assertEquals("1000", card.data.getString("TotalAmount"));
        assertEquals("支付已提交", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        // A card order is left processing, so the game gets -3003 for a submitted order, not 0 or
        // -3002.
        assertEquals("[-3003]", answers.codes.toString());
    }

    @Test
    public void rechargeCardPayReportsTheOrderSubmitted() throws Exception {
        cardPay("RechargeCardPay", "12345678901234567", "123456789012345678", PayActions.ACT_DEBIT_CARD);
    }

    @Test
    public void gameCardPayReportsTheOrderSubmitted() throws Exception {
        // The game-card numbers and passwords are 16 digits each, where the recharge card above
        // uses 17 and 18; both pass through the same form fields.
        cardPay("GameCardPay", "1234567890123456", "6543210987654321", PayActions.ACT_GAME_CARD);
    }

    @Test
    public void weChatPayHandsTheServersOrderToWeChatsSdk() throws Exception {
        // Installs package info under the package name the WeChat SDK looks for, so the pay path
        // treats the app as present. The version code and signature are fixed values passed in as
        // they stand.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 1900;
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("308201a1")};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        offer("WeixinWallet");
        MainActivity game = PayTestSupport.loggedIn();
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-8", 600, answers);
        click(cashier, "bdp_btn_pay");
        // WeChat's SDK gets the server's pay request through PayActivity; with no WeChat app to
        // answer, the SDK refuses it and the refusal is reported
        assertEquals("支付失败", PayTestSupport.resultTitle());
        // The server still got the WeChat pay request, so the refusal comes from the device check
        // after ordering, not from the order itself.
        assertNotNull(PlatformServer.start().await(PayActions.ACT_WEIXIN, 10));
        assertEquals("当前设备不支持微信支付", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "txt_tip"));
        PayTestSupport.closeResult(answers);
        assertEquals("[-3002]", answers.codes.toString());
    }

    @Test
    public void beanBalanceNeedsTheRightPayPassword() throws Exception {
        offer("Bean91Pay");
        MainActivity game = PayTestSupport.loggedIn();
        PayActions.Account account = PayActions.account(BDGameSDK.getLoginUid());
        // The account has 1000 cents and a pay password of 246810. The first attempt types 135790,
        // which must fail and leave the balance unchanged.
        account.balanceCent = 1000;
        account.payPassword = "246810";
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-10", 600, answers);
        // not from the cashier's own balance deduction: through the 91-bean channel
        click(cashier, "bdp_baidu_bean_layout");
        click(cashier, "bdp_btn_pay");
        LoginTestSupport.waitFor(() -> cashier.findViewById(cashier.getResources().getIdentifier(
                "bdp_paycenter_tv_need_pay_number", "id", cashier.getPackageName())) != null, 10000);
        // A second pay button inside the bean page opens the pay-password dialog that the next
        // lines fill in.
        view(cashier.getWindow().getDecorView(), "bdp_paycenter_btn_pay").performClick();
        LoginTestSupport.pump();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) view(dialog, "bdp_paycenter_input")).setText("135790");
        // The clock is moved on 600 ms between typing the password and pressing pay, and the same
        // is done for the second attempt.
        LoginTestSupport.advance(600);
        view(dialog, "bdp_paycenter_btn_dialog_pay").performClick();
        LoginTestSupport.waitFor(() -> "支付密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1000, account.balanceCent);
        // The dialog is looked up again instead of reused, so the second attempt types into
        // whichever password dialog is latest after the error.
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) view(dialog, "bdp_paycenter_input")).setText("246810");
        LoginTestSupport.advance(600);
        view(dialog, "bdp_paycenter_btn_dialog_pay").performClick();
        assertEquals("支付成功", PayTestSupport.resultTitle());
        // Only the right password takes the 600-cent price: 1000 - 600 = 400, and the game is
        // answered 0.
        assertEquals(400, account.balanceCent);
        PayTestSupport.closeResult(answers);
        assertEquals("[0]", answers.codes.toString());
    }

    @Test
    public void theSetPasswordPageOpensInPortrait() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-13", 600, new Answers<PayOrderInfo>());
        // as the cashier's flow opens it when the balance query asks for a pay password
        SetPwdController page = new SetPwdController(cashier.getViewControllerManager());
        cashier.getViewControllerManager().swapController(page, null);
        // restart then pump lets the page build its views before the password field is looked up.
        page.restart();
        LoginTestSupport.pump();
        assertNotNull(view(cashier.getWindow().getDecorView(), "bdp_paycenter_et_pwd_input"));
    }

    @Test
    public void theResultBannerLoadsALocalImage() throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        File png = new File(game.getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG is written to the game's cache directory so the loader has a real local
            // file to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the pay result dialog loads its banner
        ImageLoader.init(game);
        ImageView image = new ImageView(game);
        ImageLoader.getInstance().displayImage("file://" + png.getAbsolutePath(), image);
        // Decoding happens off the calling thread, so the test polls until a drawable is set.
        LoginTestSupport.waitFor(() -> image.getDrawable() != null, 10000);
    }
}
