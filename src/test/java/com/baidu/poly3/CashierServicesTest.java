/*
 * Tests the poly3 cashier's background services, each against a local PolyApiServer that setUp
 * starts and tearDown stops. setUp also creates a cashier on a test activity and stores pay
 * parameters under "TYPE_PAY" in the shared PayStateStore, where later requests can read them.
 * Each test starts an asynchronous service, polls with PolyTestSupport.await until a condition
 * holds, and then checks the requests the server recorded by path or the answers the callbacks
 * collected.
 */
package com.baidu.poly3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.image.ImageLoader;
import com.baidu.poly3.image.ImageManager;
import com.baidu.poly3.model.OperateSignModel;
import com.baidu.poly3.model.QuerySignInfoModel;
import com.baidu.poly3.model.QuerySignStatusModel;
import com.baidu.poly3.pay.commission.CommissionRecords;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.setting.autorenewal.AutomaticRenewalSetting;
import com.baidu.poly3.setting.callback.OperateSignCallback;
import com.baidu.poly3.setting.callback.QuerySignInfoCallback;
import com.baidu.poly3.setting.callback.QuerySignStatusCallback;
import com.baidu.poly3.settle.SettleResultListener;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.FileUtil;
import com.baidu.poly3.wallet.paychannel.ChannelPayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.poly.PolyApiServer;

@RunWith(RobolectricTestRunner.class)
public class CashierServicesTest {
    /**
     * The local API server for this test, kept so that each test can read its recorded requests
     * and tearDown can stop it.
     */
    private PolyApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PolyTestSupport.startServer();
        activity = PolyTestSupport.activity();
        PolyTestSupport.cashier(activity);
        Bundle params = new Bundle();
        params.putString("appKey", "gateway-key");
        params.putString("dealId", "D1");
        params.putString("tradeToken", "T9");
        params.putString("panelType", "NONE");
        // PayStateStore is a singleton, so these TYPE_PAY values (app key, deal id, trade token,
        // panel type NONE) stay in place for the whole test.
        PayStateStore.getInstance().storeParams("TYPE_PAY", params);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test means no test can reach a server left over from
        // another.
        server.stop();
    }

    @Test
    public void statisticsAndCommissionRecordsUploadSigned() throws Exception {
        Bundle params = new Bundle();
        params.putString("appKey", "gateway-key");
        params.putString("dealId", "D1");
        // The reporter is set up for the TYPE_NA_INNER panel with the app key, which must come
        // before report and flush.
        StatisticsReporter.init("TYPE_NA_INNER", params);
        StatisticsReporter.report(new StatisticsEvent("6").put("payChannel", "BAIDU-ALIPAY-WISE"));
        // Events are held until flush, which sends them as one batch; the test waits for exactly
        // one statistics request.
        StatisticsReporter.flush("TYPE_NA_INNER");
        PolyTestSupport.await(() -> server.requests("/cashier/statistics").size() == 1);
        Map<String, String> batch = server.requests("/cashier/statistics").get(0);
        assertEquals("gateway-key", batch.get("ak"));
        // The batch's data field is a JSON array of events. An event's id goes out under "a" and
        // its extra fields under "cn", so "6" and the payChannel value come back from there.
        JSONObject event = new JSONArray(batch.get("data")).getJSONObject(0);
        assertEquals("6", event.getString("a"));
        assertEquals("BAIDU-ALIPAY-WISE", event.getJSONObject("cn").getString("payChannel"));

        CommissionRecords.saveRecord(new JSONObject().put("payOrderNo", "P7"));
        // A one-element array lets the anonymous listener write the result. It starts at -1, which
        // the test treats as no answer yet.
        final int[] code = {-1};
        CommissionRecords.uploadRecords(new SettleResultListener() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        PolyTestSupport.await(() -> code[0] != -1);
        assertEquals(SettleResultListener.SettleCode.SUCCESS, code[0]);
        JSONArray uploaded = new JSONArray(server.requests("/cashier/commission").get(0).get("data"));
        assertEquals("P7", uploaded.getJSONObject(0).getString("payOrderNo"));
    }

    @Test
    public void aRecordSavedWhileAFailedUploadIsOutIsKept() throws Exception {
        CommissionRecords.saveRecord(new JSONObject().put("payOrderNo", "P1"));
        final JSONObject second = new JSONObject().put("payOrderNo", "P2");
        // With the server stopped, the upload of P1 fails, and its failure callback saves P2 while
        // the failed records are still out.
        server.stop();
        CommissionRecords.uploadRecords(new SettleResultListener() {
            @Override
            public void onResult(int c, String msg) {
                // another pay ends before the failed upload puts its records back
                CommissionRecords.saveRecord(second);
            }
        });
        // The records persist in this JSON file in the app's files directory. The test passes only
        // when it holds both P1 and the P2 saved during the failure, so neither record is lost.
        File cache = new File(activity.getFilesDir(), "poly_cashier_commission_record_cache.json");
        PolyTestSupport.await(() -> {
            // The file is read under the CommissionRecords class lock, so the read cannot run
            // alongside code that holds the same lock.
            synchronized (CommissionRecords.class) {
                return cache.exists() && new JSONArray(FileUtil.readString(cache)).length() == 2;
            }
        });
    }

    @Test
    public void imagesLoadThroughTheCaches() throws Exception {
        String url = server.url() + "/icon/BAIDU-ALIPAY-WISE.png";
        ImageView first = new ImageView(activity);
        ImageManager.getInstance().display(first, url);
        PolyTestSupport.await(() -> first.getDrawable() instanceof BitmapDrawable);
        // At least one request for the icon must have reached the server, so the first display was
        // not served from an earlier cache.
        assertTrue(server.iconHits() >= 1);
        // The image stays in the disk cache under the url's key.
        assertNotNull(ImageLoader.getDiskCache(activity).load(url, 0, 0));
    }

    @Test
    public void paySettingsQueryAndOperateASign() throws Exception {
        AutomaticRenewalSetting setting = new AutomaticRenewalSetting();
        final List<Object> answers = new ArrayList<>();
        Bundle sign = new Bundle();
        sign.putString("operateType", "1");
        setting.operateSign("user-1", sign, new OperateSignCallback() {
            @Override
            public void onSuccess(OperateSignModel model) {
                answers.add(model);
            }

            @Override
            public void onError(String error) {
                answers.add(error);
            }
        });
        // The sign operation is awaited on its own first, so answers.get(0) is always its model
        // before the two queries start.
        PolyTestSupport.await(() -> answers.size() == 1);
        assertEquals("signed", ((OperateSignModel) answers.get(0)).message);
        setting.querySignStatus("user-1", new Bundle(), new QuerySignStatusCallback() {
            @Override
            public void onSuccess(QuerySignStatusModel model) {
                answers.add(model);
            }

            @Override
            public void onError(String result) {
                answers.add(result);
            }
        });
        // The status and list queries run at the same time and may answer in either order.
        setting.querySignListInfo("user-1", new Bundle(), new QuerySignInfoCallback() {
            @Override
            public void onSuccess(QuerySignInfoModel model) {
                answers.add(model);
            }

            @Override
            public void onError(String result) {
                answers.add(result);
            }
        });
        PolyTestSupport.await(() -> answers.size() == 3);
        // Because of that, the loop sorts the two later answers by type instead of by position.
        for (Object answer : answers.subList(1, 3)) {
            if (answer instanceof QuerySignStatusModel) {
                assertEquals(1, ((QuerySignStatusModel) answer).signStatus);
            } else {
                assertEquals("autoRenewal", ((QuerySignInfoModel) answer).signList.get(0).productName);
            }
        }
    }

    @Test
    public void comingBackFromTheChannelsAppReportsTheServersPayState() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // A fresh cashier on its own built activity, whose lifecycle the test drives below.
        Cashier cashier = PolyTestSupport.cashier(screen.get());
        final List<Integer> codes = new ArrayList<>();
        Bundle params = new Bundle();
        params.putString("appKey", "gateway-key");
        params.putString("tradeToken", "T9");
        params.putString("totalAmount", "1000");
        params.putString("panelType", "NONE");
        params.putString("chosenChannel", "BAIDU-SUPER-WECHAT-WISE");
        // The channel's app opens and sends nothing back.
        final ChannelPayInfo[] sent = {null};
        // The channel handler only records the pay info and never calls back, which is how the
        // channel's app sending nothing back is modelled.
        cashier.pay(screen.get(), params, (activity, info, callback) -> sent[0] = info, null, null, null,
                (errno, msg, result) -> codes.add(errno));
        PolyTestSupport.await(() -> sent[0] != null);
        // The server marks the order paid under the pay order number that the pay stored in
        // PayStateStore.
        server.markPaid(PayStateStore.getInstance().getPayOrderNo());

        // Leaving the screen and coming back makes the cashier ask the server for the pay state.
        // The answer 0 then matches the paid order, and the empty life event pool shows the
        // pending return listener is gone.
        screen.pause().stop().restart().start().resume();
        PolyTestSupport.await(() -> codes.size() == 1);
        assertEquals(0, (int) codes.get(0));
        assertEquals(0, LifeEventController.getInstance().getEventPool().size());
    }
}
