/*
 * Tests the game-update check and its client rules. The first test publishes a newer version on
 * the test server. The callback form of queryGameUpdateInfo is checked to return the offer, and
 * the plain form to show a dialog whose positive button downloads the APK and starts the installer
 * with a FileProvider content URI. updateCheckRules calls GameUpdateRequest.verifyResult directly
 * on JSON answers, with no network, and checks how each answer fills the Pair2 and whether it is
 * accepted. forgetFileProviderRoots runs before and after each test so FileProvider does not keep
 * another test's data folder.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.UpdateManager;
import app.wxpay.install.ApkFileHelper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.GameStart;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.platform.OpsActions;

/**
 * Game update (BDGameSDK.queryGameUpdateInfo, both forms): the offer, its dialog, the download
 * and the hand-off to the installer; and the check's answer rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {

    /** FileProvider keeps the roots of the first data folder it saw; each test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, so it is read by reflection with a null target and emptied
        // in place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void offerReachesTheGameThenDialogDownloadsAndHandsToInstaller() throws Exception {
        final MainActivity activity = GameStart.start();
        // The game is version 2080005; the stand-in offers the next one.
        OpsActions.publish(activity.getPackageName(), 2080006, false);
        final GameUpdateModel[] offer = new GameUpdateModel[1];
        assertTrue(BDGameSDK.queryGameUpdateInfo(activity, new ICallback<GameUpdateModel>() {
            @Override
            public void onCallback(int code, String desc, GameUpdateModel model) {
                offer[0] = model;
            }
        }));
        // The callback arrives on another thread, so the test waits for the model.
        GameStart.waitUntil(() -> offer[0] != null);
        // The model marks the offer as an update and carries the published version code.
        assertEquals("1", offer[0].getUpdate());
        assertEquals("2080006", offer[0].getVersionCode());

        // Without a callback, the SDK handles the offer itself and shows the dialog.
        assertTrue(BDGameSDK.queryGameUpdateInfo(activity));
        GameStart.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts the download, and the installer intent follows after it
        // finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        GameStart.waitUntil(() -> (install[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The URI comes from the FileProvider registered under the package name plus
        // ".fileprovider", so the installer can read the APK.
        assertEquals(activity.getPackageName() + ".fileprovider", install[0].getData().getAuthority());
        // The saved file is found under the external files path by the URI's last segment.
        File apk = new File(ApkFileHelper.getExternalFilesPath(activity), install[0].getData().getLastPathSegment());
        // The test server serves a short text naming the package and version, so the file's
        // content shows the download saved exactly what was published.
        assertEquals("apk " + activity.getPackageName() + " 2080006", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /**
     * Set by verify, so a test can check both the accept flag and the pair it filled.
     */
    private boolean accepted;

    private Pair2<String, GameUpdateModel> verify(int errorCode, String answer) throws Exception {
        // A plain activity is enough because verifyResult is called directly and sends nothing.
        GameUpdateRequest request = GameUpdateRequest.create(Robolectric.setupActivity(android.app.Activity.class));
        Pair2<String, GameUpdateModel> pair = new Pair2<>(null, null);
        // verifyResult fills the pair in place and returns whether the answer was accepted.
        accepted = request.verifyResult(ProtocolContext.getInstance(), errorCode, pair, new JSONObject(answer));
        return pair;
    }

    @Test
    public void updateCheckRules() throws Exception {
        // An offer fills the model field by field; absent fields stay null.
        Pair2<String, GameUpdateModel> pair = verify(0,
                "{\"game_update\":{\"update\":\"0\",\"force\":\"1\",\"versionCode\":\"7\",\"downloadUrl\":\"http://h/a.apk\"}}");
        assertTrue(accepted);
        assertEquals("ok", pair.first);
        assertEquals("1", pair.second.getForce());
        assertEquals("7", pair.second.getVersionCode());
        assertEquals("http://h/a.apk", pair.second.getDownloadUrl());
        assertNull(pair.second.getMd5());
        // An offer that is not newer shows no dialog.
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        // The offer above has update "0", so the callback shows no dialog even though a download
        // URL is present.
        new UpdateManager.UpdateCallback(activity).onCallback(0, "ok", pair.second);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // No offer: success without a model.
        pair = verify(0, "{}");
        assertEquals("ok", pair.first);
        assertNull(pair.second);
        // A server error leaves the pair as it was.
        pair = verify(5, "{\"game_update\":{\"update\":\"1\"}}");
        assertTrue(accepted);
        assertNull(pair.first);
        assertNull(pair.second);
        // An offer that is no object is a format error.
        pair = verify(0, "{\"game_update\":1}");
        assertFalse(accepted);
        // The rejected answer leaves a nonempty message in first, not a model.
        assertFalse(pair.first.isEmpty());
        assertNull(pair.second);
    }
}
