/*
 * Base for the cashier dialogs. Subclasses supply their view through createView, which onCreate
 * inflates and installs along with a rounded background, vertical centring and non-cancelable
 * behaviour. adjustWidth reapplies the width after every show and on demand, and isFullWidth
 * chooses between a fixed width and an orientation-based one.
 */
package app.paycenter.ui;

import app.util2.DeviceInfo;

import app.res.ResourceIds;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

public abstract class PayCenterDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public PayCenterDialog(Context context) {
        super(context, ResourceIds.getStyle(context, "bdp_dialog_style"));
        this.context = context;
        // The fullscreen flag keeps the status bar hidden while the dialog window has focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new Handler(context.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    public abstract View createView(LayoutInflater inflater);

    /**
     * Runs from onCreate, which Dialog calls on the first show, so createView runs once per dialog
     * instance.
     */
    public void initDialog() {
        View view = createView(LayoutInflater.from(context));
        onViewReady(view);
        setContentView(view);
        getWindow().setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getDrawable(context, "bdp_bg_white_round")));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        setCancelable(false);
    }

    /**
     * Example in portrait with a screen height of 1000 px and a margin of 30 px: (1000 - 60) *
     * 1.15 = 1081 px. When orientation equals 0, the width is the screen width minus both margins;
     * any other value leaves width at 0. If isFullWidth is true, the computed width is ignored and
     * the window gets 278 dp. Returns the orientation it read.
     */
    public int adjustWidth() {

        int width = 0;

        int orientation = DeviceInfo.getOrientation(context);

        final int margin = DeviceInfo.dpToPx(context, 11.0F);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            width = (int) ((DeviceInfo.getScreenHeight(context) - margin * 2) * 1.15F);

        } else if (orientation == 0) {

            width = DeviceInfo.getScreenWidth(context) - margin * 2;
        }

        if (isFullWidth()) {
            int paddingWidth = DeviceInfo.dpToPx(context, 278.0F);
            getWindow().setLayout(paddingWidth, LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        }

        return orientation;
    }

    public abstract boolean isFullWidth();

    protected void onViewReady(View view) {
    }

    /**
     * The width is set after super.show because the content view and window layout come into place
     * during the first show.
     */
    @Override
    public void show() {
        super.show();
        adjustWidth();
    }

    /**
     * setCancelable(false) stops the base back handling from cancelling the dialog, so the
     * explicit dismiss is what closes it on back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
    }
}
