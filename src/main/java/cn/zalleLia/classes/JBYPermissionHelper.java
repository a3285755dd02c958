/*
 * Permission helpers built around the activity stored by JBYPluginWrapper.init. checkPermission
 * and the settings dialog read that activity, while requestPermission and the rationale test take
 * an activity from the caller. The instance is created on the first getInstance call and holds no
 * state.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fish.libsdk.R;

import java.util.List;

/**
 * Runtime permission checks and requests for the game activity held by JBYPluginWrapper.
 */
public class JBYPermissionHelper {
    private static JBYPermissionHelper instance = null;

    public static JBYPermissionHelper getInstance() {
        if (instance == null) {
            instance = new JBYPermissionHelper();
        }
        return instance;
    }

    /**
     * True when every permission is granted; an empty list is granted.
     */
    public boolean checkPermission(String[] permissions) {
        Activity activity = JBYPluginWrapper.getActivity();
        // With a null activity, a nonempty list gives false, but an empty list still gives true
        // because the loop never runs. The first denied permission ends the scan.
        for (String permission : permissions) {
            if (activity == null || ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A linear scan in which an empty array gives false; for example, a grant array of {0, -1}
     * contains PackageManager.PERMISSION_DENIED (-1).
     */
    public boolean checkContains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a rationale can still be shown for one of the denied permissions, that is, when
     * asking again can still show the system dialog.
     */
    public boolean somePermissionPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            // Stops at the first permission that allows a rationale; an empty list gives false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the answer arrives later through the activity's
        // onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Tells the user the permission was denied for good and offers the app's settings page.
     */
    public void showDialogTipUserGoToAppSettting() {
        final Activity activity = JBYPluginWrapper.getActivity();
        // Without a stored activity, no dialog is shown.
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.jby_permission_denied))
                .setPositiveButton(activity.getString(R.string.jby_permission_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A "package:" URI naming this app opens the app's details page in system
                        // settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(activity.getString(android.R.string.cancel), null)
                .show();
    }
}
