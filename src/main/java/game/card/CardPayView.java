/*
 * Card-payment screen: a row of card tabs, a grid of amount options, and inputs for card number
 * and password, all filled from the GameCardPayMode passed in. selectedIndex picks the card tab
 * and selectedId the amount within it; both index into that mode's per-tab data. fillContent binds
 * views, then onContentReady wires the pay button and calls refreshAmountViews, which restyles
 * tabs and rebuilds options, info text and hints for the current tab. On pay, both inputs are
 * checked against the tab's length limits before the mode's onPayClick receives the tab, amount
 * index and credentials.
 */
package game.card;

import app.res.ResourceIds;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.controller.ControllerStack;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.paycenter.ui.PayCenterPage;
import app.web.widget.AmountGridLayout;
import app.util2.DeviceInfo;
import app.util2.KeyboardUtils;
import app.util2.ResourceUtil;

import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;

import java.util.List;

public class CardPayView extends PayCenterPage
{
    /**
     * Source of every per-tab text, limit and option; the page never holds its own copy of that
     * data.
     */
    public GameCardPayMode cardPayInfo;
    public AmountGridLayout amountPanel;
    public TextView gameTitleView;
    public TextView gameContentView;
    public LinearLayout surplusInfoLayout;
    public TextView surplusInfoView;
    public TextView sweetInfoView;
    public ViewGroup rootPanel;
    public EditText cardNumberInput, cardPwdInput;
    public Button payButton;
    /**
     * Index of the card tab; compared against tab view ids in refreshAmountViews and passed to
     * every mode lookup.
     */
    public int selectedIndex = 0;
    /**
     * Index of the chosen amount; prepareData seeds it with the tab's default and selectAmount
     * updates it from a view id.
     */
    public int selectedId = 0;
    public String amountOptions[];


    public LinearLayout currentItemsLayout;

    public ScrollView listScrollView;

    public TextView currentItemNameView;


    public CardPayView(ControllerStack stack, GameCardPayMode payInfo)
    {
        super(stack, payInfo);
        this.cardPayInfo = payInfo;
    }

    /**
     * Recreates the amount grid for the current tab. Each item's id is its position, so
     * selectAmount can read the index back from the view. The item whose position equals
     * selectedId is selected again, so a rebuild keeps the choice: with options 10, 30, 50 and
     * selectedId 1, the 30 item ends up highlighted.
     */
    public final void buildAmountOptions()
    {

        amountOptions = cardPayInfo.getCardTexts(selectedIndex);
        amountPanel.removeAllViews();
        for (int i = 0; i < amountOptions.length; i++)
        {
            TextView item = (TextView) layoutInflater.inflate(
                    ResourceIds.getLayoutId(activity, "bdp_paycenter_item_game_amount"),
                    null);
            // This id is the option index later passed to isEnough and onPayClick.
            item.setId(i);
            String item_pattern = ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_money_unit");
            item.setText(String.format(item_pattern, amountOptions[i]));
            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectAmount(v);
                }
            });
            amountPanel.addView(item);
            if (i == selectedId)
            {
                // Called after addView so the grid can highlight a view it already holds.
                selectAmount(item);
            }

        }
    }

    /**
     * In portrait only, hides the soft keyboard for both inputs; landscape leaves it as is.
     */
    public final void updateInputFilters()
    {
        if (DeviceInfo.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT)
        {
            KeyboardUtils.hideKeyboard(cardNumberInput, activity);
            KeyboardUtils.hideKeyboard(cardPwdInput, activity);
        }
    }

    public String getSelectedAmountText()
    {
        return cardPayInfo.getItemTitle(selectedIndex);
    }

    /**
     * Restyles the tab row so the child whose id equals selectedIndex gets white text and the
     * selector background and every other child gets black text on transparent. It then rebuilds
     * all content that depends on the tab, in this order.
     */
    public void refreshAmountViews()
    {
        for (int i = 0; i < rootPanel.getChildCount(); i++)
        {
            // Every child of the tab row must be a TextView or this cast fails.
            TextView view = (TextView) rootPanel.getChildAt(i);
            int bottomPadding = view.getPaddingBottom();
            int topPadding = view.getPaddingTop();
            int rightPadding = view.getPaddingRight();
            int leftPadding = view.getPaddingLeft();
            if (view.getId() == selectedIndex)
            {
                view.setTextColor(Color.WHITE);
                view.setBackgroundResource(ResourceIds.getDrawableId(activity, "bdp_paycenter_selector_info"));
            } else
            {
                view.setTextColor(Color.BLACK);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            //because  setbackground floor to  setPadding, so sometimes call setBackground not effect
            view.setGravity(Gravity.CENTER);
            view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        }
        // Rebuilding options re-selects selectedId, which updates the surplus text for the current
        // tab.
        buildAmountOptions();
        updateCardInfo(selectedIndex);
        // Hints clear both inputs, so refreshing the tabs discards any typed card number and
        // password.
        updateHints();
        updateTexts();
        updateInputFilters();

    }

    public final void updateSurplusVisibility()
    {
        // The surplus info line shows only in fixed mode.
        if (!cardPayInfo.isFixedMode())
        {
            surplusInfoLayout.setVisibility(View.GONE);
        } else
        {
            surplusInfoLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears the number input and sets its hint to the base text, plus a bracketed formatted limit
     * only when the tab has exactly one number limit; with several limits or none, the base text
     * stands alone. For a single limit of 15, the hint is the base text followed by the pattern
     * formatted with 15 in brackets.
     */
    public final void updateCardNumberHint()
    {
        cardNumberInput.setText("");
        List<Integer> cardNumberLimits = cardPayInfo.getCoinAmounts(selectedIndex);
        StringBuffer tip = new StringBuffer(ResourceUtil
                .getStringByName(activity, "bdp_paycenter_pay_card_number_limit"));
        if (isSingleLimit(cardNumberLimits))
        {
            String cardNumberTipPattern = ResourceUtil
                    .getStringByName(activity, "bdp_paycenter_tip_card_number");
            tip.append("(" + String.format(cardNumberTipPattern, cardNumberLimits.get(0)) + ")");
        }
        cardNumberInput.setHint(tip);
        cardNumberInput.setHintTextColor(ResourceUtil.getColorByName(activity, "bdp_color_text_hint"));
    }


    /**
     * Same as the number hint, but uses the tab's password limits and password strings.
     */
    public final void updateCardPwdHint()
    {
        cardPwdInput.setText("");
        List<Integer> cardPwdLimits = cardPayInfo.getCoinValues(selectedIndex);
        StringBuffer tip = new StringBuffer(ResourceUtil
                .getStringByName(activity, "bdp_paycenter_pay_card_pwd_limit"));
        if (isSingleLimit(cardPwdLimits))
        {
            String cardPwdTipPattern = ResourceUtil
                    .getStringByName(activity, "bdp_paycenter_tip_card_pass");
            tip.append("(" + String.format(cardPwdTipPattern, cardPwdLimits.get(0)) + ")");
        }
        cardPwdInput.setHint(tip);
        cardPwdInput.setHintTextColor(ResourceUtil.getColorByName(activity, "bdp_color_text_hint"));
    }

    public final void updateHints()
    {
        updateCardNumberHint();
        updateCardPwdHint();
    }

    public final void updateTexts()
    {
        gameTitleView.setText(cardPayInfo.getPayTipText(selectedIndex));
        gameContentView.setText(cardPayInfo.getPayMoneyText(selectedIndex));
    }

    /**
     * Null and empty lists both count as not single, so no bracketed limit is shown for them.
     */
    public final boolean isSingleLimit(List<Integer> limits)
    {
        return limits != null && limits.size() == 1;
    }

    /**
     * Marks the clicked option and picks one of two surplus messages, depending on whether the
     * mode reports the balance enough for this tab and option.
     */
    public final void selectAmount(View src)
    {
        selectedId = src.getId();
        amountPanel.setViewClickBg(src);
        String infoStr = cardPayInfo.isEnough(selectedIndex, src.getId()) ? ResourceUtil
                .getStringByName(activity,
                        "bdp_paycenter_tip_pay_info_inaccount") : ResourceUtil
                .getStringByName(activity, "bdp_paycenter_tip_unpay_info_inaccount");
        int investColor = ResourceUtil.getColorByName(activity, "bdp_color_666666");
        // Colours from index 1 up to length minus 1, leaving the first and last characters plain;
        // a 10-character message is coloured at positions 1 to 8.
        PayTips.setColoredSpanCentered(surplusInfoView, infoStr, investColor, 1,
                infoStr.length() - 1);
    }

    /**
     * Binds every view the update methods dereference, so those methods rely on this having run
     * first.
     */
    @Override
    public void fillContent(ViewGroup container)
    {
        amountPanel = (AmountGridLayout) container.findViewById(ResourceIds
                .getViewId(activity, "bdp_paycenter_layout_line_feed_panel"));
        gameTitleView = (TextView) container.findViewById(ResourceIds
                .getViewId(activity, "bdp_paycenter_tv_tip_select_title"));
        gameContentView = (TextView) container
                .findViewById(ResourceIds.getViewId(activity,
                        "bdp_paycenter_tv_tip_select_content"));
        surplusInfoLayout = (LinearLayout) container
                .findViewById(ResourceIds.getViewId(
                        activity, "bdp_paycenter_layout_tip_pay_surplus_info"));
        surplusInfoView = (TextView) container.findViewById(ResourceIds.getViewId(
                activity,
                "bdp_paycenter_tv_tip_pay_surplus_info"));
        sweetInfoView = (TextView) container.findViewById(ResourceIds.getViewId(
                activity,
                "bdp_paycenter_tv_tip_sweet_info"));
        cardNumberInput = (EditText) container.findViewById(ResourceIds.getViewId(
                activity,
                "bdp_paycenter_et_card_number"));
        cardPwdInput = (EditText) container.findViewById(ResourceIds.getViewId(
                activity,
                "bdp_paycenter_et_card_password"));
        payButton = (Button) container.findViewById(ResourceIds.getViewId(activity,
                "bdp_paycenter_btn_game_card_pay"));
        rootPanel = (ViewGroup) container.findViewById(ResourceIds.getViewId(activity,
                "bdp_paycenter_layout_card_tabs"));
    }

    @Override
    public void bindContent2(ViewGroup container)
    {
        // Only the main layout has the item list; the alt layout leaves these three fields null
        // and registers no listener.
        if (!isAltLayout())
        {
            listScrollView = (ScrollView) container.findViewById(ResourceIds
                    .getViewId(activity, "bdp_paycenter_layout_list_parent_sc"));
            currentItemsLayout = (LinearLayout) container.findViewById(ResourceIds
                    .getViewId(activity, "bdp_paycenter_layout_curr_items"));
            currentItemNameView = (TextView) container
                    .findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_tv_curr_item_name"));
            setScreenSizeListener(new ScreenSizeObRelativeLayout.OnScreenSizeChangeListener()
            {
                @Override
                public void onScreenSizeChanged(boolean portrait)
                {
                    // showItemList is only wired here, so it only runs once the list views above
                    // are bound.
                    showItemList(portrait);
                }
            });
        }

    }

    /**
     * Fails, with a toast, when the trimmed number is empty or containsCode rejects its length
     * against the current tab's number limits.
     */
    public final boolean checkCardNumber(String cardNumber)
    {
        List<Integer> cardNumberLimits = cardPayInfo.getCoinAmounts(selectedIndex);
        if (TextUtils.isEmpty(cardNumber) || !ResultCodes.containsCode(cardNumber.length(), cardNumberLimits))
        {
            Toast.makeText(activity, ResourceIds.getStringId(activity,
                    "bdp_paycenter_pay_card_number_error"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public final void showItemList(boolean portrait)
    {
        currentItemNameView.setText(getSelectedAmountText());
        // Portrait hides the scrolling list and shows the compact current-item row; landscape does
        // the reverse.
        listScrollView.setVisibility(portrait ? View.GONE : View.VISIBLE);
        currentItemsLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
    }

    /**
     * Same check as checkCardNumber, applied to the password against the tab's password limits.
     */
    public final boolean checkCardPwd(String cardPwd)
    {
        List<Integer> cardPwdLimits = cardPayInfo.getCoinValues(selectedIndex);
        if (TextUtils.isEmpty(cardPwd) || !ResultCodes.containsCode(cardPwd.length(), cardPwdLimits))
        {
            Toast.makeText(activity,
                    ResourceIds.getStringId(activity, "bdp_paycenter_pay_card_pwd_error"), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Prefixes the tab's coin name with a header and colours only the header part; a 5-character
     * header gets positions 0 to 4 coloured.
     */
    public final void updateCardInfo(int index)
    {
        String infoHeader = ResourceUtil.getStringByName(activity, "bdp_paycenter_tip_card_info_title");
        String infoStr = infoHeader + cardPayInfo.getCoinName(index);
        int investColor = ResourceUtil.getColorByName(activity, "bdp_color_ff3300");
        PayTips.setColoredSpan(sweetInfoView, infoStr, investColor, 0, infoHeader.length());
    }

    @Override
    public void onContentReady()
    {
        updateSurplusVisibility();
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Briefly disables the button before validating.
                disableClickBriefly(v);
                String cardNumber = cardNumberInput.getText().toString().trim();
                String cardPwd = cardPwdInput.getText().toString().trim();
                // Short-circuit means the password is checked, and its toast shown, only after the
                // number passes.
                if (checkCardNumber(cardNumber) && checkCardPwd(cardPwd))
                {
                    cardPayInfo.onPayClick(selectedIndex, selectedId, cardNumber, cardPwd);
                }
            }
        });
        // Builds the initial tab styling, options and texts once listeners are in place.
        refreshAmountViews();
    }

    @Override
    public void prepareData()
    {
        // Runs before content is built, so the first buildAmountOptions selects the tab's default
        // option.
        selectedId = cardPayInfo.getDefaultIndex(selectedIndex);
    }

    @Override
    public int getAltLayoutId()
    {
        return ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body_game_card_landscape");
    }

    @Override
    public int getLayoutId()
    {
        int layoutId = 0;
        // Nine or more visible entries use the full layout; for example 8 entries gets the
        // small-card layout.
        if (cardPayInfo.getVisibleCount() >= 9)
            layoutId = ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body_game_card");
        else
            layoutId = ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body_game_card_smallcard");

        return layoutId;
    }
}
