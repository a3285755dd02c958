/*
 * Cashier page with a concrete body. On top of the base page, it inflates the layout chosen
 * through setLayoutId into a container found by id inside the base page's content, and subclasses
 * fill it through fillContent and bindContent2. It also turns controller tips into loading-bar
 * prompts: either a retry that refreshes or a back button that exits. These come from stack
 * selection codes or from a tip left pending before the page resumed.
 */
package app.paycenter.ui;

import app.pay.notice.NoticeData;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;

import app.res.ResourceIds;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;

/**
 * 代表收银台有具体内容的页面，其代理方法由presenter提供实现
 */
public abstract class PayCenterPage extends PayCenterBasePage {

    private int layoutId;
    private PayCenterController controller;

    public PayCenterPage(ControllerStack switcher, PayCenterController presenter) {
        super(switcher, presenter);
        controller = presenter;
        setTitle(ResourceUtil.getStringByName(activity, "bdp_paycenter_title"));
    }

    /**
     * fillContent runs before the view is attached, so subclasses fill a detached tree. A null
     * inflate result adds nothing.
     */
    protected void addContentView(LinearLayout contentLayout, ViewGroup rootView) {
        ViewGroup pageView = (ViewGroup) layoutInflater.inflate(layoutId, null);
        if (pageView != null) {
            fillContent(pageView);
            contentLayout.addView(pageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The base render passes its contentLayout here after inflating getLayoutId into it. The inner
     * container must exist in that layout, and setLayoutId must be called before the first render.
     */
    @Override
    public void bindContent(ViewGroup rootView) {
        addContentView((LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_paycontent")), rootView);
        bindContent2(rootView);
    }

    protected abstract void bindContent2(ViewGroup rootView);

    protected abstract void fillContent(ViewGroup pageView);

    @Override
    public void onParentSelected(int viewId) {
        super.onParentSelected(viewId);
        // 0：提示并可重试刷新；1：提示并返回退出
        if (viewId == 0) {
            bindRetry();
        } else if (viewId == 1) {
            bindBackRetry();
        }

    }

    /**
     * Deselecting re-runs the same binding as selecting, so the tip and button stay bound for that
     * code.
     */
    @Override
    public void onParentDeselected(int viewId) {
        super.onParentDeselected(viewId);
        onParentSelected(viewId);
    }

    /** 设置notice */
    @Override
    protected void setInfo(NoticeData info) {
        super.setInfo(info);
    }

    /** 设置标题 */
    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
    }

    /** 设置可见性 */
    @Override
    protected void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public void onLayoutChanged(int newId) {

    }

    /**
     * @param layoutId the layoutId to set
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * A tip set by showLoadingTip or showFailTip before the page resumed is shown here with the
     * retry binding, whichever of the two set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (controller.consumePendingTip()) {
            bindRetry();
        }
    }

    /**
     * Shows the controller's stored tip. Retry calls onRefresh, which does nothing unless the
     * controller overrides it.
     */
    private void bindRetry() {
        loadingView.showTip(controller.getTip());
        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {

            /**
             * 请求不太正常的情况下重试
             */
            @Override
            public void onRetry() {
                controller.onRefresh();
            }
        });
    }

    /**
     * Shows the same tip, but the button text becomes the back label and pressing it leaves the
     * pay centre.
     */
    private void bindBackRetry() {
        loadingView.showTip(controller.getTip());
        loadingView.setBtnText(ResourceUtil.getStringByName(activity, "bdp_paycenter_tips_back"));
        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                controller.exitPayCenter();
            }
        });
    }

}
