/*
 * Reads the stored activity configuration JSON and turns it into an ActivityListParser that is
 * handed to an ICallback. fetchActivities wraps the work in a ConfigLoadTask and passes it to the
 * inherited runInBackground. The task's run reads the file named bdp_activity_config and then
 * parses it. preload schedules a PreloadTask whose run does nothing.
 */
package app.pay.activity;

import account.login.JsonFileHelper;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

import org.json.JSONObject;

public class ActivityConfig extends JsonFileHelper {

    public void fetchActivities(Context context, ICallback<ActivityListParser> callback) {
        ConfigLoadTask task = new ConfigLoadTask(context, callback);
        runInBackground(task);
    }

    public void preload(Context context) {
        PreloadTask task = new PreloadTask(context);
        runInBackground(task);
    }

    public final JSONObject readConfigJson(Context context) {
        return readJsonFromFile(context, "bdp_activity_config");
    }

    public final void parseAndCallback(JSONObject json, Context context,
            final ICallback<ActivityListParser> callback) {
        ActivityListParser parser = new ActivityListParser();
        parser.parse(json);
        // Result code 0 is reported whatever the parse found; a JSON object without an
        // ActivityList array gives a parser whose list is null.
        callback.onCallback(0, null, parser);
    }

    public class ConfigLoadTask implements Runnable {
        public ICallback<ActivityListParser> callback;
        public Context context;

        public ConfigLoadTask(Context context, ICallback<ActivityListParser> callback) {
            this.callback = callback;
            this.context  = context;
        }

        @Override
        public void run() {
            JSONObject json = readConfigJson(context);
            // A file that yields no JSON still reports code 0, so callers must check the result
            // for null rather than the code.
            if (json == null) {
                callback.onCallback(0, null, null);
            } else {
                parseAndCallback(json, context, callback);
            }
        }
    }

    public class PreloadTask implements Runnable {

        public PreloadTask(Context context) {
        }

        @Override
        public void run() {
        }
    }

}
