/*
 * Shows a dismissable tip screen inside a controller stack. createView inflates the layout and
 * caches six child views in public fields. onViewCreated wires both the close image and the OK
 * button to requestFinish. onVisibilityChanged fills four text views from the arguments bundle
 * each time the controller is shown. The fields are set only in createView, so it has to run
 * before the other two callbacks.
 */
package account.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;

/**
 * Shows the account success tip to the user.
 */
public class AccountSuccessController extends Controller {

    public TextView titleView;
    public ImageView closeView;
    public TextView accountView;
    public TextView tipView;
    public TextView remarkView;
    public Button okButton;

    public AccountSuccessController(ControllerStack stack) {
        super(stack);
    }

    @Override
    public View createView(Activity activity) {
        // The layout and every child are resolved by resource name at run time. With a null
        // parent, the returned root is not attached to any container here.
        View view = LayoutInflater.from(activity)
                .inflate(ResourceIds.getLayoutId(getAppContext(), "bdp_view_controller_account_success_tip"), null);
        titleView = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtTitle"));
        closeView = (ImageView) view.findViewById(ResourceIds.getId(getAppContext(), "imgClose"));
        accountView = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtAccount"));
        tipView = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtTip"));
        remarkView = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtRemark"));
        okButton = (Button) view.findViewById(ResourceIds.getId(getAppContext(), "btnOk"));
        return view;
    }

    @Override
    public void onViewCreated(Activity activity, View view) {
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFinish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFinish();
            }
        });
        super.onViewCreated(activity, view);
    }

    @Override
    public void onVisibilityChanged(boolean show, Bundle args) {
        // When hiding, or when shown without arguments, the texts keep what they showed before. A
        // key missing from the bundle makes getString return null for that view.
        if (show && args != null) {
            titleView.setText(args.getString("bundle_key_title"));
            accountView.setText(args.getString("bundle_key_account"));
            tipView.setText(args.getString("bundle_key_tip"));
            remarkView.setText(args.getString("bundle_key_remark"));
        }
        super.onVisibilityChanged(show, args);
    }

}
