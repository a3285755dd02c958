/*
 * Shows a payment confirmation dialog with up to four lines: total amount, goods price, a saving
 * or failure line, and an optional exchange tip. Each of the first three lines has one substring
 * coloured through PayTips.setColoredSpan. Every setter formats its text from a string resource
 * and keeps both the full text and its argument, because the colour span is found by fixed
 * character offsets plus the argument length. If the view already exists the text is applied at
 * once. Otherwise bindViews applies every stored value when the layout is inflated on first show.
 */
package app.paycenter.ui;

import app.pay.model.PayTips;
import app.util2.ResourceUtil;

import app.res.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付确认对话框，展示总额、商品价格、节省或失败提示及兑换提示
 */
public class ExtendPayDialog extends PayCenterDialog {

    private TextView amountView;
    private TextView priceView;
    private TextView saveView;

    private LinearLayout exchangeLayout;
    private TextView exchangeText;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Stays null until setCardType resolves a card name, and bindViews uses null to skip the
     * amount line.
     */
    private String amountText = null;
    private String priceText;
    private String saveText;
    private String failText;
    private String exchangeTip;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private String saveArg;
    private String priceArg;
    private String failArg;
    /**
     * Null means no card name has been resolved yet, which suppresses the amount line.
     */
    private String cardName = null;
    private String amountTemplateArg;

    ExtendPayDialog(Context content) {
        super(content);
    }

    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceIds.getLayout(context, "bdp_paycenter_layout_dialog_extend"), null);
        bindViews(v);
        return v;
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    /**
     * Example: with a card name of 4 characters and arg1 "30", the coloured span runs from 3+4=7
     * to 7+2=9 in the formatted text. The offsets count 3 characters before the card name and
     * expect arg1 to follow it directly.
     */
    public void setCardType(CardType type, String arg1) {
        amountTemplateArg = arg1;
        switch (type) {
            case MobileCard:
                cardName = ResourceUtil.getStringByName(context, "bdp_paycenter_phone_card");
                break;
            case GameCard:
                cardName = ResourceUtil.getStringByName(context, "bdp_paycenter_game_card");
                break;
            default:
                break;
        }

        if (cardName != null) {
            amountText = String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_tip_pay_dialog_all_amount"), cardName, amountTemplateArg);
            if (amountView != null)
                PayTips.setColoredSpan(amountView, amountText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 3 + cardName.length(), 3 + cardName.length() + amountTemplateArg.length());
        }
    }

    /**
     * The price argument is coloured from offset 5, so a price of "12.00" gets the span 5 to 10.
     */
    public void setGoodPrice(String arg1) {
        priceArg = arg1;
        priceText = String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_tip_pay_dialog_good_price"), priceArg);
        if (priceView != null) {
            PayTips.setColoredSpan(priceView, priceText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 5, 5 + priceArg.length());
        }
    }

    /**
     * Uses the same offset rule as setGoodPrice: the span runs from 5 to 5 plus the argument
     * length.
     */
    public void setSaveAmount(String arg1) {
        saveArg = arg1;
        saveText = String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_tip_pay_dialog_baiduben_save"), arg1);
        if (saveView != null) {
            PayTips.setColoredSpan(saveView, saveText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 5, 5 + saveArg.length());
        }
    }

    /**
     * Writes into the same saveView as setSaveAmount, so the failure line replaces the saving
     * line. Its span starts at offset 13, for example 13 to 15 for a two-character argument.
     */
    public void setFailTip(String arg1) {
        failArg = arg1;
        failText = String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_tip_pay_dialog_failpay_baidubean"), arg1);
        if (saveView != null) {
            PayTips.setColoredSpan(saveView, failText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 13, 13 + failArg.length());
        }

    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    /**
     * Called from createView during the first show. Any setter called earlier has only stored its
     * text, so each stored value is applied here.
     */
    private void bindViews(View v) {
        amountView = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_all_amount"));
        priceView = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_good_price"));
        saveView = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_baidubean_save"));
        confirmButton = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_ensure"));
        cancelButton = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_cancel"));
        exchangeLayout = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_dialog_exchange_tips"));
        exchangeText = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_exchange_tips"));

        // Hidden by default; only a stored exchange tip makes it visible below.
        exchangeLayout.setVisibility(View.GONE);
        if (amountText != null) {
            PayTips.setColoredSpan(amountView, amountText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 3 + cardName.length(), 3 + cardName.length() + amountTemplateArg.length());
        }
        if (priceText != null) {
            PayTips.setColoredSpan(priceView, priceText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 5, 5 + priceArg.length());
        }
        if (saveText != null) {
            PayTips.setColoredSpan(saveView, saveText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 5, 5 + saveArg.length());
        }
        // Applied after the saving text, so when both were set, saveView ends up showing the
        // failure text.
        if (failText != null) {
            PayTips.setColoredSpan(saveView, failText, ResourceUtil.getColorByName(context, "bdp_color_ff3300"), 13, 13 + failArg.length());
        }
        if (exchangeTip != null) {
            exchangeLayout.setVisibility(View.VISIBLE);
            exchangeText.setText(exchangeTip);
        }

        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

    }

    /**
     * Unlike the other setters, the tip is set as plain text with no colour span.
     */
    public void setExchangeTip(String tip) {
        exchangeTip = tip;
        if (exchangeLayout != null) {
            exchangeLayout.setVisibility(View.VISIBLE);
            exchangeText.setText(exchangeTip);
        }
    }

    /**
     * Selects which card-name string resource setCardType puts into the amount line.
     */
    public static enum CardType {
        GameCard, MobileCard
    }

    /**
     * Package-private, like the dialog constructor, so only classes in this package create the
     * dialog. build returns the one instance made in the constructor.
     */
    static class ExtendDialogBuilder {

        private ExtendPayDialog dialog;

        ExtendDialogBuilder(Context context) {
            dialog = new ExtendPayDialog(context);
        }

        ExtendPayDialog build() {
            return dialog;
        }
    }

}
