/*
 * Exercises the anti-addiction flow end to end and the online-time timer on its own. @Before
 * clears the float window's shared config and the tracker's page, and @After puts the server limit
 * and the PlatformManager limit back to 900 and stops the timer, because all of these are static
 * and survive between tests. The first test seeds the server's online time, logs in, runs a
 * heartbeat service tick and checks both the listener and the query. The second lets the real
 * timer reach a 10-second server limit. The third sends the timer's handler messages by hand: what
 * 1 is a foreground tick and what 2 a background one.
 */
package app.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;

import account.login.LoginTestSupport;

import app.res.ResourceIds;
import app.sdk.request.Heartbeat;
import app.sdk.request.ProtocolContext;
import app.webview.FloatWindow;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.GameStart;
import com.baidu.platformsdk.BDPlatformService;
import com.baidu.platformsdk.LoginActivity;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdk.core.PlatformSdk;
import stubs.platform.OpsActions;
import stubs.platform.PlatformServer;

/**
 * Anti-addiction: the listener and query (BDGameSDK.setAntiAddictionListener,
 * queryAntiAddiction), the online-time timer reaching the server's limit, and the timer's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /** The platform's singletons outlive a test: each starts with no user's config and no page. */
    @Before
    public void forgetTheLastUsersWindow() {
        FloatWindow.sharedConfig = null;
        PlatformSdk.getInstance().getEventTracker().setContainerActivity(null);
    }

    @After
    public void restoreLimits() {
        // Without this reset, a limit of 0 or 10 set by a test would carry into the next test in
        // the same process.
        OpsActions.onlineTimeLimit = 900;
        // Stopping the timer keeps a running tick from reaching the next test.
        PlatformManager.stopTimer();
        PlatformManager.setOnlineTimeLimit(900);
    }

    private static String onlineTimeText(MainActivity activity) {
        // The bubble is expected to show exactly this string resource.
        return activity.getString(ResourceIds.getStringId(activity, "bd_float_bubble_online_time"));
    }

    @Test
    public void heartbeatAtTheLimitTellsTheListenerAndQueryAnswers() throws Exception {
        // A server limit of 0 puts the user at the limit from the first heartbeat.
        OpsActions.onlineTimeLimit = 0;
        LoginActivity page = LoginTestSupport.openLoginPage();
        // Before the login the stand-in has counted 25 minutes of this session's heartbeats.
        String sessionId = new String(ProtocolContext.getInstance().getSession().getSessionId(), "utf-8");
        PlatformServer.session(sessionId).state.put("OnlineTime", 1500L);
        MainActivity game = LoginTestSupport.loginWithPhoneCode(page, "13800000003");
        // The operate config sets the user's limit on the server.
        LoginTestSupport.advance(3100);
        // The login's operate-config request runs after the 3100 ms advance; its arrival sets the
        // shared config.
        LoginTestSupport.waitFor(() -> FloatWindow.sharedConfig != null, 10000);
        final List<Long> heard = new ArrayList<>();
        // Each listener call records the online time it was given, which the wait below uses as
        // its signal.
        BDGameSDK.setAntiAddictionListener((code, desc, onlineTime) -> heard.add(onlineTime));
        // Starting the platform service with the heartbeat intent runs the same tick an alarm
        // would.
        Robolectric.buildService(BDPlatformService.class, Heartbeat.createHeartbeatIntent(game)).create().startCommand(0, 1);
        LoginTestSupport.waitFor(() -> !heard.isEmpty(), 10000);
        // Only the presence of an online time is checked here; its value is checked through the
        // query below.
        assertNotNull(heard.get(0));

        LoginTestSupport.Answers<Long> answers = new LoginTestSupport.Answers<>();
        // true only means the query was sent; its code and value arrive later through Answers.
        assertTrue(BDGameSDK.queryAntiAddiction(game, answers));
        LoginTestSupport.waitFor(() -> !answers.codes.isEmpty(), 10000);
        assertEquals("[0]", answers.codes.toString());
        // The query returns the seeded 1500 s unchanged.
        assertEquals(Long.valueOf(1500), answers.values.get(0));
    }

    @Test
    public void onlineTimerReachesTheServersLimit() throws Exception {
        OpsActions.onlineTimeLimit = 10;
        MainActivity game = LoginTestSupport.loginWithPhoneCode("13800000004");
        // Releasing the session clears the float window, so a non-null window later shows the
        // timer brought it back.
        PlatformSdk.getInstance().releaseSession();
        // Back in the foreground, the logged-in game's online time counts in 10 s ticks.
        BDGameSDK.onResume(game);
        // With a 10 s limit, one 10 s foreground tick reaches it; 15 s of waiting leaves room for
        // that tick.
        LoginTestSupport.waitFor(() -> PlatformSdk.getSession(PlatformSdk.getInstance()) != null, 15000);
        // The limit now comes from the server's onlineTimeLimit of 10, not the 900 set by @After.
        assertEquals(10, PlatformManager.getOnlineTimeLimit());
        FloatWindow window = PlatformSdk.getSession(PlatformSdk.getInstance());
        assertEquals(View.VISIBLE, window.bubble.getVisibility());
        assertEquals(onlineTimeText(game), window.bubble.getText().toString());
    }

    private static void tick(int what, MainActivity activity) {
        // The message carries the activity as its object; idling the main looper runs the handler
        // at once, so the elapsed time can be read right after.
        Message.obtain(PlatformManager.getHandler(), what, activity).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlineTimeTicksShowTheBubbleAtTheLimit() throws Exception {
        MainActivity activity = GameStart.start();
        PlatformSdk.getInstance().releaseSession();
        // The real timer is stopped so only the hand-sent ticks count; a limit of 20 takes two
        // foreground ticks.
        PlatformManager.stopTimer();
        PlatformManager.setOnlineTimeLimit(20);
        // A tick in the foreground adds 10 s; one in the background starts the count again.
        tick(1, activity);
        assertEquals(10, PlatformManager.getElapsedTime());
        tick(2, activity);
        assertEquals(0, PlatformManager.getElapsedTime());
        tick(1, activity);
        // At 10 of 20 seconds the limit is not yet reached, so no window exists.
        assertNull(PlatformSdk.getSession(PlatformSdk.getInstance()));
        // This second foreground tick takes the count from 10 to 20, the limit.
        tick(1, activity);
        // At the limit the float window comes back with the online-time bubble, and the count
        // is reset.
        FloatWindow window = PlatformSdk.getSession(PlatformSdk.getInstance());
        assertNotNull(window);
        assertEquals(View.VISIBLE, window.bubble.getVisibility());
        assertEquals(onlineTimeText(activity), window.bubble.getText().toString());
        assertEquals(0, PlatformManager.getElapsedTime());
        assertEquals(0, FloatWindow.bubbleTrigger);
    }
}
