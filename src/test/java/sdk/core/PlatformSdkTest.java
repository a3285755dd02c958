/*
 * Drives the SDK's splash and exit dialogs through Robolectric, with a game activity from
 * GameStart.start as the host. Each test records what its callback receives in a list, then
 * advances the main looper's clock or clicks views in the dialog shown last, and compares the
 * list's string form. The splash tests check that no code arrives before about three seconds pass,
 * and that PlatformSdk drops its splash view afterwards. The exit test checks that only the exit
 * button, not cancel, reaches the listener.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import app.res.ResourceIds;
import app.ui.SplashView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.gamesdk.GameStart;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The splash (BDGameSDK.showSplash) and the exit dialog (BDGameSDK.gameExit), from the game's
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    @Test
    public void splashShowsThenAnswersAfterThreeSeconds() throws Exception {
        MainActivity activity = GameStart.start();
        final List<Integer> codes = new ArrayList<>();
        BDGameSDK.showSplash(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int code, String desc, Void data) {
                codes.add(code);
            }
        });
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // While the splash is up, PlatformSdk is expected to hold a SplashView for it.
        assertTrue(PlatformSdk.getSplashView(PlatformSdk.getInstance()) instanceof SplashView);
        // At 2900 ms of simulated time the splash must still be pending, so the list stays empty.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(codes.isEmpty());
        // Another 200 ms puts the clock at 3100 ms, past the three-second mark, so the callback
        // runs once with code 0.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("[0]", codes.toString());
        assertFalse(splash.isShowing());
        assertNull(PlatformSdk.getSplashView(PlatformSdk.getInstance()));
    }

    @Test
    public void aSplashOverAClosedGameAnswersAnError() throws Exception {
        MainActivity activity = GameStart.start();
        // Finishing the host before the splash is requested makes the callback get -40 instead of
        // 0.
        activity.finish();
        final List<Integer> codes = new ArrayList<>();
        BDGameSDK.showSplash(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int code, String desc, Void data) {
                codes.add(code);
            }
        });
        // The clock is moved past three seconds so that the test does not end before the callback
        // runs.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        assertEquals("[-40]", codes.toString());
    }

    @Test
    public void exitDialogTellsTheGameOnlyOnExit() throws Exception {
        MainActivity activity = GameStart.start();
        final List<String> exits = new ArrayList<>();
        OnGameExitListener listener = new OnGameExitListener() {
            @Override
            public void onGameExit() {
                exits.add("exit");
            }
        };
        BDGameSDK.gameExit(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // View ids are resolved by resource name through ResourceIds at run time.
        dialog.findViewById(ResourceIds.getViewId(activity, "bd_tv_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(exits.isEmpty());

        BDGameSDK.gameExit(activity, listener);
        dialog = ShadowDialog.getLatestDialog();
        // Each gameExit call shows a new dialog, so the lookup uses the latest one.
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.getViewId(activity, "bd_rl_hot")).getVisibility());
        dialog.findViewById(ResourceIds.getViewId(activity, "bd_tv_exit")).performClick();
        // The single entry shows that only the exit click called the listener.
        assertEquals("[exit]", exits.toString());
    }
}
