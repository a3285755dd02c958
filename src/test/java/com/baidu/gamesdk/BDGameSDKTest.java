/*
 * Exercises the public BDGameSDK calls on a game that GameStart has already brought up and
 * initialised against the PlatformServer in stubs.platform. It covers init success and refusal,
 * input checking, channel and version lookup, tag and user-data uploads, and destroy. Each test
 * inspects what the server recorded or the state left in SdkSession, ProtocolContext and the
 * heartbeat alarm. A test that replaces a server handler restores the defaults with
 * CoreActions.register, so later tests get normal answers.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlarmManager;
import android.content.Context;

import com.sollavex.ppby.g.baidu.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.sdk.platform.SdkSession;
import app.sdk.request.Heartbeat;
import app.sdk.request.ProtocolContext;
import stubs.platform.CoreActions;
import stubs.platform.PlatformServer;

/**
 * Issue 4's jobs from the program's start: GameApplication and MainActivity come up, MainActivity
 * inits the SDK against the platform stand-in, then the game calls BDGameSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class BDGameSDKTest {

    private PlatformServer server;
    private MainActivity activity;

    /**
     * GameStart.start returns only after the init callback has run, so every test begins with a
     * live session.
     */
    @Before
    public void start() throws Exception {
        activity = GameStart.start();
        server = PlatformServer.start();
    }

    @Test
    public void initReachesCallbackWithServersAnswer() throws Exception {
        // The init's request must be on record. The session id that ProtocolContext holds, read as
        // UTF-8, is then looked up on the server to confirm which app key the game sent.
        assertNotNull(server.await(0x01, 0));
        String sessionId = new String(ProtocolContext.getInstance().getSession().getSessionId(), "utf-8");
        assertEquals(MainActivity.APP_KEY, PlatformServer.session(sessionId).appKey);
        // The success branch of the init callback starts the session monitor.
        assertNotNull(SdkSession.getInstance().sessionMonitor);
        assertTrue(BDGameSDK.isInitialized());
    }

    @Test
    public void refusedInitIsReportedAsFailure() throws Exception {
        // Destroy comes first, so the init below starts from an SDK that is not initialised.
        BDGameSDK.destroy();
        PlatformServer.register(CoreActions.ACT_INIT, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) {
                return PlatformServer.fail(1001, "invalid AppKey");
            }
        });
        // MIN_VALUE marks "no answer yet", because real result codes include 0 and negatives.
        final int[] code = {Integer.MIN_VALUE};
        try {
            BDGameSDKSetting setting = new BDGameSDKSetting();
            setting.setAppID(MainActivity.APP_ID);
            setting.setAppKey("another-key");
            BDGameSDK.init(activity, setting, new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    code[0] = resultCode;
                }
            });
            GameStart.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return code[0] != Integer.MIN_VALUE;
                }
            });
        } finally {
            // This runs in finally, so a timeout still leaves the default init handler in place
            // for later tests.
            CoreActions.register();
        }
        // The server's own code, 1001, is not passed through: the refusal reaches the game as -10.
        // No session monitor is started.
        assertEquals(-10, code[0]);
        assertNull(SdkSession.getInstance().sessionMonitor);
    }

    @Test
    public void initAgainTakesTheCorrectedSetting() throws Exception {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(MainActivity.APP_ID);
        setting.setAppKey("");
        final int[] code = {Integer.MIN_VALUE};
        IResponse<Void> callback = (resultCode, resultDesc, extraData) -> code[0] = resultCode;
        try {
            // An empty app key makes init itself throw IllegalArgumentException, so the game
            // learns of the failure at once.
            BDGameSDK.init(activity, setting, callback);
            fail("an empty app key is refused");
        } catch (IllegalArgumentException expected) {
        }
        // The same setting object, once corrected, is accepted on the next call; 0 is the success
        // code.
        setting.setAppKey(MainActivity.APP_KEY);
        BDGameSDK.init(activity, setting, callback);
        GameStart.waitUntil(() -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
    }

    @Test
    public void channelComesFromTheApkAndVersionFromTheSdk() throws Exception {
        File apk = new File(activity.getCacheDir(), "game.apk");
        // Builds the smallest APK the lookup needs: a zip with one empty classes.dex entry and the
        // archive comment "channel=61234". Pointing sourceDir at it makes getChannel return the
        // number after "channel=".
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.closeEntry();
        zip.setComment("channel=61234");
        zip.close();
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("61234", BDGameSDK.getChannel(activity));
        assertEquals("1.9.0.4", BDGameSDK.getSdkVersion());
    }

    @Test
    public void tagsAndUserDataReachTheServer() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("level", "3");
        BDGameSDK.onTag("level_up", map);
        BDGameSDK.reportUserData("{\"role\":\"hero\"}");
        // Tags sent within 25 s of the last upload wait for the next one.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        // Both must show up: a request of action 40 with level_up in a tag, and a request of
        // action 201 containing "hero".
        GameStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received(40, "level_up") && received(201, "hero");
            }
        });
    }

    /** Whether a request of the action carried the text, in a tag's extras (ID 72) or its data. */
    private boolean received(int action, String text) {
        // A match in any recorded request of the action counts. Each TAGLIST entry's ExtendJson is
        // Base64 text; it is decoded, and the text is searched only in entries whose ID is "72".
        for (PlatformServer.Request request : server.requests(action)) {
            JSONArray tags = request.data.optJSONArray("TAGLIST");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                String extras = new String(Base64.getDecoder().decode(tag.optString("ExtendJson")));
                if ("72".equals(tag.optString("ID")) && extras.contains(text)) {
                    return true;
                }
            }
            // Failing that, the whole request data is searched as JSON text, which covers user
            // data sent outside a tag list.
            if (request.data.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void destroyEndsTheSession() throws Exception {
        // A no-op listener is set so that a null listener after destroy shows that destroy cleared
        // it.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
            }
        });
        // A login starts the heartbeat alarm.
        Heartbeat.startHeartbeat(activity);
        // The heartbeat's pending alarm is read from Robolectric's shadow of the AlarmManager, and
        // destroy must cancel it.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());
        BDGameSDK.destroy();
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(SdkSession.getInstance().sessionMonitor);
        assertNull(SdkSession.getInstance().getSessionListener());
        assertFalse(BDGameSDK.isLogined());
    }
}
