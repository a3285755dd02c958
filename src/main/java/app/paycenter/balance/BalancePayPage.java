/*
 * Shows the balance payment body for one orientation and wires its controls to
 * BalancePayController. fillContent binds either the fix-mode views (amount due and remaining
 * balance) or the free-amount views (rate tip and money input), chosen by the controller's fix
 * mode. onContentReady then sets up the pay button, shows the balance and calls bindPayInfo, which
 * must find the views bound for that same mode. In fix mode the button submits without an entered
 * amount, and it is disabled when the balance falls short. Otherwise the button parses the typed
 * amount, checks it against the balance and submits it through the controller.
 */
package app.paycenter.balance;

import app.res.ResourceIds;
import app.pay.model.PayTips;
import app.pay.notice.NoticeView;
import app.paycenter.ui.PayCenterPage;
import app.ui.controller.ControllerStack;
import app.util2.DeviceInfo;
import app.util2.ResourceUtil;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

public class BalancePayPage extends PayCenterPage {
    public TextView amountView;
    public TextView coinUnitView;
    public NoticeView payCallback;
    public BalancePayController payController;
    public TextView needPayView;
    public TextView payAfterBalanceView;
    public TextView tipView;
    public Button payButton;
    public EditText moneyInput;

    public BalancePayPage(ControllerStack controllerStack, BalancePayController balancePayController) {
        super(controllerStack, balancePayController);
        payController = balancePayController;
    }

    @Override
    public void prepareData() {

    }

    @Override //子布局
    public int getLayoutId() {
        // The body layout follows the same fix-mode test that fillContent uses to pick which views
        // to bind.
        String layoutName = isBalanceMode() ? "bdp_paycenter_pay_body_bean_fix" : "bdp_paycenter_pay_body_bean_nofix";
        return ResourceIds.getLayout(activity, layoutName);
    }

    public final void bindPayInfo() {
        if (payController.isFixMode()) {
            // Fills the amount-due template with the formatted order price and the coin name.
            needPayView.setText(String.format(ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_need_pay_number"), payController.getBalanceText(), payController.getCoinName()));
            if (payController.hasEnoughBalance()) {
                String payText = String.format(ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_pay_after_balance"), payController.getCoinName(), payController.getFormattedBalance());
                if (payAfterBalanceView != null) {
                    // Bolds and colors the text from the coin name's length plus 6 to its end; for
                    // example, a 4-character coin name starts the span at index 10.
                    PayTips.setBoldColoredSpan(payAfterBalanceView, payText, -719255, payController.getCoinName().length() + 6, payText.length());
                }
            } else {
                String payAfterError = ResourceUtil.getStringByName(activity, "bdp_paycenter_unenough_pay");
                if (payAfterBalanceView != null) {
                    // Without enough balance, the whole shortfall message is styled.
                    PayTips.setBoldColoredSpan(payAfterBalanceView, payAfterError, -719255, 0, payAfterError.length());
                }
                // This clears the listener set in onContentReady, which is why onContentReady sets
                // the listener before calling bindPayInfo.
                payButton.setOnClickListener(null);
                payButton.setEnabled(false);
            }
        } else {
            // In free-amount mode, the tip shows the exchange rate and the amount comes from
            // moneyInput.
            tipView.setText(payController.getExchangeRateText());
            moneyInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    String editable = s.toString().trim();
                    if (TextUtils.isEmpty(editable)){
                        return;
                    }
                    // 去掉开头的 0
                    if (editable.startsWith("0")) {
                        // setText fires this watcher again, so leading zeros are removed one per
                        // pass: "007" becomes "07", then "7". A lone "0" becomes empty, and the
                        // next pass returns early.
                        moneyInput.setText(editable.subSequence(1, editable.length()));
                    }
                }
            });
        }
    }

    @Override
    public void onParentSelected(int i) {
        super.onParentSelected(i);
        if (payCallback == null) {
            return;
        }
        // Only these two codes refresh the notice view; any other code does nothing here.
        if (i == 9998 || i == 9999) {
            payCallback.refresh();
        }
    }

    @Override //绑定TextView
    public void fillContent(ViewGroup root) {
        payButton = (Button) root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_pay"));
        amountView = root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_account_name"));
        coinUnitView = root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_account_balance"));
        // Binds only the views that bindPayInfo and submitPayment use in the current mode; the
        // views for the other mode stay null.
        if (payController.isFixMode()) {
            needPayView = root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_need_pay_number"));
            // payAfterBalanceView is bound only when the orientation is 0. In other orientations
            // it stays null, so bindPayInfo skips it there.
            if (DeviceInfo.getOrientation(getAppContext()) == 0) {
                payAfterBalanceView = root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_pay_after_balance"));
            }
        } else {
            tipView = root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_tip_select_content"));
            moneyInput = root.findViewById(ResourceIds.getId(activity, "bdp_paycenter_et_money"));
        }
    }

    @Override
    public void bindContent2(ViewGroup root) {

    }

    @Override
    public void onParentDeselected(int i) {
        super.onParentDeselected(i);
        // A deselect is handled like a select, so the same two codes refresh the notice on either
        // event.
        onParentSelected(i);
    }

    public boolean isBalanceMode() {
        return payController.isFixMode();
    }

    @Override
    public int getAltLayoutId() {
        return ResourceIds.getLayout(activity, "bdp_paycenter_pay_body_landscape_kucoin");
    }

    public final void refreshBalance() {
        amountView.setText(payController.getAmountText());
        // The controller builds the coin balance text and sets it on the unit view.
        payController.bindCoinUnit(coinUnitView);
    }

    @Override
    public void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableClickBriefly(view);
                submitPayment();
            }
        });
        refreshBalance();
        bindPayInfo();
        // The listener is never removed, so the scroll view is invalidated on every global layout
        // pass of the page.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((ScrollView) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_sv_content"))).invalidate();
            }
        });
    }

    public final void submitPayment() {
        if (payController.isFixMode()) {
            // Fix mode ignores any input field and submits 0.0f.
            payController.submitAmount(0.0f);
            return;
        }
        String str = moneyInput.getText().toString().trim();
        // Input that is blank after trimming shows the input error tip, and nothing is submitted.
        if (TextUtils.isEmpty(str)) {
            PayTips.showInputErrorTip(activity);
            return;
        }
        try {
            // For example, "12.5" parses to 12.5f and is checked against the balance before it is
            // submitted; "abc" throws and lands in the catch.
            float floatValue = Float.parseFloat(str);
            if (payController.exceedsBalance(floatValue)) {
                PayTips.showToastWithResource(activity, "bdp_paycenter_tip_balance_unenough");
            } else {
                payController.submitAmount(floatValue);
            }
        } catch (Exception unused) {
            // Any exception from parsing, checking or submitting clears the field and shows the
            // numbers-only tip.
            moneyInput.setText("");
            PayTips.showAmountOnlyNumberTip(activity);
        }
    }
}
