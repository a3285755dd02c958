/*
 * Tests the two forms of the login notice. The first form is a text notice stored in PrefsStore
 * under the bdp_actionanno_ keys. The float window shows it three seconds after the operate config
 * arrives, and closing it opens the announce page, whose close is reported to the test server as a
 * user action and a tag. The second form is a web-page notice shown directly through
 * LoginAdDialog. Its JsBridge opens a browser only after the notice page has started loading, and
 * doing so dismisses the dialog and clears the stored URL.
 */
package app.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import account.login.LoginTestSupport;

import app.res.ResourceIds;
import app.util.PrefsStore;
import app.webview.FloatWebView;
import app.webview.FloatWindow;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.GameStart;
import com.baidu.platform.ui.BDContainerActivity;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sdk.core.PlatformSdk;
import stubs.platform.OpsActions;
import stubs.platform.PlatformServer;

/**
 * The login notice (LoginAdDialog) the float window shows after login, then the announce page
 * (FloatWebView), whose closing is reported as a tag and a user action.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAdDialogTest {

    /** The platform's singletons outlive a test: each starts with no user's config and no page. */
    @Before
    public void forgetTheLastUsersWindow() {
        FloatWindow.sharedConfig = null;
        PlatformSdk.getInstance().getEventTracker().setContainerActivity(null);
    }

    @Test
    public void loginNoticeThenAnnouncePage() throws Exception {
        final MainActivity activity = LoginTestSupport.loginWithPhoneCode("13800000002");
        PrefsStore prefs = PrefsStore.getInstance(activity);
        // Action type "1" is the text form read from the title, content and time keys; the second
        // test uses "2" with a page URL.
        prefs.putString("bdp_actionanno_actiontype", "1");
        prefs.putString("bdp_actionanno_title", "Double coins");
        prefs.putString("bdp_actionanno_content", "<b>x2<\\/b>");
        // The time is stored with '#' separators; the dialog shows it with '-' instead.
        prefs.putString("bdp_actionanno_time", "2026#12#14");
        // Moving the clock past three seconds lets the login's delayed operate-config request run.
        LoginTestSupport.advance(3100);
        LoginTestSupport.waitFor(() -> FloatWindow.sharedConfig != null, 10000);
        BDGameSDK.showFloatView(activity);
        // Three seconds after the operate config arrived, the window shows the notice.
        LoginTestSupport.advance(3100);
        LoginTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Double coins", ((TextView) notice.findViewById(ResourceIds.getViewId(activity, "bd_actionnotice_toptitle"))).getText().toString());
        // The time line is the bd_actionnotice_time string followed by the stored time with each
        // '#' turned into '-'.
        assertEquals(activity.getString(ResourceIds.getStringId(activity, "bd_actionnotice_time")) + "2026-12-14",
                ((TextView) notice.findViewById(ResourceIds.getViewId(activity, "bd_actionnotice_actiontime"))).getText().toString());
        notice.findViewById(ResourceIds.getViewId(activity, "bd_ll_actionnotice_close")).performClick();
        assertFalse(notice.isShowing());
        // Closed with its button, the notice is not shown again.
        assertNull(prefs.getString("bdp_actionanno_actiontype"));

        // The announce page opens in a container activity once the notice is closed.
        LoginTestSupport.waitFor(() -> LoginTestSupport.topIs(BDContainerActivity.class), 10000);
        BDContainerActivity container = LoginTestSupport.top(BDContainerActivity.class);
        FloatWebView view = (FloatWebView) container.view;
        // The page's web view loads the announce URL from the operate config.
        assertEquals(FloatWindow.sharedConfig.getAnnounceUrl(), Shadows.shadowOf(view.webView).getLastLoadedUrl());

        // Cleared so that only the reports sent by the close below are seen.
        OpsActions.tags.clear();
        OpsActions.actions.clear();
        view.closeButton.performClick();
        assertTrue(container.isFinishing());
        LoginTestSupport.waitFor(() -> !OpsActions.actions.isEmpty() && !OpsActions.tags.isEmpty(), 10000);
        // The close sends one user action and one tag; their ids are checked as the server
        // recorded them.
        assertEquals("15", OpsActions.actions.get(0).getString("actionID"));
        JSONObject tag = OpsActions.tags.get(0);
        assertEquals("78", tag.getString("ID"));
    }

    @Test
    public void h5NoticeBridgeWorksOnlyFromTheNoticePage() throws Exception {
        MainActivity game = GameStart.start();
        // Started activities are drained first, so the next check sees only what the bridge
        // starts.
        while (Shadows.shadowOf(game).getNextStartedActivity() != null) {
            // the game's own login start
        }
        String url = PlatformServer.start().baseUrl() + "/operation/announce?notice=2";
        PrefsStore prefs = PrefsStore.getInstance(game);
        prefs.putString("bdp_actionanno_actiontype", "2");
        prefs.putString("bdp_actionanno_actionnoticeurl", url);
        final List<String> dismissed = new ArrayList<>();
        // The dismiss callback records its call so its timing can be checked after the looper
        // runs.
        LoginAdDialog.getInstance2().showLoginAd(game, () -> dismissed.add("dismissed"));
        Dialog notice = ShadowDialog.getLatestDialog();
        WebView page = notice.findViewById(ResourceIds.getViewId(game, "wv_actionnotice_content"));
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());

        // JsBridge is an inner class, so it is built on the dialog's instance, the same one the
        // notice uses.
        LoginAdDialog.JsBridge bridge = LoginAdDialog.getInstance2().new JsBridge(game);
        // Until the notice page itself has started, its script is not obeyed.
        bridge.openBrowser("http://127.0.0.1/offer");
        // Before the page has started, the call starts nothing.
        assertNull(Shadows.shadowOf(game).getNextStartedActivity());
        // The page start is simulated through the web view's own client, which is what unlocks the
        // bridge.
        Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        bridge.openBrowser("http://127.0.0.1/offer");
        assertEquals("http://127.0.0.1/offer", Shadows.shadowOf(game).getNextStartedActivity().getDataString());
        // Opening the browser also closes the notice.
        assertFalse(notice.isShowing());
        ShadowLooper.idleMainLooper();
        // The dismiss callback runs only once the main looper has run its posted work.
        assertEquals("[dismissed]", dismissed.toString());
        // The stored URL is removed, so this notice is not shown again.
        assertNull(prefs.getString("bdp_actionanno_actionnoticeurl"));
    }
}
