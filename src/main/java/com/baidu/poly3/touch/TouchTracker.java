/*
 * Records the raw screen position and time of the latest touch down and up, counts up events whose
 * finger moved more than 10 pixels, and serializes the measurements with a checksum into a JSON
 * string. handleTouch must be fed each MotionEvent. buildReport can be called at any time and
 * reads the most recent stored values.
 */
package com.baidu.poly3.touch;

import android.text.TextUtils;
import android.view.MotionEvent;

import org.json.JSONObject;

/**
 * 用户触屏行为检测
 */
public class TouchTracker {
    /**
     * Index 0 holds raw X and index 1 holds raw Y, in pixels truncated to int.
     */
    private int[] downPosition = new int[2];
    private int[] upPosition = new int[2];
    private long downTime;
    private long upTime;
    private long clickCount;//有效点击次数
    private long totalClickDuration;//有效点击总时长
    /**
     * Zero means no down has been seen; it is set on the first down and never reset.
     */
    private long firstDownTime = 0L;


    /**
     * 构建操作检测项目
     *
     * @return 构造的结果
     */
    public String buildReport(String host) {
        JSONObject json = new JSONObject();
        try {
            // abs keeps the value non-negative when a new down has arrived after the last up,
            // making downTime later than upTime.
            long clickDuration = Math.abs(upTime - downTime);
            // The click duration, not downTime, is passed as the checksum's second argument.
            json.put("", computeChecksum(host, clickDuration, downPosition[0], upTime));
            json.put("", clickDuration);
            json.put("", downPosition[0]);
            json.put("", downPosition[1]);
            json.put("", clickCount);
            json.put("", totalClickDuration);
            // Milliseconds elapsed since the last up.
            json.put("", Math.abs(System.currentTimeMillis() - upTime));
            json.put("", upPosition[0]);
            json.put("", upPosition[1]);
            json.put("", upTime);
        } catch (Exception e) {
            // Any exception is printed, and whatever was put before it is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sums characters of s sampled with stride downPositionX modulo its length, repeated count
     * times. Example: s="ab", downTime 2, upTime 5, X 1 gives count 10%99+9=19; indices alternate
     * 0,1,…, so sum = 10×97 + 9×98 = 1852. An empty or null s returns 0.
     */
    public int computeChecksum(String s, long downTime, int downPositionX, long upTime) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        int len = s.length();
        // For non-negative inputs, count lies between 9 and 107.
        long count = downTime * upTime % 99 + 9;// 查询长度

        int sum = 0;

        for (int i = 0; i < count; i++) {
            sum += s.charAt(downPositionX * i % len);
        }

        return sum;
    }

    /**
     * 处理用户的屏幕操作，保存相关数据
     *
     * @param event 屏幕操作数据
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                if (firstDownTime == 0) {
                    firstDownTime = downTime;
                }
                downPosition[0] = (int) event.getRawX();
                downPosition[1] = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();//抬起事件时间
                upPosition[0] = (int) event.getRawX();
                upPosition[1] = (int) event.getRawY();
                // slop is the larger of the horizontal and vertical moves. Example: down (100,200)
                // and up (105,215) give slop 15, which is counted.
                int slop = Math.max(Math.abs(upPosition[0] - downPosition[0]), Math.abs(upPosition[1] - downPosition[1]));
                if (slop > 10) {
                    clickCount += 1;
                    long duration = (upTime - downTime);
                    // Clamps a negative difference, such as after the wall clock moves backwards,
                    // to 0.
                    duration = duration > 0 ? duration : 0;
                    totalClickDuration += duration;
                }
                break;
            default:
                break;
        }
    }
}
