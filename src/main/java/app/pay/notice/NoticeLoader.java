/*
 * Requests the activity list, applies it to the cashier's pay channels and a stored preference
 * flag, then reports through MainThreadCallback.wrap. A null or empty channel list ends at once
 * with Integer.MIN_VALUE and sends no request. Otherwise the stored flag is reset to false on each
 * response. Any activity with id "1" sets the flag to true. Each activity with id "2" that passes
 * the display-window check marks the channels named in its info with status 99. A failed or empty
 * response reports Integer.MIN_VALUE, and success reports 0; checkFlag reads the flag back.
 */
package app.pay.notice;

import app.pay.activity.ActivityConfig;
import app.pay.activity.ActivityItem;
import app.pay.activity.ActivityListParser;
import app.pay.activity.ChannelIdParser;
import app.pay.channel2.PayChannel;
import pay.cashier.flow.PayHomeFlow;
import app.sdk.login.MainThreadCallback;
import app.sdk.request.Clock;
import app.util2.DateUtils;
import app.util2.PrefStore;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

// 获取收银台顶部活动的加载类
public class NoticeLoader {
    private ActivityConfig api;

    public NoticeLoader() {
        api = new ActivityConfig();
    }

    public void load(PayHomeFlow flow, List<PayChannel> list, ICallback<?> callback) {
        fetchNotices(list, flow, callback);
    }

    private void storeFlag(Context context, boolean z) {
        PrefStore.setOpenPriorChannel(context, z);
    }

    private void fetchNotices(List<PayChannel> list, PayHomeFlow flow, ICallback<?> callback) {
        if (list == null || list.isEmpty()) {
            if (callback != null) {
                MainThreadCallback.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                return;
            }
            return;
        }
        api.fetchActivities(flow.getContext(), new ICallback<ActivityListParser>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, ActivityListParser parser) {
                // The reset happens before the result is checked, so a failed request leaves the
                // flag false.
                storeFlag(flow.getContext(), false);
                if (resultCode != 0 || parser == null || parser.getActivities() == null) {
                    //  获取活动数据无结果
                    if (callback != null) {
                        MainThreadCallback.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                        return;
                    }
                    return ;
                }
                for (ActivityItem item : parser.getActivities()) {
                    // getId() is called on every item, so each item needs a non-null id; ids other
                    // than "1" and "2" are skipped.
                    if (item.getId().equals("1")) {
                        storeFlag(flow.getContext(), true);
                    } else if (item.getId().equals("2")) {
                        applyItem(flow, item, list);
                    }
                }
                if (callback != null) {
                    MainThreadCallback.wrap(callback).onCallback(0, null, null);
                }
            }
        });
    }

    private void applyItem(PayHomeFlow flow, ActivityItem item, List<PayChannel> list) {
        if (item == null) {
            return;
        }
        // Items outside their time window change no channel.
        if (!isInDisplayWindow(item)) {
            return;
        }
        String info = item.getInfo();
        if (info == null || JSONObject.NULL.equals(info)) {
            return;
        }
        // Each channel id parsed from the info is compared with each channel label; exact equality
        // is required, and a repeated id just sets the same status again.
        ChannelIdParser parser = new ChannelIdParser(info);
        if (parser.getChannelIds() != null && !parser.getChannelIds().isEmpty()) {
            for (String str : parser.getChannelIds()) {
                for (PayChannel channel : list) {
                    if (str.equals(channel.getLabel())) {
                        channel.setStatus(99);
                    }
                }
            }
        }
    }

    private boolean isInDisplayWindow(ActivityItem item) {
        // Only items reporting isExpired() are checked against begin and end times; all others
        // pass.
        if (item.isExpired()) {
            if (TextUtils.isEmpty(item.getBeginTime())) {
                // A missing begin time is filled in as an offset before Clock.now() and written
                // back into the item, so a later check reuses it.
                item.setBeginTime(DateUtils.format(DateUtils.toDate(Clock.now() - 1112096768L), "yyyy-MM-dd HH:mm:ss"));
            }
            if (TextUtils.isEmpty(item.getEndTime())) {
                // A missing end time is filled in as an offset after Clock.now(), formatted as
                // yyyy-MM-dd HH:mm:ss.
                item.setEndTime(DateUtils.format(DateUtils.toDate(Clock.now() + 1112096768L), "yyyy-MM-dd HH:mm:ss"));
            }
            Date beginDate = DateUtils.parse(item.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
            Date endTime = DateUtils.parse(item.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // The current time must be strictly after begin and strictly before end; a time equal
            // to either bound fails.
            if (!date.after(beginDate) || !date.before(endTime)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkFlag(Context context) {
        return PrefStore.isOpenPriorChannel(context);
    }
}
