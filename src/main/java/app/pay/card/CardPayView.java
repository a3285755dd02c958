/*
 * Builds the card payment screen from CardAmountSelector data. fillContent caches the views,
 * prepareData picks the default amount, and onContentReady sets up the surplus row, wires the pay
 * button and calls refreshSelection. selectedIndex (the card tab) and selectedId (the amount tile,
 * whose view id equals its list position) are the state every refresh and check reads. After
 * selectedIndex changes, refreshSelection must run to restyle the tabs and rebuild the tiles,
 * hints, texts and info title. On pay, both inputs are trimmed and checked against the current
 * tab's lists before notifySelection hands the choice back to the selector.
 */
package app.pay.card;

import app.res.ResourceIds;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.paycenter.ui.PayCenterPage;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.ui.controller.ControllerStack;
import app.util2.DeviceInfo;
import app.util2.KeyboardUtils;
import app.util2.ResourceUtil;
import app.web.widget.AmountGridLayout;

import java.util.List;

/**
 * <p>Shows the UI of card payment.</p>
 */
public class CardPayView extends PayCenterPage {
    /**
     * The same object passed to the superclass. Every text, list and check below asks it using
     * selectedIndex.
     */
    private CardAmountSelector dataPresenter;
    private String[] unitNames;
    /**
     * Remembers the selected card id
     */
    private int selectedIndex = 0;
    /**
     * Remembers the amount preset
     */
    private int selectedId = 0;

    private AmountGridLayout cardSelectPanel;
    private EditText cardNumberInput;
    private EditText cardPwdInput;
    private Button payButton;
    private LinearLayout surplusLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView surplusView;
    private TextView sweetInfoView;
    private ViewGroup selectPanel;

    public CardPayView(ControllerStack controllerStack, CardAmountSelector cardPresenter) {
        super(controllerStack, cardPresenter);
        this.dataPresenter = cardPresenter;
    }

    @Override
    public void fillContent(ViewGroup contentView) {
        cardSelectPanel = (AmountGridLayout) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
        titleView = (TextView) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_tv_tip_select_title"));
        // The this. prefix is needed because the contentView parameter hides the TextView field of
        // the same name.
        this.contentView = (TextView) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_tv_tip_select_content"));
        surplusLayout = (LinearLayout) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_layout_tip_pay_surplus_info"));
        surplusView = (TextView) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_tv_tip_pay_surplus_info"));
        sweetInfoView = (TextView) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_tv_tip_sweet_info"));
        cardNumberInput = (EditText) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_et_card_number"));
        cardPwdInput = (EditText) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_et_card_password"));
        payButton = (Button) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_btn_game_card_pay"));
        selectPanel = (ViewGroup) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_layout_card_tabs"));
    }

    @Override
    public void bindContent2(ViewGroup contentView) {
    }

    @Override
    public void onContentReady() {
        // Surplus visibility is set before refreshSelection, because selectUnit, reached through
        // it, writes into surplusView.
        refreshSurplus();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableClickBriefly(view);
                submitPay();
            }
        });
        refreshSelection();
    }

    @Override
    public void prepareData() {
        // Computed once for the current tab. refreshUnits later highlights the tile whose position
        // matches it.
        selectedId = dataPresenter.findDefaultIndex(selectedIndex);
    }

    private void refreshUnits() {
        // Rebuilds the amount tiles for the current tab from scratch. If selectedId lies beyond
        // the new list, no tile is highlighted and selectedId keeps its old value.
        unitNames = dataPresenter.formatAmounts(selectedIndex);
        cardSelectPanel.removeAllViews();
        TextView textView;
        // initializes the panel
        for (int i = 0; i < unitNames.length; i++) {
            textView = (TextView) layoutInflater.inflate(
                    ResourceIds.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            // The id links the tile back to unitNames[i]. selectUnit stores it as selectedId, and
            // submitPay later sends it to notifySelection.
            textView.setId(i);
            textView.setText(String.format(
                    ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_money_unit"),
                    unitNames[i]));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectUnit(v);
                }
            });
            cardSelectPanel.addView(textView);
            // For example, with three units and selectedId 1, the second tile is highlighted and
            // selectUnit updates the surplus text for it.
            if (i == selectedId) {
                // should highlight the default amount.
                selectUnit(textView);
            }
        }
    }

    /**
     * Both keyboards are hidden only when DeviceInfo.getOrientation reports 1; any other value
     * leaves them as they are.
     */
    private void refreshInputs() {
        // hides inputs keyboard automatically
        if (DeviceInfo.getOrientation(activity) == 1) {
            KeyboardUtils.hideKeyboard(cardNumberInput, activity);
            KeyboardUtils.hideKeyboard(cardPwdInput, activity);
        }
    }

    private void submitPay() {
        // Inputs are trimmed before validation, so surrounding spaces do not count toward the
        // length checks.
        String cn = cardNumberInput.getText().toString().trim();
        String cp = cardPwdInput.getText().toString().trim();
        // Because && short-circuits, a bad card number shows only its own toast and the password
        // is not checked.
        if (checkCardNumber(cn) && checkCardPwd(cp)) {
            dataPresenter.notifySelection(selectedIndex, selectedId, cn, cp);
        }
    }

    /**
     * Tabs are matched by view id, so each child of selectPanel must be a TextView whose id equals
     * its tab index. Padding is read before the background changes and restored afterwards,
     * because setting a background can replace a view's padding.
     */
    public void refreshSelection() {
        for (int i = 0; i < selectPanel.getChildCount(); i++) {
            TextView child = (TextView) selectPanel.getChildAt(i);
            int bottom = child.getPaddingBottom();
            int top = child.getPaddingTop();
            int right = child.getPaddingRight();
            int left = child.getPaddingLeft();

            int id = child.getId();
            if (id == selectedIndex) {
                child.setTextColor(Color.WHITE);
                child.setBackgroundResource(ResourceIds.getDrawableId(activity,
                        "bdp_paycenter_selector_info"));
            } else {
                child.setTextColor(Color.BLACK);
                child.setBackgroundColor(Color.TRANSPARENT);
            }

            child.setGravity(Gravity.CENTER);
            child.setPadding(left, top, right, bottom);
        }
        // Once the tabs are restyled, the rest runs in order: the tiles are rebuilt and the preset
        // reselected, then the info title, the hints (which also clear both inputs), the texts and
        // finally the keyboard.
        refreshUnits();
        showCardInfoTitle(selectedIndex);
        refreshHints();
        refreshTexts();
        refreshInputs();
    }

    private void refreshSurplus() {
        // The row is shown only while the selector is locked, which CardPayPage sets from
        // payParams.isPriced().
        if (!dataPresenter.isLocked()) {
            surplusLayout.setVisibility(View.GONE);
        } else {
            surplusLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the card number and rebuilds its hint. The formatted tip is appended in parentheses
     * only when the list from getCardDiscounts holds exactly one value. For example, [16] gives
     * the base text plus a tip formatted with 16, while [15, 16] or null gives the base text
     * alone.
     */
    private void refreshCardNumberHint() {
        cardNumberInput.setText("");
        List<Integer> limits = dataPresenter.getCardDiscounts(selectedIndex);
        StringBuffer hintBuf = new StringBuffer(
                ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_card_number_limit"));
        if (hasSingleLimit(limits)) {
            hintBuf.append("("
                    + String.format(ResourceUtil.getStringByName(activity,
                    "bdp_paycenter_tip_card_number"), limits.get(0)) + ")");
        }
        cardNumberInput.setHint(hintBuf);
        cardNumberInput.setHintTextColor(ResourceUtil.getColorByName(activity,
                "bdp_color_text_hint"));
    }

    /**
     * Follows the same pattern for the password, using the list from getCardBonuses and its own
     * tip string.
     */
    private void refreshCardPwdHint() {
        cardPwdInput.setText("");
        List<Integer> limits = dataPresenter.getCardBonuses(selectedIndex);
        StringBuffer hintBuf = new StringBuffer(
                ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_card_pwd_limit"));
        if (hasSingleLimit(limits)) {
            hintBuf.append("("
                    + String.format(ResourceUtil.getStringByName(activity,
                    "bdp_paycenter_tip_card_pass"), limits.get(0)) + ")");
        }
        cardPwdInput.setHint(hintBuf);
        cardPwdInput.setHintTextColor(ResourceUtil.getColorByName(activity,
                "bdp_color_text_hint"));
    }

    private void refreshHints() {
        refreshCardNumberHint();
        refreshCardPwdHint();
    }

    private void refreshTexts() {
        titleView.setText(dataPresenter.getSelectionTips(selectedIndex));
        contentView.setText(dataPresenter.getAmountHint(selectedIndex));
    }

    /**
     * Null-safe: null, or any size other than one, yields false.
     */
    private boolean hasSingleLimit(List<Integer> limits) {
        return limits != null && limits.size() == 1;
    }

    /**
     * Stores the tile's id as the amount index and highlights the tile. It then picks one of two
     * strings depending on isAffordable for the current tab and that amount. The span range passed
     * runs from 1 to length minus 1, leaving out the first and last characters.
     */
    private void selectUnit(View view) {
        selectedId = view.getId();
        cardSelectPanel.setViewClickBg(view);
        String spanText = ResourceUtil.getStringByName(activity,
                dataPresenter.isAffordable(selectedIndex,
                        view.getId()) ? "bdp_paycenter_tip_pay_info_inaccount"
                        : "bdp_paycenter_tip_unpay_info_inaccount");
        PayTips.setColoredSpanCentered(surplusView, spanText,
                ResourceUtil.getColorByName(activity, "bdp_color_666666"), 1,
                spanText.length() - 1);
    }

    /**
     * Valid only when the input is non-empty and ResultCodes.containsCode accepts its length
     * against the tab's getCardDiscounts list. Otherwise a short toast is shown and false is
     * returned.
     */
    private boolean checkCardNumber(String cardNum) {
        List<Integer> limits = dataPresenter.getCardDiscounts(selectedIndex);
        if (TextUtils.isEmpty(cardNum) || !ResultCodes.containsCode(cardNum.length(), limits)) {
            Toast.makeText(activity,
                    ResourceIds.getStringId(activity, "bdp_paycenter_pay_card_number_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The same rule applies to the password, using the tab's getCardBonuses list and its own error
     * toast.
     */
    private boolean checkCardPwd(String cardPwd) {
        List<Integer> limits = dataPresenter.getCardBonuses(selectedIndex);
        if (TextUtils.isEmpty(cardPwd) || !ResultCodes.containsCode(cardPwd.length(), limits)) {
            Toast.makeText(activity,
                    ResourceIds.getStringId(activity, "bdp_paycenter_pay_card_pwd_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The message is the title followed by the card label. The colour range runs from 0 to the
     * title's length, so only the title prefix is coloured.
     */
    private void showCardInfoTitle(int index) {
        String title = ResourceUtil.getStringByName(activity, "bdp_paycenter_tip_card_info_title");
        String message = title + dataPresenter.getCardLabel(index);
        PayTips.setColoredSpan(sweetInfoView, message,
                ResourceUtil.getColorByName(activity, "bdp_color_ff3300"), 0, title.length());
    }

    /**
     * Layout names are resolved through ResourceIds at run time, so a renamed resource is caught
     * only when the page is shown.
     */
    @Override
    public int getAltLayoutId() {
        return ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body_game_card_landscape");
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body");
    }
}
