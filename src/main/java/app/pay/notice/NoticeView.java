/*
 * Hosts the notice marquee inside an inflated layout and feeds it from a NoticeData. The
 * constructor stores the data, inflates the layout and builds the first marquee. refresh toggles
 * visibility from hasNotices and rebuilds the marquee. Each rebuild stops the old marquee, then
 * creates a new one whose adapter reads titles and contents from data.getNotices() on each call.
 * It then replaces the content container's children and starts scrolling. Tapping a title with
 * non-empty content opens it in WebActivity, and a toast is shown if that throws.
 */
package app.pay.notice;

import app.res.ResourceIds;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.WebActivity;

/**
 * 收银台顶部活动提醒
 */
public class NoticeView extends LinearLayout {

    /**
     * The field is static, so every instance uses the data passed to the most recent constructor.
     */
    public static NoticeData data = null;
    private NoticeMarquee marquee = null;
    private LinearLayout noticeContent = null;

    public NoticeView(Context context, NoticeData data) {
        super(context);
        this.data = data;
        inflateView();
    }

    private void initViews() {
        noticeContent = findViewById(ResourceIds.getIdByName(getContext(), "bdp_paycenter_layout_notice_content"));
        refreshMarquee();
    }

    private void initMarquee() {
        marquee = new NoticeMarquee(getContext());
        marquee.setOnClickTextCallback(new NoticeMarquee.TextClickListener() {
            @Override
            public void onTextClick(int position, String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    WebActivity.show(getContext(),
                            ResourceUtil.getStringByName(getContext(),
                                    "bdp_paycenter_payment_notice"),
                            content);
                } catch (Exception e) {
                    ToastUtil2.show(getContext(),
                            ResourceUtil.getStringByName(getContext(), "bdp_paycenter_tips_cannot_open_webapp"));
                }
            }
        });
        marquee.setAdapter(new NoticeAdapter() {

            @Override
            public String getTitle(int position) {
                // The list is read on every call, so contents looked up at tap time reflect the
                // current list.
                return data.getNotices().get(position).getFirst();
            }

            @Override
            public String getContent(int position) {
                return data.getNotices().get(position).getSecond();
            }

            @Override
            public boolean hasText(int position) {
                return !TextUtils.isEmpty(getContent(position));
            }

            @Override
            public int getCount() {
                return data.getNotices().size();
            }
        });
    }

    public void refresh() {
        if (data.hasNotices()) {
            setVisibility(true);
            refreshMarquee();
        } else {
            setVisibility(false);
        }
    }

    private void inflateView() {
        View root = LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutByName(getContext(), "bdp_paycenter_layout_activity_notices"), null);
        // Fills the width and wraps the height.
        this.addView(root, new LayoutParams(-1, -2));
        initViews();
        // The root's visibility is set only here; refresh changes this view's visibility instead.
        root.setVisibility(data.hasNotices() ? VISIBLE : GONE);
    }

    private void refreshMarquee() {
        // A null or empty list leaves any existing marquee as it is.
        if (data.getNotices() == null || data.getNotices().isEmpty())
            return ;
        if (marquee != null) {
            // Stopping first clears the old marquee's pending steps before it is dropped.
            marquee.stopScroll();
            marquee = null;
        }
        initMarquee();
        noticeContent.removeAllViews();
        noticeContent.addView(marquee, new LayoutParams(-1, -2));
        marquee.scroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (marquee != null) {
            // Stopping on detach ends the posted scroll steps.
            marquee.stopScroll();
        }
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
