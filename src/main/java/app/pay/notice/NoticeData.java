/*
 * Gathers marquee notices for a PayHomeFlow host from two asynchronous requests. Announcement
 * pairs are appended to the shared list. Valid activities are put at its front, and the activity
 * info is merged into the host's pay info. Each non-empty addition calls host.showPage(9999). The
 * view reads the list through getNotices and hasNotices; after clear, getNotices returns null and
 * hasNotices returns false.
 */
package app.pay.notice;

import app.account.RequestLauncher;
import pay.cashier.flow.PayHomeFlow;
import app.pay.model.ActionBundle;
import app.pay.order2.ActivityItem;
import app.pay.order2.ActivityResult;
import app.pay.order2.StringPair;
import app.tracking.TagRecord;
import app.tracking.TagUploader;

import com.baidu.platformsdk.ICallback;

import java.util.ArrayList;
import java.util.List;

// 收银台跑马灯数据
public class NoticeData {
    private List<StringPair> right = null;
    private PayHomeFlow host;

    public NoticeData(PayHomeFlow host) {
        this.host = host;
        right = new ArrayList<StringPair>();
    }

    private void addRecord(ActionBundle record) {
        if (null == record) {
            return;
        }
        // Creates an empty bundle first so the merge always has a target.
        if (null == host.getPayInfo()) {
            host.setPayInfo(new ActionBundle());
        }
        host.getPayInfo().mergeFrom(record);
    }

    private void addNotices(List<StringPair> notices) {
        if (notices == null || notices.isEmpty()) {
            return;
        }
        right.addAll(notices);
        host.showPage(9999);
    }

    public List<StringPair> getNotices() {
        return right;
    }

    private void prependNotices(List<ActivityItem> valids) {
        if (null == valids || valids.isEmpty()) {
            return;
        }
        // Inserting at index 0 keeps activities ahead of announcements, because announcements are
        // only ever appended.
        right.addAll(0, valids);
        host.showPage(9999);
        TagUploader.enqueue(host.getContext(), TagRecord.create(40));
    }

    public boolean hasNotices() {
        return right != null && !right.isEmpty();
    }

    /**
     * 请求跑马灯数据
     */
    public void requestData() {
        RequestLauncher.checkAnnouncements(host.getContext(), new ICallback<List<StringPair>>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, List<StringPair> data) {
                // This callback ignores resultCode; any non-empty list is added.
                addNotices(data);
            }
        });
        RequestLauncher.fetchActivityList(host.getContext(), new ICallback<ActivityResult>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, ActivityResult data) {
                // Both the notices and the info are applied only on result code 0 with non-null
                // data.
                if (resultCode == 0 && data != null) {
                    prependNotices(data.getValidActivities());
                    addRecord(data.getInfo());
                }
            }
        });
    }

    public void clear() {
        if (right != null) {
            right.clear();
            right = null;
        }
    }
}
