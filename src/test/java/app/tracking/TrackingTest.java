/*
 * Logs a user in, then starts the platform service with the heartbeat intent, as the heartbeat
 * alarm would. It checks that the heartbeat packet recorded by the test server carries the user's
 * access token and a foreground flag of 1.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;

import app.sdk.request.Heartbeat;

import account.login.LoginManager;
import account.login.LoginTestSupport;

import com.baidu.platformsdk.BDPlatformService;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.platform.PlatformServer;

/**
 * Tracking: the heartbeat of a logged-in user. (Tag uploads: BDGameSDKTest; the user-action
 * upload: LoginAdDialogTest, when the announce page is closed.)
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void heartbeatTickReportsTheUser() throws Exception {
        MainActivity game = LoginTestSupport.loginWithPhoneCode("13800000005");
        PlatformServer server = PlatformServer.start();
        // Cleared after the login, so the packet awaited below can only come from the heartbeat
        // tick.
        server.clear();
        // The heartbeat alarm starts the service with its tick.
        Robolectric.buildService(BDPlatformService.class, Heartbeat.createHeartbeatIntent(game)).create().startCommand(0, 1);
        LoginTestSupport.waitFor(() -> server.await(0x0F, 0) != null, 10000);
        assertEquals(LoginManager.getInstance().getAccessToken(), server.await(0x0F, 0).data.getString("AccessToken"));
        // The game activity is still in front when the tick runs, so the packet reports 1.
        assertEquals(1, server.await(0x0F, 0).data.getInt("Foreground"));
    }
}
