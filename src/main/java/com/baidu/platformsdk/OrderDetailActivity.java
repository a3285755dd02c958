/*
 * Builds a two-button tab row and a container by hand, then swaps one page controller in that
 * container as the tabs are tapped. The selected tab is shown by disabling its button.
 */
package com.baidu.platformsdk;

import app.pay.ui.BeanDetailPage;
import app.pay.ui.OrderDetailPage;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The recharge history: two tabs, the consume orders (OrderDetailPage, shown first) and the
 * Baidu bean records (BeanDetailPage), each loading its pages of records from the server.
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {
    private ControllerStack stack;
    private Button orderTab;
    private Button beanTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        orderTab = new Button(this);
        orderTab.setText(ResourceUtil.getStringByName(this, "bdp_paycenter_order_list_title_consume"));
        beanTab = new Button(this);
        beanTab.setText(ResourceUtil.getStringByName(this, "bdp_paycenter_order_list_title_baidu_bean"));
        // Zero width with weight 1 splits the row equally between the two tabs.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tabs.addView(orderTab, tabParams);
        tabs.addView(beanTab, tabParams);
        orderTab.setOnClickListener(this);
        beanTab.setOnClickListener(this);
        FrameLayout container = new FrameLayout(this);
        root.addView(tabs);
        // Zero height with weight 1 lets the container fill all the space below the tabs.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        stack = ControllerStack.create(this, container);
        showOrders(true);
    }

    /**
     * Disabling the current tab makes a second tap on it do nothing. Pushing only on the first
     * call and replacing on later ones keeps exactly one page on the stack.
     */
    private void showOrders(boolean orders) {
        orderTab.setEnabled(!orders);
        beanTab.setEnabled(orders);
        if (stack.controllers.isEmpty()) {
            stack.pushController(orders ? new OrderDetailPage(stack) : new BeanDetailPage(stack), null);
        } else {
            // Each switch builds a new page, so the other tab's page is rebuilt rather than kept.
            stack.replaceTop(orders ? new OrderDetailPage(stack) : new BeanDetailPage(stack), null);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the order tab is taken as the bean tab.
        showOrders(v == orderTab);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the whole stack at once instead of popping pages.
        stack.finish();
    }
}
