/*
 * Parses a JSON array string of objects into the list of their PayChannelId values, once, at
 * construction time.
 */
package app.pay.activity;

import app.util2.JsonUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelIdParser {

    /**
     * Null when the input string was empty or could not be parsed as a JSON array; entries with an
     * empty PayChannelId are left out.
     */
    public List<String> channelIds;

    public ChannelIdParser(String channelIdStr) {
        parse(channelIdStr);
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public final void parse(String channelIdStr) {
        if (TextUtils.isEmpty(channelIdStr)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(channelIdStr);
            if (JSONObject.NULL.equals(jsonArray)) {
                return;
            }
            // Created only after the array parses, so a syntax error leaves the field null rather
            // than an empty list.
            channelIds = new ArrayList<String>();
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject o = jsonArray.optJSONObject(i);
                String id = JsonUtils.optString(o, "PayChannelId");
                if (!TextUtils.isEmpty(id)) {
                    channelIds.add(id);
                }
            }
        } catch (JSONException e) {
        }
    }
}
