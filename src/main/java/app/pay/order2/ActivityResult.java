/*
 * Holds the parsed activity list and the extra bundle built from ActivityInfo. getValidActivities
 * filters the list down to entries that have a message.
 */
package app.pay.order2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.pay.model.ActionBundle;

public class ActivityResult {

  public List<ActivityItem> activityList;
  public ActionBundle info;

  /**
   * Returns null, not an empty list, when no list was set or it is empty. Otherwise it returns a
   * new list without items whose first string is empty, and that list may itself be empty.
   */
  public List<ActivityItem> getValidActivities() {
    if (activityList == null || activityList.isEmpty()) {
      return null;
    }
    List<ActivityItem> list = new ArrayList<>();
    for (ActivityItem item : activityList) {
      if (TextUtils.isEmpty(item.getFirst())) {
        continue;
      }
      list.add(item);
    }
    return list;
  }

  public void setActivityList(List<ActivityItem> activityList) {
    this.activityList = activityList;
  }

  public void parseInfo(JSONObject src) {
    info = ActionBundle.withExtra(src);
  }

  public ActionBundle getInfo() {
    return info;
  }
}
