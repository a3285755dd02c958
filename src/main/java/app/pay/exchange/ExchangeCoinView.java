/*
 * Renders the exchange amount page for ExchangeCoinPage. prepareData copies the formatted units,
 * then fillContent builds one tile per unit and highlights the first one. bindContent2 picks the
 * tip view for the current layout, and onContentReady wires the pay button and fills that tip.
 * fillContent needs prepareData to have run, because its tile loop reads moneyOptions. On pay, the
 * grid's selected index is mapped back to an amount and passed to notifyPayMoney.
 */
package app.pay.exchange;

import app.res.ResourceIds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.paycenter.ui.PayCenterPage;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;
import app.web.widget.AmountGridLayout;

/**
 * Page body for picking an exchange amount.
 */
public class ExchangeCoinView extends PayCenterPage {
    private ExchangeCoinPage exchangePage;
    private TextView bigTipView;
    private Button payButton;
    private AmountGridLayout lineFeedPanel;
    private String[] moneyOptions;

    public ExchangeCoinView(ControllerStack controllerStack, ExchangeCoinPage exchangePage) {
        super(controllerStack, exchangePage);
        this.exchangePage = exchangePage;
    }

    @Override
    public void fillContent(ViewGroup contentView) {
        payButton = (Button) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_btn_pay"));
        lineFeedPanel = (AmountGridLayout) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
        // The bdp_paycenter_layout_othermoney section is hidden and bdp_paycenter_layout_out_money
        // is shown, so only the preset tiles are offered.
        contentView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_othermoney"))
                .setVisibility(View.GONE);
        contentView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_out_money"))
                .setVisibility(View.VISIBLE);

        TextView optionView = (TextView) contentView.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_tv_tip_select_content"));
        optionView.setText(exchangePage.getExchangeText());

        TextView textView;
        // Initializes the exchange amount panel
        for (int i = 0; i < moneyOptions.length; i++) {
            // Tiles get no explicit id here; the amount is found later through the grid's selected
            // index.
            textView = (TextView) layoutInflater.inflate(
                    ResourceIds.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            textView.setText(String.format(
                    ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_money_unit"),
                    moneyOptions[i]));
            // Tapping a tile only moves the highlight. The amount is read when pay is pressed.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // highlights the selected item
                    lineFeedPanel.setViewClickBg(v);
                }
            });
            lineFeedPanel.addView(textView);
        }
        // Runs after the loop so that tile 0 already exists.
        lineFeedPanel.setViewClickBg(0);
    }

    @Override
    public void bindContent2(ViewGroup contentView) {
        // In the alternative layout the tip goes into bdp_paycenter_paymode_tv_out_money_tip and
        // the regular tip view is hidden, so only one tip shows. Otherwise the regular view is
        // used.
        if (isAltLayout()) {
            bigTipView = (TextView) contentView.findViewById(
                    ResourceIds.getId(activity, "bdp_paycenter_paymode_tv_out_money_tip"));
            contentView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_out_money_tip"))
                    .setVisibility(View.GONE);
        } else {
            bigTipView = (TextView) contentView.findViewById(
                    ResourceIds.getId(activity, "bdp_paycenter_tv_out_money_tip"));
        }
    }

    @Override
    public void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickBriefly(v);

                // The grid's selected index addresses both moneyOptions and the page's amounts,
                // because both come from the same list.
                long amount = exchangePage.getAmount(lineFeedPanel.getSelectIndex());
                exchangePage.notifyPayMoney(amount);
            }
        });
        // bigTipView is assigned in bindContent2, which must have run before this point.
        bigTipView.setText(String.format(
                ResourceUtil.getStringByName(activity, "bdp_paycenter_pay_big_tips"),
                exchangePage.getCoinText()));
    }

    @Override
    public void prepareData() {
        moneyOptions = exchangePage.getMoneyUnits();
    }

    @Override
    public int getAltLayoutId() {
        return ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(activity, "bdp_paycenter_pay_body");
    }
}
