/*
 * Picks which float-window page to host from the launch intent, builds that view, binds its data,
 * and forwards lifecycle calls and back presses to it. The activity registers itself with the
 * event tracker on creation. On destroy it clears that registration only if it is still the
 * registered one.
 */
package com.baidu.platform.ui;

import app.container.ViewType;
import app.ui.BaseView;
import app.webview.FloatWebView;
import app.webview.FloatWebView2;
import sdk.core.PlatformSdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the float window's pages: the web page (VT_FloatView, its address as data) and the
 * announcements (VT_AnnounceView). It is started with the view's code in sdk_view_id, or with
 * function_code 10001 and bdp_operate_url for the operations page.
 */
public class BDContainerActivity extends Activity {

    public BaseView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view is chosen, so the tracker points at this screen even when no
        // view code matches and it finishes at once.
        PlatformSdk.getInstance().getEventTracker().setContainerActivity(this);
        int viewId = getIntent().getIntExtra("sdk_view_id", 0);
        Object data = null;
        // Optional serializable payload; it becomes the view's data unless the operations-page
        // case below replaces it.
        Bundle bundle = getIntent().getBundleExtra("bdp_autologin_info");
        if (bundle != null) {
            data = bundle.getSerializable("bdp_autologin_info");
        }
        // Applies only when no view code was given; e.g. no sdk_view_id plus function_code 10001
        // gives the float web view, with the operate URL replacing any autologin payload.
        if (viewId == 0 && getIntent().getIntExtra("function_code", 0) == 10001) {
            viewId = ViewType.VT_FloatView.getViewCode();
            data = getIntent().getStringExtra("bdp_operate_url");
        }
        // A code that matches no ViewType falls through to finish.
        for (ViewType type : ViewType.values()) {
            if (type.getViewCode() == viewId) {
                initView(type, data);
                return;
            }
        }
        finish();
    }

    /**
     * Any other type leaves view null, so the screen stays blank and the lifecycle forwarding
     * below is skipped.
     */
    public void initView(ViewType viewType, Object data) {
        if (viewType == ViewType.VT_FloatView) {
            view = new FloatWebView2(this);
        } else if (viewType == ViewType.VT_AnnounceView) {
            view = new FloatWebView(this);
        } else {
            return;
        }
        view.bindData(data);
        setContentView(view.container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (view != null) {
            view.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Both web views handle back themselves; the default close applies only when no such view
        // is hosted.
        if (view instanceof FloatWebView) {
            ((FloatWebView) view).handleBack();
        } else if (view instanceof FloatWebView2) {
            ((FloatWebView2) view).goBackOrClose();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another container may have registered since; clearing unconditionally would drop that
        // newer one.
        if (PlatformSdk.getInstance().getEventTracker().getContainerActivity() == this) {
            PlatformSdk.getInstance().getEventTracker().setContainerActivity(null);
        }
    }
}
