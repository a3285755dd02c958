/*
 * Brings the game up for a test and runs the main looper until background work lands. start first
 * resets the static state an earlier test can leave behind: server records, the current context,
 * the online-time timer and the launcher view. It then builds MainActivity through its full
 * lifecycle and uses waitUntil to hold until the content view is empty and ProtocolContext has a
 * session.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.sollavex.ppby.g.baidu.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.sdk.platform.PlatformManager;
import app.sdk.request.ProtocolContext;
import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYSplashHelper;
import sdk.core.PlatformSdk;
import stubs.platform.PlatformServer;

/**
 * The program's start for tests: the platform stand-in runs, MainActivity comes up and inits the
 * SDK, and the test goes on once the init callback has answered (the launcher view is down).
 */
public final class GameStart {

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds,
     * for up to 20 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The 20 s limit is wall-clock time. Each round sleeps 20 ms so network threads can
        // progress, then advances the looper clock by the same 20 ms. If the condition is already
        // true, the method returns at once with no looper step.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    public static MainActivity start() throws Exception {
        PlatformServer.start().clear();
        // An earlier test's float window leaves its activity behind, and with it the online-time
        // timer would start on that activity with its own limit fetch.
        PlatformSdk.currentContext = null;
        PlatformManager.stopTimer();
        // The launcher view is held statically: an earlier test's may still be up.
        JBYSplashHelper.getInstance().hideLauncher(JBYPluginWrapper.getActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // The init opens a session with the server, then its callback takes the launcher down.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // If the init never answers within 20 s, the wait fails the test with "timed out".
                return content.getChildCount() == 0 && !ProtocolContext.getInstance().isSessionEmpty();
            }
        });
        return activity;
    }
}
