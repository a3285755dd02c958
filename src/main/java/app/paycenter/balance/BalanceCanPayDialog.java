/*
 * Full-width dialog that shows a tips text and closes when its close button is clicked. createView
 * inflates the layout and binds both views, and tips set before that are held in tipsText and
 * applied during binding.
 */
package app.paycenter.balance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import app.paycenter.ui.PayCenterDialog;
import app.res.ResourceIds;

public class BalanceCanPayDialog extends PayCenterDialog {
    public View closeButton;
    public TextView tipsView;
    public String tipsText;

    //region PayCenterDialog
    public BalanceCanPayDialog(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_dialog_balance_can_pay"), null);
        bindViews(view);
        return view;
    }

    /**
     * Stores the tips so that a later bind can apply them, and updates the view at once if it is
     * already bound.
     */
    public void setTips(String title, String tips) {
        tipsText = tips;
        if (tipsView != null) {
            tipsView.setText(tips);
        }
    }
    //endregion

    //region BalanceCanPayDialog
    public final void bindViews(View view) {
        closeButton = view.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_btn_dialog_close"));
        tipsView = (TextView) view.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_layout_balance_tips"));
        bindListeners();
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    /**
     * Must run after bindViews has looked up both views, because it dereferences closeButton and,
     * when text is pending, tipsView.
     */
    public final void bindListeners() {
        closeButton.setOnClickListener(this);
        if (tipsText != null) tipsView.setText(tipsText);
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View view) {
        dismiss();
    }
    //endregion
}
