/*
 * Holds one parsed activity entry: its id, expiry flag, begin and end times as raw strings, and
 * its info text, all filled in by ActivityListParser through the setters.
 */
package app.pay.activity;

public class ActivityItem {

    public String id;
    /**
     * ActivityListParser sets this true for any IsExpire value other than "0".
     */
    public boolean expired;
    public String beginTime;
    public String endTime;
    public String info;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setExpired(boolean expired) {
        this.expired = expired;
    }
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public String getBeginTime() {
        return beginTime;
    }
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public boolean isExpired() {
        return expired;
    }
}
