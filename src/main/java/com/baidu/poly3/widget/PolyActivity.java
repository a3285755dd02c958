/*
 * Wraps the sub code and message into a JSON extra, then passes the result code, the message and
 * that extra to the PaySignManager singleton.
 */
package com.baidu.poly3.widget;

import android.app.Activity;

import com.baidu.poly3.pay.PaySignManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The cashier's screen; a risk step that ends the pay reports through it. */
public class PolyActivity extends Activity {
    /** Reports the pay's end to its listener, with the sub code and the message in the extra info. */
    public static void notifyPayResult(int resultCode, int subCode, String msg) {
        JSONObject extra = new JSONObject();
        try {
            // A JSONException is swallowed so the report below still goes out.
            extra.put("subCode", subCode).put("msg", msg);
        } catch (JSONException ignored) {
        }
        PaySignManager.getInstance().notifyPayResult(resultCode, msg, extra);
    }
}
