/*
 * Task tag whose extras record the device uptime, read when withState runs, plus an SDK state
 * flag. TagListRequest sends it only when binding is required.
 */
package app.tracking;

import app.util2.Logger2;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备启动时长与 SDK 状态的标签
 */
public class PerformanceTag extends TagRecord {

    public PerformanceTag(int id) {
        super(id);
    }

    public static PerformanceTag create2(int id) {
        return new PerformanceTag(id);
    }


    /**
     * 设置 SDK 状态
     */
    public TagRecord withState(boolean sdkState) {
        // Uptime is read at this call, not at tag creation. setExtras replaces any extras already
        // set, and the state goes out as "1" or "0".
        long deviceStart = SystemClock.elapsedRealtime();
        try {
            JSONObject json = new JSONObject();

            json.put("devicestart", String.valueOf(deviceStart));
            json.put("state", sdkState ? "1" : "0");
            setExtras(json);
        } catch (JSONException e) {
            Logger2.error("GameSDK", "build performance tag fail: " + deviceStart + "," + sdkState);
        }
        return this;
    }
}
