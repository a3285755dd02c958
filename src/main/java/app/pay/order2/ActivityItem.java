/*
 * A StringPair whose first and second strings hold an activity's message and URL, as
 * ActivityListRequest fills them.
 */
package app.pay.order2;

public class ActivityItem extends StringPair {

  public void setActivityId(String activityId) {
  }
}
