/*
 * Holds the launch intent and context for a container screen, and routes view requests and events.
 * handleIntent registers the callback, stores the intent and context, and passes function codes
 * from 10001 to 10099 to the view event handler. showView starts an activity with the stored
 * intent while no container activity is attached; otherwise it asks the attached activity to build
 * the view. routeEvent forwards events for views coded 101–199 or 301–399 to the handler.
 * handleIntent must run before showView takes the no-activity path, because that path uses the
 * stored intent and context.
 */
package app.container;

import app.callback.ViewEventHandler;
import app.listener.ViewListener;
import sdk.core.CallbackRegistry;
import sdk.core.ResultRouter;
import sdk.core.StringCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platform.ui.BDContainerActivity;

import java.io.Serializable;

public final class ViewContainer {
    public BDContainerActivity containerActivity;
    public ViewEventHandler listenerImpl = new ViewEventHandler();
    public Intent intent;
    public Context context;

    public BDContainerActivity getContainerActivity() {
        return containerActivity;
    }

    public void setContainerActivity(BDContainerActivity containerActivity) {
        this.containerActivity = containerActivity;
    }

    public ViewListener getListener() {
        return listenerImpl;
    }

    public void handleIntent(Context context, Intent intent, StringCallback callback) {
        try {
            // The registered callback's id is put on the intent before the intent is stored, so
            // showView later starts an intent that already carries it.
            intent.putExtra("sdk_callback_id", CallbackRegistry.register(callback));
            this.intent = intent;
            this.context = context;
            ResultRouter.setNoopHandler(callback);
            int code = intent.getIntExtra("function_code", 0);
            // Both bounds are exclusive. A missing extra gives the default 0, which is ignored
            // like any other code outside the range.
            if (10000 < code && code < 10100) {
                // 此区间内的功能码交由视图处理器处理
                listenerImpl.showView(code, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示指定的视图
    public void showView(ViewType viewType, Object data) {
        // Without an attached activity, the view code and the data go out as extras. Data that is
        // not null and not Serializable makes the cast throw.
        if (containerActivity == null) {
            intent.putExtra("sdk_view_id", viewType.getViewCode());
            Bundle intentBundle = new Bundle();
            intentBundle.putSerializable("bdp_autologin_info", (Serializable) data);
            intent.putExtra("bdp_autologin_info", intentBundle);
            context.startActivity(intent);
        } else {
            containerActivity.initView(viewType, data);
        }
    }

    // 按视图编号区间分发事件
    public void routeEvent(ViewType viewType, EventType eventType, Object data, int payload) {
        // Both ranges call the same handler. For example, VT_FloatView (308) and
        // VT_BDUserLoginView (101) are routed, while a code such as 200 is dropped.
        if (viewType.getViewCode() > 100 && viewType.getViewCode() < 200) {
            listenerImpl.logOrdinal(viewType, eventType, data, payload);
        }

        if (viewType.getViewCode() > 300 && viewType.getViewCode() < 400) {
            listenerImpl.logOrdinal(viewType, eventType, data, payload);
        }
    }

}
