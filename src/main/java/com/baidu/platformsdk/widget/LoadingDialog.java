/*
 * Reference-counted loading dialog: each loadStatusShow call raises loadingCount, sets the
 * description and shows the dialog if it is hidden. Each loadStatusHide call lowers the count and
 * dismisses the dialog once it reaches zero, so overlapping operations share one dialog. Both run
 * under the sync lock. Text set before the view exists is kept in des, and onInflateView applies
 * it.
 */
package com.baidu.platformsdk.widget;

import app.res.ResourceIds;
import app.util2.DeviceInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog extends BaseDialog {

    /**
     * Number of outstanding shows, kept from going negative. Example: show, show, hide leaves 1
     * and the dialog stays; a second hide gives 0 and dismisses it; a third hide would give -1,
     * which is reset to 0.
     */
    public int loadingCount;
    public Object sync = new Object();

    public TextView txtDes;

    public String des;

    public LoadingDialog(Context context) {
        super(context, ResourceIds.getStyleId(context, "bdp_loading_dialog_style"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceIds.getLayoutId(getContext(), "bdp_dialog_loading"), null);

        txtDes = v.findViewById(ResourceIds.getViewId(getContext(), "txtDes"));
        if (!TextUtils.isEmpty(des)){
            txtDes.setText(des);
            // Cleared once applied, so a later inflation does not show stale text unless
            // setDescribeText stores new text first.
            des = null;
        }
        return v;
    }

    /**
     * 设置描述文本资源id
     * @param resId
     */
    private void setDescribeText(int resId){
        String des = getContext().getString(resId);
        setDescribeText(des);
    }

    /**
     * 设置描述文本
     * @param des
     */
    private void setDescribeText(String des) {
        this.des = des;
        if (txtDes != null) {
            txtDes.setText(des);
        }
    }

    @Override
    public void show() {
        super.show();
        // Fixes the window at a 150 dp square each time the dialog is shown.
        getWindow().setLayout(DeviceInfo.dpToPx(context, 150), DeviceInfo.dpToPx(context, 150));
    }

    @Override
    public void onBackPressed() {

    }

    public final void loadStatusShow(int desResId) {
        String des = null;
        // A resource id of 0 means no text, which loadStatusShow(String) replaces with the default
        // bdp_dialog_loading string.
        if (desResId != 0) {
            des = getContext().getString(desResId);
        }
        loadStatusShow(des);
    }

    public final void loadStatusShow(String des) {
        synchronized (sync) {
            if (++this.loadingCount > 0) {
                if (TextUtils.isEmpty(des)) {
                    int defaultDesId = ResourceIds.getStringId(getContext(), "bdp_dialog_loading");
                    setDescribeText(defaultDesId);
                } else {
                    setDescribeText(des);
                }
                if (!isShowing()) {
                    show();
                }
            }
        }
    }

    public final void loadStatusHide() {
        synchronized (sync) {
            if (--this.loadingCount < 0) {
                this.loadingCount = 0;
            }
            if (this.loadingCount == 0 && isShowing()) {
                dismiss();
            }
        }
    }
}
