/*
 * Base for cashier pages hosted in a ControllerStack. It inflates a shared frame with a title bar,
 * loading bar, back and close buttons and a content area, and leaves the page body to subclasses.
 * The frame is built in createView and wired in onViewCreated. The body is rendered lazily: the
 * first message through sendMessage triggers render, which runs clearContent, prepareData,
 * addContentView, bindContent and onContentReady in that order and then stops the loading bar.
 * Title text can be set at any time; it is stored and reapplied once the title view exists.
 */
package app.paycenter.ui;

import app.pay.notice.NoticeData;
import app.pay.notice.NoticeView;
import app.sdk.login.AccountInfo;
import app.sdk.request.UrlConfig;
import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.util2.Logger2;

import app.res.ResourceIds;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;

/**
 * 代表收银台页面，其代理方法由子类自行实现
 * 
 */
public abstract class PayCenterBasePage extends ChildController {

    protected View rootView;
    protected ScreenSizeObRelativeLayout screenLayout;
    protected LayoutInflater layoutInflater;
    protected Activity activity;
    /**
     * Bound to the activity's main looper, so posted work touches views on the UI thread.
     */
    protected Handler handler;

    protected PayCenterController controller;

    private FrameLayout titleFrame;
    protected LinearLayout activityArea;
    protected NoticeView activityView;
    protected View backButton;
    protected View closeButton;
    protected LinearLayout contentLayout;
    protected PayCenterLoadingView loadingView;
    private boolean useAltLayout;
    private TextView titleView;
    private String titleText;
    /**
     * Guards ensureRendered so the body is rendered at most once per page instance.
     */
    private boolean rendered = false;

    public PayCenterBasePage(ControllerStack switcher, PayCenterController presenter) {
        super(switcher, presenter);
        activity = switcher.getActivity();
        handler = new Handler(activity.getMainLooper());
        controller = presenter;
    }

    /**
     * Only inflates the frame and inserts the title bar into titleFrame. The other views are
     * looked up later in bindViews, after the stack reports the view as created.
     */
    @Override
    public View createView(final Activity rootAct) {
        layoutInflater = LayoutInflater.from(activity);

        rootView = layoutInflater.inflate(ResourceIds.getLayout(rootAct, "bdp_paycenter_main_frame"), null);

        screenLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_main_frame"));
        titleFrame = (FrameLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_title_frame"));
        View titleBar = layoutInflater.inflate(ResourceIds.getLayout(activity, "bdp_paycenter_title"), null);
        titleFrame.addView(titleBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return rootView;
    }

    /**
     * Each call adds another NoticeView to the activity area, and nothing here removes earlier
     * ones.
     */
    private void addActivityView(NoticeData info) {
        activityArea = (LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_content_activity_area"));
        activityView = new NoticeView(activity, info);
        activityArea.addView(activityView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * If the controller's paid flag is already set by onSuccess, the page calls load. Otherwise it
     * runs its onResume hook, which PayCenterPage uses to show a pending tip.
     */
    @Override
    public void onViewCreated(Activity rootAct, View contentView) {
        bindViews();
        if (controller.isPaid()) {
            controller.load();
        } else {
            onResume();
        }
    }

    /**
     * The view stays unclickable for 1000 ms, and the re-enable runs on the main handler, so
     * repeated taps within that second are ignored.
     */
    protected void disableClickBriefly(final View view) {
        view.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 1000);
    }

    public abstract void bindContent(ViewGroup contentLayout);

    /**
     * A null listener leaves any earlier listener on screenLayout in place. Otherwise the callback
     * is reposted to the main handler, so the listener code runs later on the main looper rather
     * than inside the layout's own callback.
     */
    public void setInputModeListener(final ScreenSizeObRelativeLayout.OnInputSoftModeListener listener) {
        if (listener != null) {
            screenLayout.setOnInputSoftModeListener(new ScreenSizeObRelativeLayout.OnInputSoftModeListener() {

                @Override
                public void onInputModeOpen(final boolean open) {

                    Logger2.info(getClass().getSimpleName(), "onInputModeOpen " + open);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onInputModeOpen(open);
                            }
                        }
                    });
                }
            });
        }
    }

    protected void setScreenSizeListener(ScreenSizeObRelativeLayout.OnScreenSizeChangeListener listener) {
        screenLayout.setOnScreenSizeChangeListener(listener);
    }

    /**
     * Passes the message on, then renders the body if it has not been rendered yet.
     */
    @Override
    public <T> void sendMessage(T message) {
        super.sendMessage(message);
        ensureRendered();
    }

    /**
     * When the notice data has notices, the title text is blanked, so only the debug suffix, if
     * any, remains in the title bar.
     */
    protected void setInfo(NoticeData info) {
        addActivityView(info);
        if (!info.getNotices().isEmpty()) {
            titleText = "";
            refreshTitle();
        }
    }

    protected void setTitle(String title) {
        titleText = title;
        refreshTitle();
    }

    protected void setVisible(boolean visible) {
        if (activityView != null) {
            activityView.setVisibility(visible);
        }
    }

    protected void onResume() {
    }

    /**
     * Takes effect only if called before the first render, because addContentView reads the flag
     * once.
     */
    public void setAltLayout(boolean use) {
        useAltLayout = use;
    }

    /**
     * Pages that return true from hasExtraAction ask the user to confirm through the close dialog
     * instead of popping the stack.
     */
    public void onBackClicked() {
        getStack().hideKeyboard();// 强行收键盘
        if (hasExtraAction()) {
            controller.showCloseDialogIfNeeded();
        } else {
            getStack().handleBackPress();
        }
    }

    public abstract void onContentReady();

    /**
     * Example: a title of "Pay" in the debug domain becomes "Pay(DEBUG)", and a null or empty
     * title becomes "" or "(DEBUG)". This can be called before bindViews: while titleView is still
     * null, the text is only stored.
     */
    private void refreshTitle() {
        String fullTitle = !TextUtils.isEmpty(titleText) ? titleText : "";

        if (AccountInfo.DomainType.DOMAIN_DEBUG == UrlConfig.domain) {
            fullTitle += "(DEBUG)";
        }

        if (titleView != null) {
            titleView.setText(fullTitle);
        }
    }

    /**
     * One shared listener serves both title-bar buttons, which it tells apart by identity against
     * the stored fields.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                controller.showCloseDialogIfNeeded();
            } else if (v == backButton) {
                onBackClicked();
            }
        }
    }

    private void clearContent() {
        contentLayout.removeAllViews();
    }

    protected abstract void prepareData();

    private void addContentView() {
        ViewGroup pageView = (ViewGroup) layoutInflater.inflate(useAltLayout ? getAltLayoutId() : getLayoutId(), null);
        contentLayout.addView(pageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract int getLayoutId();

    protected abstract int getAltLayoutId();

    /**
     * The order matters: old views are removed, subclass data is prepared, and the layout is
     * inflated into contentLayout before it is bound, so bindContent can find views inside it.
     */
    private void render() {
        clearContent();
        prepareData();
        addContentView();
        bindContent(contentLayout);
        onContentReady();
    }

    private void bindViews() {
        loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_loading_bar"));
        contentLayout = (LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_content"));

        titleView = (TextView) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_title"));
        refreshTitle();

        backButton = rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_back"));
        closeButton = rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_iv_close"));
        // INVISIBLE keeps the button's space in the title bar while it receives no clicks.
        closeButton.setVisibility(View.INVISIBLE);
        ClickHandler clickHandler = new ClickHandler();
        backButton.setOnClickListener(clickHandler);
        closeButton.setOnClickListener(clickHandler);
        loadingView.startLoading();
    }

    protected boolean hasExtraAction() {
        return false;
    }

    protected boolean isAltLayout() {
        return useAltLayout;
    }

    /**
     * Synchronized, with the flag set only after rendering, so two concurrent messages cannot
     * render twice. finishLoading ends the loading bar started in bindViews.
     */
    protected synchronized void ensureRendered() {
        if (!rendered) {
            render();
            loadingView.finishLoading();
            rendered = true;
        }
    }

}
