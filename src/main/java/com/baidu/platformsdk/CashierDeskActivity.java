/*
 * Builds the flow's container and stack, presets a cancel result, then configures and starts the
 * pay flow. Back presses and activity results are routed through the stack so the flow's
 * controllers can react to them.
 */
package com.baidu.platformsdk;

import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.res.ResourceIds;
import app.sdk.login.BaseLoginActivity;
import app.ui.controller.ControllerStack;
import pay.cashier.flow.PayFlowController;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The cashier screen: hosts the pay flow for the order in the intent ("order", a PayOrderInfo; the
 * callback URL in "callback_extra") on a controller stack, starting with the pay password step,
 * and hands the result the flow sets back to its launcher; leaving without one answers -3002
 * (cancel).
 */
public class CashierDeskActivity extends BaseLoginActivity {
    private ControllerStack stack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        stack = ControllerStack.create(this, container);

        PayOrderInfo orderInfo = getIntent().getParcelableExtra("order");
        // Placed before flow.start so a result is already set from the first moment the screen
        // could close; orderInfo rides along as the result data.
        stack.finishWithResult(-3002, getString(ResourceIds.getStringId(this, "bdp_passport_pay_cancel")), orderInfo);
        ChannelItem callbackInfo = new ChannelItem();
        callbackInfo.setCallbackUrl(getIntent().getStringExtra("callback_extra"));
        // A missing order leaves both the ext info and the flow's order null instead of failing
        // here.
        callbackInfo.setExtInfo(orderInfo == null ? null : orderInfo.getExtInfo());

        PayFlowController flow = new PayFlowController(stack);
        flow.setOrderInfo(orderInfo == null ? null : PayOrder.fromPayOrderInfo(orderInfo));
        flow.setPayConfig(callbackInfo);
        flow.start();
    }

    @Override
    public ControllerStack getViewControllerManager() {
        return stack;
    }

    @Override
    public void onBackPressed() {
        // When no controller consumes back, the whole stack finishes and the screen closes with
        // its current result.
        if (!stack.handleBackPress()) {
            stack.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started by the flow are forwarded to its controllers.
        stack.dispatchActivityResult(requestCode, resultCode, data);
    }
}
