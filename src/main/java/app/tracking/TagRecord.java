/*
 * One tracked task event. The constructor stamps the id with uptime, wall-clock time and the
 * current access token, the set methods fill a JSON extras object, and toJson turns the record
 * into the entry TagListRequest uploads. Tags sort by creation uptime, which TagListRequest relies
 * on to send them oldest first. toJson derives TIME from the uptime stamp, while describe logs the
 * wall-clock startTime.
 */
package app.tracking;

import account.login.LoginManager;
import app.pay.flow.PayResultState;
import app.sdk.request.Clock;
import app.sdk.request.codec.Base64Encoder;
import app.util2.Logger2;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务标签
 */
public class TagRecord implements Comparable<TagRecord> {

    /**
     * 任务 ID
     */
    public int id;
    /**
     * 记录插入该 tag 的时间，使用设备开机后经过的时间
     */
    public long startRealtime;
    /**
     * 插入该 tag 时的系统时间
     */
    public long startTime;
    /**
     * 拓展字段
     */
    public JSONObject extras;
    /**
     * 登录用户的 token
     */
    public String accessToken;

    public TagRecord(int id) {
        this.id = id;
        this.startRealtime = SystemClock.elapsedRealtime();
        this.startTime = System.currentTimeMillis();
        // The token is captured now, so a tag created before login is uploaded without AccessToken
        // even if the user logs in later.
        accessToken = LoginManager.getInstance().getAccessToken();
        LoginManager.getInstance().getSessionId();
    }

    public static TagRecord create(int id) {
        return new TagRecord(id);
    }


    /**
     * Only startRealtime is compared, so tags created in the same millisecond compare equal and
     * keep their list order under Collections.sort, which is stable.
     */
    @Override
    public int compareTo(TagRecord tag) {
        if (startRealtime < tag.startRealtime) {
            return -1;
        } else if (startRealtime == tag.startRealtime) {
            return 0;
        }
        return 1;
    }


    private static class StatusCode {
        public static final int Success = 0;
        public static final int Failure = 1;
        public static final int Canceled = 2;
        public static final int notSupported = 3;
    }

    /**
     * 设置支付结果
     */
    public TagRecord setStatus(PayResultState status, String statusDesc, String statusID) {
        // Adds StatusDesc, PayID and StatusCode to extras, creating extras if it is absent and
        // sending null strings as empty. notSupport maps to 3, success and submit both to 0, fail
        // to 1 and cancel to 2; a state the switch does not list leaves StatusCode unset.
        try {
            if (extras == null) {
                extras = new JSONObject();
            }
            String desc = (statusDesc == null ? "" : statusDesc);
            extras.put("StatusDesc", desc);
            desc = (statusID == null ? "" : statusID);
            extras.put("PayID", desc);

            switch (status) {
                case notSupport:
                    extras.put("StatusCode", StatusCode.notSupported);
                    break;
                case success:
                case submit:
                    extras.put("StatusCode", StatusCode.Success);
                    break;
                case fail:
                    extras.put("StatusCode", StatusCode.Failure);
                    break;
                case cancel:
                    extras.put("StatusCode", StatusCode.Canceled);
                    break;
            }
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * 设置拓展字段
     * @param json 拓展字段的 json 数据
     * @return 返回 TagRecord
     */
    public TagRecord setExtras(JSONObject json) {
        this.extras = json;
        return this;
    }

    /**
     * 设置支付横幅事件
     */
    public TagRecord setBannerEvent(boolean isSlied, int errorCode) {
        // Writes PayBannerEvent as 2 when isSlied is true, whatever errorCode is. Otherwise it
        // writes 0 for errorCode 1 and 1 for any other code; for example, (false, 5) gives 1.
        try {
            if (extras == null) {
                extras = new JSONObject();
            }
            int code = 2;
            if (isSlied) {
            } else {
                if (errorCode == 1) {
                    code = 0;
                } else {
                    code = 1;
                }
            }
            extras.put("PayBannerEvent", code);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 转成 json 数据
     * @param sf 格式化类型
     * @return 返回 json 的 TagRecord
     */
    public JSONObject toJson(SimpleDateFormat sf) {
        JSONObject object = new JSONObject();
        try {

            object.put("ID", String.valueOf(id));
            long time = Clock.toWallClock(startRealtime);
            object.put("TIME", sf.format(new Date(time)));
            if (!TextUtils.isEmpty(accessToken)) {
                object.put("AccessToken", accessToken);
            }

            // Extras go out as Base64 of their UTF-8 JSON text under ExtendJson. An exception
            // anywhere returns the fields added so far.
            if (extras != null) {
                String str = extras.toString();
                if (!TextUtils.isEmpty(str)) {
                    object.put("ExtendJson", Base64Encoder.encode(str.getBytes("utf-8")));
                    Logger2.debug("GameSDK", "extendJson: " + str);
                }
            }
        } catch (Exception ex) {
        }
        return object;
    }

    /**
     * Used for log lines; formats the wall-clock startTime and prints extras as plain JSON, or
     * null when extras is unset.
     */
    public String describe(SimpleDateFormat sf) {
        String str = "null";
        if (extras != null) {
            str = extras.toString();
        }
        return "id: " + id + ", time: " + sf.format(new Date(startTime)) + ", extend: " + str;
    }
}
