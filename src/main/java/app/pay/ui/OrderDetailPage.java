/*
 * Shows the ConsumeOrder list through OrderDetailAdapter under a title bar that adapts to
 * orientation. createView inflates the page layout, caches the title frame, list and empty view,
 * and builds the title. onViewCreated must follow, since it uses the cached list to attach the
 * adapter, hooks the adapter's empty-state callback and starts the first load. onConfigChanged
 * rebuilds the title, and back or close ends the page through requestFinish.
 */
package app.pay.ui;

import app.res.ResourceIds;
import app.util2.DeviceInfo;
import app.ui.callback.BooleanCallback;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.widget.AmazingListView;

public class OrderDetailPage extends Controller implements View.OnClickListener {

    public LayoutInflater inflater;

    public FrameLayout titleFrame;
    public TextView titleView;
    public View backButton;
    public View closeButton;
    public AmazingListView listView;
    public TextView emptyView;

    public OrderDetailAdapter adapter;

    public OrderDetailPage(ControllerStack stack) {
        super(stack);
    }

    @Override
    public View createView(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayout(getAppContext(), "bdp_view_controller_pay_order_detail"), null);

        // Assigned ahead of initTitleBar, which needs it to inflate the title layout.
        inflater = LayoutInflater.from(getAppContext());

        titleFrame = (FrameLayout) root.findViewById(ResourceIds.getId(getAppContext(), "bdp_paycenter_title_frame"));
        listView = (AmazingListView) root.findViewById(ResourceIds.getId(getAppContext(), "alsv_order"));
        emptyView = (TextView) root.findViewById(ResourceIds.getId(getAppContext(), "txt_empty"));

        initTitleBar();

        return root;
    }

    @Override
    public void onViewCreated(Activity activity, View root) {
        adapter = new OrderDetailAdapter(getAppContext());
        listView.setAdapter(adapter);
        // Set before startLoad so even the first result toggles visibility: an empty result shows
        // emptyView and hides the list, and any other result does the reverse.
        adapter.setListener(new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter.startLoad();

        super.onViewCreated(activity, root);
    }

    @Override
    public void onConfigChanged() {

        // Rebuilds the title bar for the current orientation before the superclass handles the
        // change.
        initTitleBar();
        super.onConfigChanged();
    }

    public final void initTitleBar() {
        // An orientation value of 1 picks the landscape title layout; every other value uses the
        // default layout.
        int titleLayout = DeviceInfo.getOrientation(getAppContext()) == 1
                ? ResourceIds.getLayout(getAppContext(), "bdp_paycenter_title_land")
                : ResourceIds.getLayout(getAppContext(), "bdp_paycenter_title");

        // Old title views are removed so each call leaves exactly one title bar, and the button
        // fields are re-read from the new views so the identity checks in onClick keep matching.
        titleFrame.removeAllViews();
        View titleView = inflater.inflate(titleLayout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleFrame.addView(titleView, params);

        this.titleView = (TextView) titleFrame.findViewById(ResourceIds.getId(getAppContext(), "bdp_paycenter_tv_title"));
        backButton = titleFrame.findViewById(ResourceIds.getId(getAppContext(), "bdp_paycenter_btn_back"));
        closeButton = titleFrame.findViewById(ResourceIds.getId(getAppContext(), "bdp_paycenter_iv_close"));

        this.titleView.setText(ResourceIds.getString(getAppContext(), "bdp_paycenter_order_list_title_consume"));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton || v == closeButton) {
            requestFinish();
        }
    }

}
