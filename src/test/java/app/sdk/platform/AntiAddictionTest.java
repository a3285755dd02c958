package app.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.os.Message;
import android.view.View;

import app.webview.FloatWindow;

import com.baidu.gamesdk.GameStart;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdk.core.PlatformSdk;

/**
 * Anti-addiction: the online-time timer and its limit.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    private static void tick(int what, MainActivity activity) {
        Message.obtain(PlatformManager.getHandler(), what, activity).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlineTimeTicksShowTheBubbleAtTheLimit() throws Exception {
        MainActivity activity = GameStart.start();
        PlatformSdk.getInstance().releaseSession();
        PlatformManager.stopTimer();
        PlatformManager.setOnlineTimeLimit(20);
        // A tick in the foreground adds 10 s; one in the background starts the count again.
        tick(1, activity);
        assertEquals(10, PlatformManager.getElapsedTime());
        tick(2, activity);
        assertEquals(0, PlatformManager.getElapsedTime());
        tick(1, activity);
        assertNull(PlatformSdk.getSession(PlatformSdk.getInstance()));
        tick(1, activity);
        // At the limit the float window comes back with the online-time bubble, and the count
        // is reset.
        FloatWindow window = PlatformSdk.getSession(PlatformSdk.getInstance());
        assertNotNull(window);
        assertEquals(View.VISIBLE, window.bubble.getVisibility());
        assertEquals(activity.getString(app.res.ResourceIds.getStringId(activity, "bd_float_bubble_online_time")),
                window.bubble.getText().toString());
        assertEquals(0, PlatformManager.getElapsedTime());
        assertEquals(0, FloatWindow.bubbleTriggerTime);
    }
}
