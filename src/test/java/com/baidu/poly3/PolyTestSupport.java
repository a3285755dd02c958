/*
 * Shared setup for the cashier tests: start the server, build the activity and cashier, then load
 * an inner view. startServer must run before the cashier makes requests, since it sets
 * ApiUrlUtil's host property to the server URL. await is how every test waits; it pumps the
 * Robolectric main looper so callbacks posted from network threads get to run.
 */
package com.baidu.poly3;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.widget.inner.PolyPayInnerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.poly.PolyApiServer;

/** Starts the cashier API stand-in, points the cashier at it and builds the cashier as CashierFactory does. */
public final class PolyTestSupport {
    public static PolyApiServer startServer() throws Exception {
        PolyApiServer server = new PolyApiServer();
        // The key matches the "appKey" the tests put in their bundles.
        server.setAppKey("gateway-key");
        System.setProperty(ApiUrlUtil.HOST_PROPERTY, server.url());
        return server;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static Cashier cashier(Activity activity) {
        // Each call builds a fresh Cashier with env 1, preOnline off and debug on.
        return new Cashier.Builder().context(activity).env(1).preOnline(false).debug(true).build();
    }

    /** The inner cashier loaded for an order of 10 yuan, as the pay panel loads it. */
    public static PolyPayInnerView loadedInnerView(Activity activity, Cashier cashier) throws Exception {
        PolyPayInnerView view = new PolyPayInnerView(activity);
        Bundle bundle = new Bundle();
        bundle.putString("appKey", "gateway-key");
        bundle.putString("dealId", "D1");
        bundle.putString("totalAmount", "1000");
        // loaded[0] receives the load callback's type. The wait needs type 1 and a payMoney entry,
        // so the returned view already carries a price.
        final int[] loaded = {0};
        cashier.getPolyPayInnerViewManager(view).startLoad(PolyParam.createPolyParam(bundle),
                (type, code, msg, obj) -> loaded[0] = type);
        await(() -> loaded[0] == 1 && view.getInlinePayParams().containsKey("payMoney"));
        return view;
    }

    /** Runs the main looper until the condition holds (network answers arrive on worker threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline, checked each round; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the main looper 10 ms, then sleeps 10 ms of real time, so worker threads
            // can post results before the next check.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
