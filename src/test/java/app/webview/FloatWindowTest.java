package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import account.login.LoginTestSupport;

import app.sdk.platform.CallbackActivity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.GameStart;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.FullWebViewActivity;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Before;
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

    /** The platform's singletons outlive a test: each starts with no user's config and no page. */
    @Before
    public void forgetTheLastUsersWindow() {
        FloatWindow.sharedConfig = null;
        PlatformSdk.getInstance().getEventTracker().setContainerActivity(null);
    }

    /** The open screen of that class whose page is of that class, or null. */
    static <T extends Activity> T screen(Class<T> screen, Class<?> page) {
        for (Activity a : LoginTestSupport.screens) {
            if (screen.isInstance(a) && (page == null || page.isInstance(((BDContainerActivity) a).view))) {
                return screen.cast(a);
            }
        }
        return null;
    }

    /** What the WebView tells its client as it starts a page. */
    static void pageStarted(WebView web, String url) {
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    @Test
    public void floatViewOpensItsPagesAndCloses() throws Exception {
        // A passport user: a local guest has no server token for the operate config.
        MainActivity game = LoginTestSupport.loginWithPhoneCode("13800000001");
        // Three seconds after the login the user's operate config is fetched from the server.
        LoginTestSupport.advance(3100);
        LoginTestSupport.waitFor(() -> FloatWindow.sharedConfig != null, 10000);
        BDGameSDK.showFloatView(game);
        FloatWindow window = PlatformSdk.getSession(PlatformSdk.getInstance());
        assertSame(game.getWindow().getDecorView(), window.layout.getParent());

        window.button.performClick();
        LoginTestSupport.waitFor(() -> screen(BDContainerActivity.class, FloatWebView2.class) != null, 10000);
        BDContainerActivity container = screen(BDContainerActivity.class, FloatWebView2.class);
        FloatWebView2 view = (FloatWebView2) container.view;
        assertEquals(FloatWindow.sharedConfig.getOperateUrl(), Shadows.shadowOf(view.webView).getLastLoadedUrl());
        // The page reads the user's token; a page of another host, followed from it, does not.
        pageStarted(view.webView, Shadows.shadowOf(view.webView).getLastLoadedUrl());
        assertEquals(BDGameSDK.getLoginAccessToken(), view.new JsBridge().getAccessToken());
        pageStarted(view.webView, "http://pages.example/");
        assertNull(view.new JsBridge().getAccessToken());

        // The page's script opens a full web view.
        String full = PlatformServer.start().baseUrl() + "/operation/page?full=1";
        view.new JsBridge().openFullWebView(full);
        LoginTestSupport.waitFor(() -> LoginTestSupport.topIs(FullWebViewActivity.class), 10000);
        FullWebViewActivity fullPage = LoginTestSupport.top(FullWebViewActivity.class);
        assertTrue(Shadows.shadowOf(fullPage.webView).getLastLoadedUrl().startsWith(full + "&accessToken="));
        pageStarted(fullPage.webView, Shadows.shadowOf(fullPage.webView).getLastLoadedUrl());
        assertEquals(BDGameSDK.getLoginAccessToken(), fullPage.new GameJsBridge().getAccessToken());
        pageStarted(fullPage.webView, "http://pages.example/");
        assertNull(fullPage.new GameJsBridge().getAccessToken());

        view.new JsBridge().closeFloatView();
        assertTrue(container.isFinishing());
        BDGameSDK.closeFloatView(game);
        assertNull(window.layout.getParent());
        assertNull(PlatformSdk.getSession(PlatformSdk.getInstance()));
    }

    @Test
    public void floatViewWithPageGoesToTheHelperApp() throws Exception {
        MainActivity activity = GameStart.start();
        // The game's own login start waits first in the queue.
        Shadows.shadowOf(activity).getNextStartedActivity();
        BDGameSDK.showFloatView(activity, 1, "http://127.0.0.1/page", "{}");
        Intent start = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CallbackActivity.class.getName(), start.getComponent().getClassName());
        assertNotNull(activity.getPackageManager().resolveActivity(start, 0));
        CallbackActivity helper = Robolectric.buildActivity(CallbackActivity.class, start).setup().get();
        Intent handOff = Shadows.shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals("com.baidu.gamesdk.impl.TempActivity", handOff.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", handOff.getStringExtra("url"));
        assertEquals(1, handOff.getIntExtra("downOnOff", 0));
        // the helper app closing with no answer closes the relay too
        Shadows.shadowOf(helper).receiveResult(handOff, Activity.RESULT_CANCELED, null);
        assertTrue(helper.isFinishing());
    }
}
