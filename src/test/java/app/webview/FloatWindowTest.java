package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.sdk.platform.CallbackActivity;


import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.GameStart;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.FullWebViewActivity;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sdk.core.PlatformSdk;
import stubs.platform.PlatformServer;

/**
 * The float window (BDGameSDK.showFloatView, both forms, and closeFloatView), its web page and
 * the full web view the page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void floatViewWithPageGoesToTheHelperApp() throws Exception {
        MainActivity activity = GameStart.start();
        BDGameSDK.showFloatView(activity, 1, "http://127.0.0.1/page", "{}");
        Intent start = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CallbackActivity.class.getName(), start.getComponent().getClassName());
        CallbackActivity helper = Robolectric.buildActivity(CallbackActivity.class, start).setup().get();
        Intent handOff = Shadows.shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals("com.baidu.gamesdk.impl.TempActivity", handOff.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", handOff.getStringExtra("url"));
        assertEquals(1, handOff.getIntExtra("downOnOff", 0));
    }
}
