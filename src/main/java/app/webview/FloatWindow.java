/*
 * Builds the floating button and its bubble in code, attaches them to the activity's decor view in
 * the constructor, and removes them in close. The static sharedConfig and bubbleTrigger are shared
 * by every window. The config supplies the operate URL, the unread count and the URL list, and the
 * trigger is used up by the first window that calls showBubble. Every page opens through openView,
 * which hands an intent for BDContainerActivity to the container from PlatformSdk and then asks it
 * for the view.
 */
package app.webview;

import app.container.ViewContainer;
import app.container.ViewType;
import app.operate.model.OperateConfig;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.ui.notice.LoginAdDialog;
import app.res.ResourceIds;
import sdk.core.PlatformSdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platform.ui.BDContainerActivity;

/**
 * The float window of the operations layer: a button laid over the game's activity while a user
 * is logged in (PlatformSdk.onResume makes one, releaseSession closes it). A tap opens the operate
 * page (FloatWebView2); after login the login notice shows, then the announce page (FloatWebView)
 * and the pages of the config's multiple-URL list.
 */
public class FloatWindow {

    /**
     * The operate config of the logged-in user, set when the operate request answers.
     */
    public static OperateConfig sharedConfig;

    /**
     * Why the button's bubble shows on the next window: 1 when the float view is asked for, 3
     * when the online-time limit is reached; 0 shows none. A window that shows it resets it.
     */
    public static int bubbleTrigger;

    public Activity activity;
    /**
     * The horizontal row that holds the round button with the bubble to its right; it is the one
     * view added to and removed from the decor view.
     */
    public LinearLayout layout;
    public TextView button;
    public TextView bubble;

    public FloatWindow(Activity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        button = new TextView(activity);
        button.setText(ResourceIds.getStringId(activity, "bd_float_button"));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#3388FF"));
        button.setBackground(circle);
        // 48 dp in pixels, for example 144 px at density 3.0.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        layout.addView(button, new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReporter.getInstance(v.getContext()).report(new Action().fillFrom(ActionEvents.FLOAT_VIEW_CLICK));
                // A tap always hides the bubble, even when no config is set and nothing opens.
                bubble.setVisibility(View.GONE);
                if (sharedConfig != null) {
                    openUrl(sharedConfig.getOperateUrl());
                }
            }
        });
        bubble = new TextView(activity);
        bubble.setTextColor(Color.BLACK);
        bubble.setBackgroundColor(Color.parseColor("#FFEE88"));
        bubble.setVisibility(View.GONE);
        layout.addView(bubble);
        showBubble();
        // Wrap-content at the left edge, centered vertically; FrameLayout parameters suit the
        // decor view, which is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layout, params);
    }

    /**
     * Trigger 3 tells of the online-time limit; otherwise the bubble shows the unread count, if
     * any.
     */
    public final void showBubble() {
        String text = null;
        // Trigger 3 wins without looking at the config. Any other nonzero trigger needs unread
        // items: trigger 1 with 4 unread fills the unread string with 4.
        if (bubbleTrigger == 3) {
            text = activity.getString(ResourceIds.getStringId(activity, "bd_float_bubble_online_time"));
        } else if (bubbleTrigger != 0 && sharedConfig != null && sharedConfig.getUnreadCount() > 0) {
            text = activity.getString(ResourceIds.getStringId(activity, "bd_float_bubble_unread"), sharedConfig.getUnreadCount());
        }
        // Reset even when nothing shows, so each trigger reaches one window only.
        bubbleTrigger = 0;
        // This method never hides the bubble; only a tap does.
        if (text != null) {
            bubble.setText(text);
            bubble.setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        ViewGroup parent = (ViewGroup) layout.getParent();
        // A layout that was already removed has no parent, so a second close does nothing.
        if (parent != null) {
            parent.removeView(layout);
        }
    }

    /**
     * Opens a page in the float web view of the container activity.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            openView(ViewType.VT_FloatView, url);
        }
    }

    /**
     * Shows the login notice, then the announce page once the notice is closed.
     */
    public void openContainer() {
        LoginAdDialog.getInstance2().showLoginAd(activity, new DismissListener() {
            @Override
            public void onDismiss() {
                openView(ViewType.VT_AnnounceView, null);
            }
        });
    }

    public void openMultipleUrls() {
        // The URLs open one after another in list order; openUrl skips empty entries.
        String[] urls = sharedConfig.getMultipleUrls();
        for (String url : urls) {
            openUrl(url);
        }
    }

    public final void openView(ViewType viewType, String url) {
        ViewContainer container = PlatformSdk.getInstance().getEventTracker();
        // The container gets the intent before showView is called, and both use this window's
        // activity.
        container.handleIntent(activity, new Intent(activity, BDContainerActivity.class), null);
        container.showView(viewType, url);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
