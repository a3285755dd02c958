/*
 * Singleton holding the channel and pay-type choices of the current payment interaction, plus a
 * capped counter for channel-selection statistics. Setters fill in the default, selected and pay
 * channels during the flow. resolveChannel picks among them, and clear resets every field and the
 * quota for the next interaction.
 */
package com.baidu.poly3.payconfig;

import android.text.TextUtils;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

/**
 * 管理支付交互过程中配置相关的参数
 */
public class PayConfigStore implements PayConfigurable {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PayConfigStore instance;

    private String defaultChannel;
    private String selectedChannel;
    private String payChannel;
    /**
     * payType starts at 1 and reportQuota at 10; clear restores these same values.
     */
    private int payType = 1;
    private String remainTime = "";
    private int reportQuota = 10;

    private PayConfigStore() {
    }

    /**
     * 获取单例
     */
    public static PayConfigStore getInstance() {
        if (instance == null) {
            synchronized (PayConfigStore.class) {
                if (instance == null) {
                    instance = new PayConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back from the given channel to the selected one, then the default, treating null and
     * "" alike, and never returns null. Example: resolveChannel(null) with selected "" and default
     * "X" returns "X". It reads through getInstance, which is the only instance.
     */
    public String resolveChannel(String payChannelType) {
        // 依次使用指定渠道、用户选中的渠道、默认渠道
        String channelType = payChannelType;
        if (TextUtils.isEmpty(channelType)) {
            channelType = PayConfigStore.getInstance().getSelectedChannel();
        }
        if (TextUtils.isEmpty(channelType)) {
            channelType = PayConfigStore.getInstance().getDefaultChannel();
        }
        // Turns a null or empty default into "" so callers need no null check.
        if (TextUtils.isEmpty(channelType)) {
            channelType = "";
        }

        return channelType;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public void setDefaultChannel(String checked) {
        this.defaultChannel = checked;
    }

    public void setSelectedChannel(String checked) {
        this.selectedChannel = checked;
    }

    public String getPayChannel() {
        return this.payChannel;
    }

    public int getPayType() {
        return this.payType;
    }

    public String getRemainTime() {
        return this.remainTime;
    }

    /**
     * Default and selected channels become "" here rather than their initial null; resolveChannel
     * treats both the same.
     */
    public void clear() {
        reportQuota = 10;
        setDefaultChannel("");
        setPayType(1);
        setSelectedChannel("");
        setPayChannel("");
        setRemainTime("");
    }

    public String getDefaultChannel() {
        return this.defaultChannel;
    }

    public String getSelectedChannel() {
        return this.selectedChannel;
    }

    public void setPayChannel(String checked) {
        // Null is stored as "", so getPayChannel returns null only before the first set.
        this.payChannel = TextUtils.isEmpty(checked) ? "" : checked;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void reportChannelSelected(String channelId, String time) {
        // Only the first 10 calls after construction or clear produce an event. Example: after ten
        // reports the quota is 0, the guard fails, and later selections are not reported.
        if (reportQuota > 0) {
            reportQuota -= 1;

            StatisticsEvent event = new StatisticsEvent("12");
            event.put("selected", channelId);
            event.put("", System.currentTimeMillis());

            // Optional fields are added only when non-empty.
            if (!TextUtils.isEmpty(time)) {
                event.put("period", time);
            }

            String remainTime = getRemainTime();
            if (!TextUtils.isEmpty(remainTime)) {
                event.put("remainTime", remainTime);
            }
            StatisticsReporter.report(event);
        }
    }
}
