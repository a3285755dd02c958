/*
 * Fetches the activity list for an access token and parses it into an ActivityResult.
 * createActivityList sets the action, encryption type and token, and buildParams sends only the
 * token. verifyResult keeps each entry that has an ActivityId, storing its message and URL as the
 * item's first and second strings. It then attaches ActivityInfo as an extra bundle.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

public class ActivityListRequest extends BaseRequest<ActivityResult> {

  public static ActivityListRequest createActivityList(Context context, String accessToken) {
    ActivityListRequest request = new ActivityListRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance());
    request.setEncryptType(4);
    request.setAction((short) 374);
    request.accessToken = accessToken;
    return request;
  }

  public String accessToken;

  public ActivityListRequest(Context context, String path, ProtocolContext protocolContext) {
    super(context, path, protocolContext);
  }

  @Override
  public JSONObject buildParams(ProtocolContext ctx) throws JSONException {
    JSONObject params = new JSONObject();
    params.put("AccessToken", accessToken);
    return params;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method,Pair2<String,ActivityResult> result, JSONObject json) {
    if (method != 0) {
      return true;
    }

    ActivityResult resultObj = new ActivityResult();

    // The array is optional; when it is absent, the result's list stays unset rather than empty.
    // Entries that are not objects, or that lack ActivityId, are skipped rather than treated as
    // errors.
    JSONArray array = JsonUtils.optJSONArray(json, "ActivityList");
    if (array != null) {
      List<ActivityItem> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject item = array.optJSONObject(i);
        if (item == null) {
          continue;
        }
        final String activityId = JsonUtils.optString(item, "ActivityId");
        if (TextUtils.isEmpty(activityId)) {
          continue;
        }

        final String activityMsg = JsonUtils.optString(item, "ActivityMsg");
        final String activityUrl = JsonUtils.optString(item, "ActivityUrl");

        ActivityItem activityItem = new ActivityItem();
        activityItem.setActivityId(activityId);
        activityItem.setFirst(activityMsg);
        activityItem.setSecond(activityUrl);
        list.add(activityItem);
      }
      resultObj.setActivityList(list);
    }
    // ActivityInfo is read whether or not the list was present, and is handed to parseInfo as
    // read, even when absent.
    resultObj.parseInfo(JsonUtils.optJSONObject(json, "ActivityInfo"));
    result.second = resultObj;
    return true;
  }
  @Override
  public String getPath(){
    // Same override as the other cash-call requests: a non-empty configured URL replaces the
    // constructor path.
    if(!TextUtils.isEmpty(UrlConfig.cashCallUrl)){
      return UrlConfig.cashCallUrl;
    }
    return super.getPath();
  }

}
