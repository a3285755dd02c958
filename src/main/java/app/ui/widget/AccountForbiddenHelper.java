/*
 * Shows a non-cancelable account-forbidden dialog. The message is split on '#' into phone, title
 * and description parts, and each missing or empty part is replaced by a string resource. The body
 * shows the description followed by the phone number. The button dismisses the dialog before
 * calling the optional callback.
 */
package app.ui.widget;

import app.ui.dialog.ConfirmDialog2;
import app.res.ResourceIds;

import android.content.Context;
import android.view.View;

public class AccountForbiddenHelper {
    public static void showAccountForbidden(Context context, String msg, final DialogCallback callback) {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        confirmDialog.setButton(context.getString(ResourceIds.getStringId(context, "bdp_dialog_accountforbidden_ok")),  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (callback != null) {
                    callback.onCallback();
                }
            }
        });

        String tel = null, title = null, desc = null;
        // Starts as three nulls, so a null or empty msg falls back to the resource default for
        // every part.
        String[] fields = {null,null,null};
        if (msg != null && !msg.isEmpty()) {
            // String.split drops trailing empty strings, so "555##" gives a one-element array. The
            // length checks below then keep title and desc on their defaults.
            fields = splitFields(msg);
        }
        // missing or empty parts fall back to the default texts
        if (null != fields
                && fields.length > MessageField.tel.ordinal()
                && fields[MessageField.tel.ordinal()] != null
                && !fields[MessageField.tel.ordinal()].isEmpty()) {
            tel = fields[MessageField.tel.ordinal()];
        } else {
            tel = context.getString(ResourceIds.getStringId(context, "bdp_dialog_accountforbidden_phonenumber"));
        }
        if (null != fields
                && fields.length > MessageField.title.ordinal()
                && fields[MessageField.title.ordinal()] != null
                && !fields[MessageField.title.ordinal()].isEmpty()){
            title = fields[MessageField.title.ordinal()];
        } else {
            title = context.getString(ResourceIds.getStringId(context, "bdp_dialog_accountforbidden_title"));
        }
        if (null != fields
                && fields.length > MessageField.desc.ordinal()
                && fields[MessageField.desc.ordinal()] != null
                && !fields[MessageField.desc.ordinal()].isEmpty()) {
            desc = fields[MessageField.desc.ordinal()];
        } else {
            desc = context.getString(ResourceIds.getStringId(context, "bdp_dialog_accountforbidden_desc"));
        }
        // Description first, one space, then the phone. For example, "555#Locked#Call" gives the
        // title Locked and the content "Call 555".
        String content = new StringBuilder(desc).append(" ").append(tel).toString();

        confirmDialog.setTitle(title, 20);
        confirmDialog.setContent(content);
        confirmDialog.show();
    }

    public static String[] splitFields(String msg) {
        // '#' has no special meaning in a regex, so the message is split on it literally.
        return msg.split("#");
    }

    /**
     * The constant order is the index of each part in the '#'-separated message. Reordering the
     * constants changes which part is read as which.
     */
    public enum MessageField{
        tel,
        title,
        desc
    }
}
