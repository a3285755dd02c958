/*
 * Turns the ActivityList array of a JSON object into a list of ActivityItem, one per entry that
 * has a non-empty ActivityId, keeping array order.
 */
package app.pay.activity;

import app.util2.JsonUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListParser {

    /**
     * Stays null when parse got null or an object without an ActivityList array; an empty list
     * means the array held no entry with an id.
     */
    public List<ActivityItem> activities;

    public List<ActivityItem> getActivities() {
        return activities;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null || JSONObject.NULL.equals(jsonObject)) {
            return;
        }
        try {
            JSONArray activityArray = JsonUtils.optJSONArray(jsonObject, "ActivityList");
            if (activityArray == null) {
                return;
            }
            // A new list is made only when an array exists, so a later parse of an object without
            // one keeps the earlier list.
            activities = new ArrayList<ActivityItem>();
            for (int i=0; i<activityArray.length(); i++) {
                JSONObject activityObj = activityArray.optJSONObject(i);
                String id = JsonUtils.optString(activityObj, "ActivityId");
                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                String isExpired = JsonUtils.optString(activityObj, "IsExpire");
                // A missing IsExpire counts as "0", so an item is expired only when the field
                // holds some other value, e.g. "1".
                if (TextUtils.isEmpty(isExpired)) {
                    isExpired = "0";
                }
                String beginTime = JsonUtils.optString(activityObj, "BeginTime");
                String endTime = JsonUtils.optString(activityObj, "EndTime");

                ActivityItem item = new ActivityItem();
                item.setId(id);
                if (isExpired.equals("0")) {
                    item.setExpired(false);
                } else {
                    item.setExpired(true);
                }
                item.setBeginTime(beginTime);
                item.setEndTime(endTime);
                item.setInfo(JsonUtils.optString(activityObj, "ActivityInfo"));
                activities.add(item);
            }
        } catch (Exception e) {
            // A failure partway through the loop is only printed, and the items added before it
            // stay in the list.
            e.printStackTrace();
        }
    }

}
