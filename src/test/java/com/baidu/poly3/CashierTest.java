/*
 * Drives the inner cashier end to end against a local PolyApiServer. It loads the view for a 1000
 * order, switches channels to see the price recalculated, pays twice through Cashier.pay and
 * finally queries the order state. Every pay callback appends to the shared results list in the
 * order pays finish, so each assertion indexes that list by how many pays have answered. The
 * server is stopped after the test so the next test can start its own.
 */
package com.baidu.poly3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.wallet.check.OrderCheckCallback;
import com.baidu.poly3.wallet.check.PayOrderChecker;
import com.baidu.poly3.wallet.paychannel.ChannelAuth;
import com.baidu.poly3.wallet.paychannel.ChannelPay;
import com.baidu.poly3.wallet.paychannel.WechatSignAutoRenew;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;
import com.baidu.poly3.widget.inner.PolyPayInnerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.poly.PolyApiServer;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * Assigned only inside the test, so tearDown checks for null in case the test failed before
     * the server started.
     */
    private PolyApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each entry is {errno, payResult} from one pay callback, kept in completion order.
     */
    private final List<Object[]> results = new ArrayList<>();

    /**
     * Starts from the inline params the view has computed, including payMoney and chosenChannel,
     * and adds the trade token and source. The pay therefore carries whatever price and channel
     * the view holds at that moment.
     */
    private void pay(Cashier cashier, Activity activity, IPolyPayInnerView inner) {
        Bundle params = inner.getInlinePayParams();
        params.putString("tradeToken", "T1");
        params.putString("channelSource", "INNER_NA");
        cashier.pay(activity, params, new ChannelPay(), new ChannelAuth(), new WechatSignAutoRenew(), null,
                (errno, msg, payResult) -> results.add(new Object[]{errno, payResult}));
    }

    @Test
    public void innerCashierLoadsChannelsCalculatesPriceAndReportsTheServersOrderState() throws Exception {
        server = PolyTestSupport.startServer();
        Activity activity = PolyTestSupport.activity();
        Cashier cashier = PolyTestSupport.cashier(activity);
        PolyPayInnerView view = PolyTestSupport.loadedInnerView(activity, cashier);
        IPolyPayInnerView inner = view;
        // 1000 is the totalAmount PolyTestSupport loads, unchanged because no discount applies.
        assertEquals("1000", inner.getInlinePayParams().getString("payMoney"));

        LinearLayout channels = view.findViewById(R.id.poly_pay_inner_channel_content);
        assertEquals(2, channels.getChildCount());
        TextView title = view.findViewById(R.id.poly_pay_inner_top_title);
        // The title shows the 1000 total formatted as 10.00 with a leading currency sign.
        assertEquals("\u00a510.00", title.getText().toString());
        // Choosing the second channel lowers payMoney to 900, and going back restores 1000. The
        // price is recalculated on each switch, and each result is awaited because it arrives off
        // the main thread.
        channels.getChildAt(1).performClick();
        PolyTestSupport.await(() -> "900".equals(view.getInlinePayParams().getString("payMoney")));
        assertEquals("BAIDU-SUPER-WECHAT-WISE", inner.getInlinePayParams().getString("chosenChannel"));
        channels.getChildAt(0).performClick();
        PolyTestSupport.await(() -> "1000".equals(view.getInlinePayParams().getString("payMoney")));

        // The Alipay stand-in answers "cancelled" unless told otherwise.
        pay(cashier, activity, inner);
        PolyTestSupport.await(() -> results.size() == 1);
        // errno 2 is what a cancelled Alipay answer produces.
        assertEquals(2, results.get(0)[0]);

        // Alipay says paid, but the server's order is unpaid: the cashier reports failure.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        pay(cashier, activity, inner);
        PolyTestSupport.await(() -> results.size() == 2);
        // errno 3 means the cashier's own order check found the order unpaid, even though Alipay
        // returned status 9000.
        assertEquals(3, results.get(1)[0]);

        // Once the server has the order paid, the order check reports it.
        server.markPaid(((JSONObject) results.get(1)[1]).getString("payOrderNo"));
        // A one-element array lets the anonymous callback store its outcome; null means no answer
        // yet, which is what await polls for.
        final String[] state = {null};
        PayOrderChecker.queryPayOrder(new OrderCheckCallback() {
            @Override
            public void onSuccess() {
                state[0] = "paid";
            }

            @Override
            public void onFail(String queryOrderString) {
                state[0] = "unpaid";
            }
        });
        PolyTestSupport.await(() -> state[0] != null);
        assertEquals("paid", state[0]);
    }
}
