/*
 * Order tests built on paidOrder, which logs in, puts 1000 cents in the account and pays one order
 * from the balance through the cashier before closing the success result. One test then asks
 * queryPayOrderStatus about that order and checks its id, amount and status. The other opens the
 * recharge history and checks that both the order tab and the bean tab list the server's serial
 * for the order.
 */
package app.pay;

import static app.pay.PayTestSupport.click;
import static app.pay.PayTestSupport.text;
import static org.junit.Assert.assertEquals;

import account.login.LoginTestSupport;
import account.login.LoginTestSupport.Answers;

import android.view.View;
import android.widget.ListView;

import app.sdk.login.OrderInfo;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.platform.PayActions;

/** The order jobs: queryPayOrderStatus and enterRechargeHistory, after an order paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class PayOrdersTest {

    /**
     * The game's IResponse answers are collected but not checked here; the 支付成功 title is the only
     * check before returning.
     */
    private static MainActivity paidOrder(String serial, long cents) throws Exception {
        MainActivity game = PayTestSupport.loggedIn();
        PayActions.account(BDGameSDK.getLoginUid()).balanceCent = 1000;
        Answers<PayOrderInfo> answers = new Answers<>();
        CashierDeskActivity cashier = PayTestSupport.pay(game, serial, cents, answers);
        click(cashier, "bdp_btn_pay");
        assertEquals("支付成功", PayTestSupport.resultTitle());
        PayTestSupport.closeResult(answers);
        return game;
    }

    @Test
    public void queryPayOrderStatusAnswersTheServersOrderState() throws Exception {
        // 1.05 yuan has no exact float value
        paidOrder("cp-20", 105);
        final List<OrderInfo> found = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        BDGameSDK.queryPayOrderStatus("cp-20", new IResponse<OrderInfo>() {
            @Override
            public void onResponse(int code, String desc, OrderInfo info) {
                codes.add(code);
                found.add(info);
            }
        });
        LoginTestSupport.waitFor(() -> !codes.isEmpty(), 10000);
        assertEquals("[0]", codes.toString());
        assertEquals("cp-20", found.get(0).orderId);
        // amount comes back as 105, the cents given to paidOrder, with nothing lost to rounding.
        assertEquals(105, found.get(0).amount);
        assertEquals(OrderInfo.OrderStatus.Success, found.get(0).status);
    }

    @Test
    public void rechargeHistoryShowsTheOrderAndBeanRecords() throws Exception {
        MainActivity game = paidOrder("cp-21", 600);
        BDGameSDK.enterRechargeHistory(game);
        LoginTestSupport.waitFor(() -> LoginTestSupport.topIs(OrderDetailActivity.class), 10000);
        OrderDetailActivity history = LoginTestSupport.top(OrderDetailActivity.class);
        View root = history.getWindow().getDecorView();
        LoginTestSupport.waitFor(() -> ((ListView) PayTestSupport.view(root, "alsv_order")).getCount() > 0, 10000);
        ListView orders = (ListView) PayTestSupport.view(root, "alsv_order");
        View row = orders.getAdapter().getView(0, null, orders);
        // The order number shown is the server's CashOrderSerial from the first consume record,
        // not the game's cp-21.
        String serial = PayActions.account(BDGameSDK.getLoginUid()).consumeRecords.get(0).getString("CashOrderSerial");
        assertEquals("金币", text(row, "txt_item_name"));
        assertEquals(serial, text(row, "txt_order_no"));

        // the other tab: the bean records
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
        // The bean list exists only once its tab is chosen, so its id is polled before its count
        // is read.
        LoginTestSupport.waitFor(() -> history.findViewById(history.getResources().getIdentifier("alsv_baidu_bean", "id",
                history.getPackageName())) != null && ((ListView) PayTestSupport.view(root, "alsv_baidu_bean")).getCount() > 0, 10000);
        ListView beans = (ListView) PayTestSupport.view(root, "alsv_baidu_bean");
        row = beans.getAdapter().getView(0, null, beans);
        assertEquals(serial, text(row, "txt_order_no"));
        // The bean row shows the 600-cent pay as -6.00.
        assertEquals("-6.00", text(row, "txt_bean"));
    }
}
