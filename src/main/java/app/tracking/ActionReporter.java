/*
 * Sends user action reports to the server. report hands an Action to upload, which on a pooled
 * thread serializes it with buildJson, URL-encodes it and POSTs it as the form field json to the
 * statistics path under UrlConfig.serverBase. The reply's result field decides the outcome: the
 * handler gets a message with what set to 0 for "ok", or -1 for anything else, including network,
 * HTTP or JSON failures. A single shared instance keeps the Context from whichever getInstance
 * call created it.
 */
package app.tracking;

import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util.HexDigest;
import app.util2.DeviceInfo;
import app.util2.HttpConnections;
import app.util2.Logger2;
import app.util2.ThreadPoolManager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionReporter {

    public Context context;
    public ActionHandler handler;

    public ActionReporter(Context context) {
        this.context = context;
        handler = new ActionHandler(this);
    }

    /**
     * Double-checked creation: only the first caller's Context is stored, and later calls return
     * the same instance whatever Context they pass.
     */
    public static ActionReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (ActionReporter.class) {
                if (instance == null) {
                    instance = new ActionReporter(context);
                }
            }
        }
        return instance;
    }


    /**
     * Returns an empty string for null or empty input and on any encoding error, so the form body
     * then carries an empty json field.
     */
    public final String urlEncode(String pxa_cp_id) {
        String result = "";
        try {
            if (pxa_cp_id != null && !"".equals(pxa_cp_id)) {
                result = URLEncoder.encode(new String(pxa_cp_id.getBytes(), "UTF-8"), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void upload(final Action action) {

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Stays "fail" unless a 200 reply is parsed, so any caught exception or non-200
                // status ends as a failure message.
                String result = "fail";
                try {
                    URL url = new URL(UrlConfig.serverBase + "/operation/game/h5Statistics");
                    HttpURLConnection connection = HttpConnections.open(context, url);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    StringBuffer params = new StringBuffer();
                    params.append("json=").append(urlEncode(buildJson(action)));
                    Logger2.debug("Action", "actionID: " + action.getActionId() + ", actionDesc: " + action.getActionDesc());
                    OutputStream out = connection.getOutputStream();
                    out.write(params.toString().getBytes());
                    out.flush();
                    int statusCode = connection.getResponseCode();
                    if (statusCode == 200) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream output = new ByteArrayOutputStream();

                        // The reply is read fully in 1024-byte chunks before parsing, because
                        // JSONObject needs the complete text.
                        byte[] b = new byte[1024];
                        int len = 0;
                        while ((len = is.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        is.close();
                        output.close();

                        String resultStr = new String(output.toByteArray());
                        JSONObject jRes = new JSONObject(resultStr);
                        // getString throws JSONException when the reply lacks result; that is
                        // caught below and leaves result as "fail".
                        result = jRes.getString("result");
                        Logger2.debug("Action", result);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (handler != null) {
                    Message message;
                    if ("ok".equals(result)) {
                        message = Message.obtain();
                        message.what = 0;
                    } else {
                        message = Message.obtain();
                        message.what = -1;
                    }
                    handler.sendMessage(message);
                }

            }
        });


    }

    public final String buildJson(Action action) {

        JSONObject jobj = null;
        String jsonStr = "";
        try {
            jobj = new JSONObject();
            // Null action fields become empty strings, except the token, which falls back to a
            // fixed placeholder, so these keys are present even when unset.
            jobj.put("appid", action.getAppId() != null ? action.getAppId() : "");
            jobj.put("accessToken", action.getAccessToken() != null ? action.getAccessToken() : "qqqqq");
            jobj.put("actionID", action.getActionId() != null ? action.getActionId() : "");
            jobj.put("actionDesc", action.getActionDesc() != null ? action.getActionDesc() : "");
            jobj.put("channelID", ProtocolContext.getInstance().getChannelIdOrDefault(context));
            // CUID is sent as HexDigest.md5Hex of the device id bytes, not the raw id.
            jobj.put("CUID", HexDigest.md5Hex(DeviceInfo.getCuid(context).getBytes(), false));

            if (!TextUtils.isEmpty(action.getTaskId())) {
                jobj.put("taskId", action.getTaskId());
            }

            // Extras are copied as top-level keys after the fixed ones, so an extra named appid or
            // actionID overwrites that field.
            if (action.getExtras() != null) {
                Set<String> keys = action.getExtras().keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    jobj.put(key, action.getExtras().get(key));
                }
            }
        } catch (Exception e) {
        }

        // jobj exists before any put can fail, so an error returns the fields added so far rather
        // than the empty string.
        if (jobj != null) {
            jsonStr = jobj.toString();
        }

        return jsonStr;
    }

    /**
     * Null actions are dropped here; otherwise the upload runs asynchronously and this method
     * returns at once.
     */
    public void report(Action action) {
        if (action == null) {
            return;
        }
        upload(action);
    }


    public static class ActionHandler extends Handler {

        public ActionHandler(ActionReporter manager) {
            new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case -1:
                    break;
                default:
                    break;
            }
        }
    }

    public static ActionReporter instance;
}
