/*
 * Tests the game host. MainActivity starts the SDK against PlatformServer, and JBYPluginWrapper
 * passes lifecycle, permission, activity-result and new-intent events on to its listeners. The
 * helper utilities for permissions, device id, clipboard, deep links and file sharing are also
 * checked. The wrapper and helpers are reached through static calls and getInstance, so their
 * state can outlast a test; the @Before step clears the launcher view for that reason.
 */
package com.sollavex.ppby.g.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;



import cn.zalleLia.classes.JBYPermissionHelper;
import cn.zalleLia.classes.JBYPluginListener;
import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYSplashHelper;
import cn.zalleLia.classes.util.DeviceInfoUtil;
import cn.zalleLia.classes.util.JavaToJsUtils;
import cn.zalleLia.classes.util.PictureUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startPlatformStandIn() {
        // MainActivity inits the SDK, which talks to the platform server: here, its stand-in.
        PlatformServer.start();
        // An earlier test's game may not have waited for the init answer that takes its launcher
        // view down; the view is held statically, so it goes here.
        JBYSplashHelper.getInstance().hideLauncher(JBYPluginWrapper.getActivity());
    }

    @Test
    public void appStartsAndLauncherViewShowsThenHides() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Right after create, the content holds one child: the launcher view.
        assertEquals(1, content.getChildCount());
        controller.start().resume().visible();
        // The launcher view goes when the SDK's init callback answers.
        for (int i = 0; i < 500 && content.getChildCount() > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, content.getChildCount());
        // After the launcher view has gone, the wrapper is expected to hold this activity.
        assertEquals(activity, JBYPluginWrapper.getActivity());
    }

    @Test
    public void lifecycleAndPermissionResultsReachListeners() {
        final List<String> calls = new ArrayList<String>();
        JBYPluginWrapper.addListener(new RecordingListener(calls));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup already ran create, start and resume. The recorded list opens with start and
        // resume because the listener has no create callback. A restart is then followed by start
        // and resume.
        controller.pause().stop().restart().resume();
        // Called directly with request code 7, which the listener records as "permission 7".
        controller.get().onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        controller.newIntent(new Intent("x"));
        controller.pause().stop().destroy();
        assertEquals("[start, resume, pause, stop, restart, start, resume, permission 7, newIntent, pause, stop, destroy]",
                calls.toString());
    }

    @Test
    public void activityResultIsHandledWhenAnyListenerHandlesIt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // DeviceInfoUtil's listener reports every result as handled.
        assertTrue(JBYPluginWrapper.onActivityResult(1, 0, null));
    }

    @Test
    public void permissionsAreCheckedAgainstTheGameActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage permission is missing until Robolectric grants it. An empty array counts as
        // granted, and checkContains is true only when the array holds the value.
        assertFalse(JBYPermissionHelper.getInstance().checkPermission(storage));
        Shadows.shadowOf((Application) activity.getApplicationContext()).grantPermissions(storage);
        assertTrue(JBYPermissionHelper.getInstance().checkPermission(storage));
        assertTrue(JBYPermissionHelper.getInstance().checkPermission(new String[0]));
        assertTrue(JBYPermissionHelper.getInstance().checkContains(new int[]{0, -1}, -1));
        assertFalse(JBYPermissionHelper.getInstance().checkContains(new int[]{0}, -1));
    }

    @Test
    public void deviceUidIsStoredAndReadBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceInfoUtil util = DeviceInfoUtil.getInstance();
        File stored = new File(activity.getFilesDir(), "uuid_test.txt");
        // The write is read back as "abc", and a file that doesn't exist reads as an empty string.
        assertTrue(util.writeTxtContent(stored.getPath(), "abc", false));
        assertEquals("abc", util.txtContent(stored.getPath(), false));
        assertEquals("", util.txtContent(new File(activity.getFilesDir(), "none").getPath(), false));
        // Without the storage permission the external copy is neither read nor written.
        assertEquals("", util.getFishGameUUid());
        // The uid is non-empty and identical on a second call.
        String uid = util.getDeviceUID(activity);
        assertFalse(uid.isEmpty());
        assertEquals(uid, util.getDeviceUID(activity));
    }

    @Test
    public void clipboardAndDeepLinkReachTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceInfoUtil.getInstance().setClipboard(activity, "room-42");
        assertEquals("room-42", DeviceInfoUtil.getInstance().getPrimaryClips(activity));
        // A deep link whose roomid is 9 is expected to reach the game as the JavaScript call
        // "shareRoomID=9".
        JBYPluginWrapper.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fish://open?roomid=9")));
        assertEquals("shareRoomID=9", JavaToJsUtils.getLastCall());
        assertNotNull(DeviceInfoUtil.getInstance().getAppName(activity));
    }

    @Test
    public void pictureUtilSharesFilesThroughTheProvider() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File picture = new File(activity.getFilesDir(), "p.png");
        // An empty file is enough; only the returned URI is checked.
        new FileWriter(picture).close();
        Uri uri = PictureUtil.getImageUri(activity, Uri.fromFile(picture));
        assertEquals("content", uri.getScheme());
        // The authority is the app package followed by ".fileprovider".
        assertEquals("com.sollavex.ppby.g.baidu.fileprovider", uri.getAuthority());
    }

    /**
     * Records each callback's name in order. onActivityResult returns false, so this listener
     * never claims a result.
     */
    private static class RecordingListener implements JBYPluginListener {
        private final List<String> calls;

        RecordingListener(List<String> calls) {
            this.calls = calls;
        }

        public void onResume() { calls.add("resume"); }
        public void onPause() { calls.add("pause"); }
        public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        public void onStop() { calls.add("stop"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onRestart() { calls.add("restart"); }
        public void onStart() { calls.add("start"); }
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permission " + requestCode);
        }
    }
}
