package com.baidu.poly3;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.baidu.poly3.http.api.ApiUrlUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubs.poly.PolyApiServer;

/** Starts the cashier API stand-in, points the cashier at it and builds the cashier as CashierFactory does. */
final class PolyTestSupport {
    static PolyApiServer startServer() throws Exception {
        PolyApiServer server = new PolyApiServer();
        server.setAppKey("gateway-key");
        System.setProperty(ApiUrlUtil.HOST_PROPERTY, server.url());
        return server;
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Cashier cashier(Activity activity) {
        return new Cashier.Builder().context(activity).env(1).debug(false).preOnline(false).debug(true).build();
    }

    /** Runs the main looper until the condition holds (network answers arrive on worker threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
