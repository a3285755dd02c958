/*
 * Builds the custom-amount payment view: a grid of preset amounts, a text field for a typed
 * amount, an exchange rate line and a pay button. prepareData copies the labels from
 * OtherAmountController. fillContent inflates one grid item per label and adds a text watcher that
 * keeps the grid highlight in step with the typed value. onContentReady wires the pay button. On
 * pay, an empty field sends the highlighted preset to the controller, while a typed value is
 * parsed, checked against the limits and then sent.
 */
package pay.page;

import app.ui.controller.ControllerStack;
import app.paycenter.ui.PayCenterPage;
import app.pay.model.AmountUtil;
import app.pay.model.PayTips;
import app.web.widget.AmountGridLayout;
import app.res.ResourceIds;
import app.util2.ResourceUtil;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class OtherAmountPage extends PayCenterPage {

    public String[] amounts;
    public EditText amountInput;
    public AmountGridLayout lineFeedPanel;
    public TextView paymodeTipView;
    public TextView outMoneyTipView;
    public Button payButton;
    public OtherAmountController controller4;

    public OtherAmountPage(ControllerStack stack, OtherAmountController bgController) {
        super(stack, bgController);
        controller4 = bgController;
    }

    public final void fillSelectedAmount() {
        if (!TextUtils.isEmpty(amountInput.getText().toString())) {
            int selectedIndex = lineFeedPanel.getSelectIndex();
            amountInput.setText("" + amounts[selectedIndex]);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: the global limit from
     * AmountUtil.exceedsLimit, then the controller maximum, then its minimum. Each failure shows
     * its own toast and returns false. The maximum and minimum toasts insert the formatted limit
     * into their resource string.
     */
    public final boolean checkAmount(float amount) {
        if (AmountUtil.exceedsLimit(amount)) {
            PayTips.showToastWithResource(this.activity,
                    "bdp_paycenter_pay_upper_limit_tips2");
            return false;
        } else if (controller4.isAboveMax(amount)) {
            String limit = controller4.getMaxLimitText();
            Activity activity = this.activity;
            PayTips.showToast(activity,
                    String.format(ResourceUtil.getStringByName(activity,
                            "bdp_paycenter_pay_upper_limit_tips1"), limit));
            return false;
        } else if (controller4.isBelowMin(amount)) {
            String limit = controller4.getMinLimitText();
            Activity activity = this.activity;
            PayTips.showToast(activity,
                    String.format(ResourceUtil.getStringByName(activity,
                            "bdp_paycenter_pay_lower_limit_tips1"), limit));
            return false;
        }
        return true;
    }

    @Override
    public void fillContent(ViewGroup bodyView) {
        amountInput = (EditText) bodyView.findViewById(ResourceIds.getId(activity,
                "bdp_paycenter_et_othermoney"));
        lineFeedPanel = (AmountGridLayout) bodyView.findViewById(ResourceIds.getId(activity,
                "bdp_paycenter_layout_line_feed_panel"));
        payButton = (Button) bodyView.findViewById(ResourceIds.getId(activity,
                "bdp_paycenter_btn_pay"));

        TextView exchangeTextView = (TextView) bodyView.findViewById(ResourceIds.getId(activity,
                "bdp_paycenter_tv_tip_select_content"));
        exchangeTextView.setText(controller4.getExchangeRateText());
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                if (TextUtils.isEmpty(value)) {
                    lineFeedPanel.setViewClickBg(0);
                    return;
                }

                // Stripping one leading zero and returning lets the resulting setText fire this
                // watcher again, so repeated zeros are removed one pass at a time: typing 007
                // becomes 07 and then 7. A value such as 0.5 becomes .5, which Float.parseFloat
                // still reads as 0.5.
                if (s.toString().startsWith("0")) {
                    amountInput.setText(s.toString().subSequence(1, s.toString().length()));
                    return;
                }

                try {
                    float amount = Float.parseFloat(s.toString());
                    // indexOfAmount returns -1 when the typed value matches no preset, and that
                    // value is passed on unchanged.
                    lineFeedPanel.setViewClickBg(controller4.indexOfAmount(amount));
                } catch (Exception ignore) {
                    // Clearing the field re-enters this watcher with an empty value, which resets
                    // the highlight to the first item.
                    amountInput.setText("");
                    PayTips.showAmountOnlyNumberTip(activity);
                }
            }
        });
        // With no preset labels the grid is hidden; otherwise every item is added and the first
        // one starts highlighted.
        if (amounts.length > 0) {
            for (int i = 0; i < amounts.length; i++) {
                TextView viewItem = (TextView) layoutInflater.inflate(ResourceIds.getLayout(activity,
                        "bdp_paycenter_item_game_amount"), null);
                viewItem.setText(String.format(
                        ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_money_unit"),
                        amounts[i]));
                viewItem.setTextColor(0xff333333);
                viewItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        lineFeedPanel.setViewClickBg(view);
                        fillSelectedAmount();
                    }
                });

                lineFeedPanel.addView(viewItem);
            }
            lineFeedPanel.setViewClickBg(0);
        } else {
            lineFeedPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindContent2(ViewGroup bodyView) {
        TextView textView;
        // Both layouts hide the same out-money tip view; only the landscape layout also keeps the
        // paymode tip view. The view stored here decides which one setBigTip writes to, so this
        // must run before setBigTip.
        if (isAltLayout()) {
            paymodeTipView = (TextView) bodyView.findViewById(ResourceIds.getId(activity,
                    "bdp_paycenter_paymode_tv_out_money_tip"));
            textView = (TextView) bodyView.findViewById(ResourceIds.getId(activity,
                    "bdp_paycenter_tv_out_money_tip"));
        } else {
            textView = (TextView) bodyView.findViewById(ResourceIds.getId(activity,
                    "bdp_paycenter_tv_out_money_tip"));

            outMoneyTipView = textView;
        }

        textView.setVisibility(View.GONE);
    }

    public void setBigTip(String tip) {
        if (isAltLayout()) {
            paymodeTipView.setText(tip);
            paymodeTipView.setVisibility(View.GONE);
        } else {
            outMoneyTipView.setText(tip);
        }

    }

    @Override
    public void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                disableClickBriefly(view);
                String amountStr = amountInput.getText().toString().trim();
                // With an empty field the highlighted preset is sent as stored, and the limit
                // checks are not applied to it.
                if (TextUtils.isEmpty(amountStr)) {
                    long amount = controller4.getAmountAt(lineFeedPanel.getSelectIndex());
                    controller4.notifyAmountChanged(amount);
                } else {
                    try {
                        float amount = Float.parseFloat(amountStr);
                        if (checkAmount(amount)) {
                            // Only a value that passes every check reaches the controller; a
                            // failed check leaves the typed text in place.
                            controller4.selectAmount(amount);
                        }
                    } catch (Exception ignore) {
                        // A non-numeric value clears the field and shows the numbers-only tip
                        // instead of sending anything.
                        amountInput.setText("");
                        PayTips.showAmountOnlyNumberTip(activity);
                    }
                }
            }

        });

        // The big-amount tip is built from the controller maximum once the content is ready.
        setBigTip(String.format(ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_big_tips"),
                controller4.getMaxLimitText()));
    }

    @Override
    public void prepareData() {
        amounts = controller4.getLabels();
    }

    @Override
    public int getAltLayoutId() {
        return ResourceIds.getLayout(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayout(activity, "bdp_paycenter_pay_body");
    }

}
