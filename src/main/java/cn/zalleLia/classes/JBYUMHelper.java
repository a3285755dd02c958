/*
 * Singleton that ties analytics-style entry points (events, player level, profile sign-in and
 * sign-off, process kill) to the host activity's lifecycle. DoInit registers a lifecycle listener
 * with JBYPluginWrapper and stores the activity in a static field. The listener's onDestroy calls
 * umOnKillProcess. onEventObject turns a JSON object string into a map of string keys and values.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JBYUMHelper {
    private static JBYUMHelper mInstance = null;
    /**
     * Activity stored by DoInit and shared through the static field.
     */
    private static Activity gameActivity = null;
    public static JBYUMHelper getInstance() {
        if (mInstance == null) {
            mInstance = new JBYUMHelper();
        }
        return mInstance;
    }

    /**
     * Listener that addActivityListener hands to JBYPluginWrapper. Of its callbacks, only
     * onDestroy does any work, and onActivityResult returns false for every result.
     */
    private JBYPluginListener umLifecircleListener = new JBYPluginListener() {
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }
        @Override
        public void onNewIntent(Intent intent) {
        }
        @Override
        public void onStop() {
        }
        @Override
        public void onDestroy() {
            JBYUMHelper.getInstance().umOnKillProcess();
        }
        @Override
        public void onRestart() {

        }
        @Override
        public void onStart() {

        }
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }
    };
    public void DoInitApplication(android.content.Context appContext) {
    }

    /**
     * The listener is registered before the activity is stored. Calling DoInit again passes the
     * same listener object to addListener once more.
     */
    public void DoInit(android.app.Activity appActivity) {
        addActivityListener();
        gameActivity = appActivity;
    }

    public void onEvent(String arg0, String arg1) {
    }
    /**
     * arg1 must be a JSON object. Values are stored with JsonElement.toString, so string values
     * keep their quotes: {"a":"x","b":2} maps a to "\"x\"" and b to "2". Malformed input, or a
     * JSON array (which fails the cast), throws, and the empty catch makes the call do nothing.
     */
    public void onEventObject(String arg0, String arg1) {
        try {
            JsonParser Parser = new JsonParser();
            // 将json 转化为 jsonobject
            JsonObject jsonObj = (JsonObject) Parser.parse(arg1);
            Map<String, String> map = new HashMap<String, String>();
            Set<String> keySet = jsonObj.keySet();
            for (String key : keySet) {
                String value = jsonObj.get(key).toString();
                map.put(key, value);
            }
        } catch (Exception e) {
        }
    }
    public void umSetPlayerLevel(int lvl) {
    }
    public void umOnProfileSignIn(java.lang.String playerId) {
    }
    public void umOnProfileSignOff() {
    }
    public void umOnKillProcess() {
    }
    private void addActivityListener() {
        JBYPluginWrapper.addListener(umLifecircleListener);
    }

}
