/*
 * Shows a long, centred toast built from the bind-success layout, with the current user's display
 * name as its title and an optional description. Nothing is shown when the user is null.
 */
package app.sdk.login;

import app.res.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.BDPlatformUser;

public class VisitorBindNotifier {
    public static void showBindSuccess(Context appContext, BDPlatformUser currentUser, String desc) {
        if (currentUser != null) {
            String userName = currentUser.getDisplayName();
            Toast t = new Toast(appContext);
            LayoutInflater inflate = LayoutInflater.from(appContext);
            int layout_guest_bind = ResourceIds.getLayoutId(appContext, "bdp_dialog_visitor_bind_success");
            View view = inflate.inflate(layout_guest_bind, null);
            // Both views are looked up by resource name at runtime, so the layout must contain
            // views named txt_tip and tv_guest_title.
            TextView tv_author_bind_success = (TextView) view.findViewById(ResourceIds.getViewId(appContext, "txt_tip"));
            TextView tv_guest_username = (TextView) view.findViewById(ResourceIds.getViewId(appContext, "tv_guest_title"));
            tv_guest_username.setText(userName);
            // A null desc keeps the tip text that the layout already defines.
            if (desc != null) {
                tv_author_bind_success.setText(desc);
            }
            t.setView(view);
            // 1 is Toast.LENGTH_LONG, and gravity 17 is Gravity.CENTER, so the toast shows for the
            // long duration in the middle of the screen.
            t.setDuration(1);
            t.setGravity(17, 0, 0);
            t.show();
        }
    }
}
