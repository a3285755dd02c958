/*
 * Creates and tracks payment flows. Three entry points build a flow, inject order, channels,
 * callback, config and this manager, and run checkAndExecute: startChannelPay always uses a bean
 * pay task, startCardPay a card payment task without a channel list, and startFactoryPay picks a
 * flow by the channel list's label from a static registry. Only the latest flow is tracked;
 * registering one resets the previous one, and destroy resets the current one and drops the host.
 */
package pay.channel.flow;

import app.ui.controller.ControllerStack;
import app.pay.channel2.PayChannel;
import app.pay.alipay.AlipayPayManager;
import app.paycenter.balance.Bean91Pay;
import app.paycenter.balance.KubiPay;
import sdk.platform.core.pay.channel.bean.BeanPayTask;
import game.card.CardPayFlow;
import app.pay.exchange.Mo9CreditPayPage;
import app.pay.order.PaymentTask;
import payment.qqwallet.QQWalletPayChannel;
import app.pay.card.CardPayPage;
import payment.tencentwap.TencentWapPayChannel;
import app.pay.weixin.WeixinWalletPlugin;
import pay.cashier.flow.PayHomeFlow;
import app.pay.model.ActionBundle;
import app.pay.model.ChannelInfo;
import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.util2.Logger2;

import java.util.HashMap;

public class PayFlowManager
{

    public PayHomeFlow host;
    /**
     * Static registry keyed by channel list label and shared by every manager; each factory
     * returns a new flow per call.
     */
    public static HashMap<String, ChannelFactory> CHANNEL_FACTORIES = new HashMap<String, ChannelFactory>();
    /**
     * Registers nine labels, each with its own flow class.
     */
    static
    {

        CHANNEL_FACTORIES.put("AliPay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new AlipayPayManager();
            }
        });
        CHANNEL_FACTORIES.put("Mo9Pay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new Mo9CreditPayPage();
            }
        });
        CHANNEL_FACTORIES.put("TencentPay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new TencentWapPayChannel();
            }
        });
        CHANNEL_FACTORIES.put("RechargeCardPay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new CardPayPage();
            }
        });
        CHANNEL_FACTORIES.put("Bean91Pay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new Bean91Pay();
            }
        });
        CHANNEL_FACTORIES.put("KubiPay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new KubiPay();
            }
        });
        // Maps to the CardPayFlow shown above, which reads the amount and payRequest that
        // startFactoryPay injects.
        CHANNEL_FACTORIES.put("GameCardPay", new ChannelFactory()
        {
            @Override
            public PayFlow create()
            {
                return new CardPayFlow();
            }
        });
        CHANNEL_FACTORIES.put("QQWalletPay", new ChannelFactory()
        {

            @Override
            public PayFlow create()
            {
                return new QQWalletPayChannel();
            }
        });
        CHANNEL_FACTORIES.put("WeixinWallet", new ChannelFactory()
        {

            @Override
            public PayFlow create()
            {
                return new WeixinWalletPlugin();
            }
        });

    }

    /**
     * At most one flow is tracked; setCurrentFlow resets the previous one.
     */
    public PayFlow currentFlow;

    public PayFlowManager()
    {

    }

    public void destroy()
    {
        cancelCurrentFlow();
        if (host != null)
            host = null;
    }

    public void setHost(PayHomeFlow host)
    {
        this.host = host;
    }

    /**
     * Runs only when checkPayArgs passes. The new flow executes before it becomes current, so the
     * previous flow is reset after the new one has started. It is tracked even when its readiness
     * check failed.
     */
    public void startChannelPay(PayHomeFlow cashier, PayOrder order, PayChannel channelList, ChannelItem callback,
                                ActionBundle payConfig, ControllerStack activityContext)
    {

        if (checkPayArgs(order, channelList, activityContext))
        {
            PayFlow payFlow = new BeanPayTask(cashier);
            payFlow.setActivityContext(activityContext);
            payFlow.setPayParams(order);
            payFlow.setChannelList(channelList);
            payFlow.setPayCallback(callback);
            payFlow.setPayConfig(payConfig);
            payFlow.setFlowManager(this);
            payFlow.checkAndExecute();
            setCurrentFlow(payFlow);

        }

    }

    /**
     * Skips checkPayArgs and passes no channel list, so findChannel returns null for this flow.
     */
    public void startCardPay(PayHomeFlow cashier, PayOrder order, ChannelItem paymentCallback, ActionBundle payConfig,
                             ControllerStack activityContext)
    {
        PayFlow payFlow = new PaymentTask(cashier, 0);
        payFlow.setActivityContext(activityContext);
        payFlow.setPayParams(order);
        payFlow.setChannelList(null);
        payFlow.setPayCallback(paymentCallback);
        payFlow.setPayConfig(payConfig);
        payFlow.setFlowManager(this);
        payFlow.checkAndExecute();
        setCurrentFlow(payFlow);
    }

    public void startFactoryPay(PayOrder order, PayChannel channelList, ChannelItem callback, ActionBundle payConfig,
                                boolean allowTopup, ChannelInfo payRequest, long amount, ControllerStack activityContext)
    {
        if (!checkPayArgs(order, channelList, activityContext)) return;
        String channel = channelList.getLabel();
        // Unknown or null labels get no factory and fall to the unsupported-channel toast, and no
        // flow is created or tracked. For the label GameCardPay, a new CardPayFlow is created.
        ChannelFactory factory = CHANNEL_FACTORIES.get(channel);
        if (factory != null)
        {
            PayFlow payFlow = factory.create();
            payFlow.setActivityContext(activityContext);
            payFlow.setPayParams(order);
            payFlow.setChannelList(channelList);
            payFlow.setPayCallback(callback);
            payFlow.setPayConfig(payConfig);
            payFlow.setFlowManager(this);
            // allowTopup reaches the flow only through setRunning.
            payFlow.setRunning(allowTopup);
            // Unlike the other entry points, this path also supplies payRequest and amount.
            payFlow.setPayRequest(payRequest);
            payFlow.setAmount(amount);
            payFlow.checkAndExecute();
            setCurrentFlow(payFlow);

        } else
        {
            PayTips.showToastWithResource(activityContext.getActivity(), "bdp_paycenter_tips_un_opay_channel_version");
        }

    }

    /**
     * Fails when any argument is null; the tip can only be shown when the context itself is
     * present.
     */
    public final boolean checkPayArgs(PayOrder order, PayChannel channelList, ControllerStack activityContext)
    {
        if (order == null || channelList == null || activityContext == null)
        {
            if (activityContext != null)
            {
                PayTips.showUnorderTip(activityContext.getActivity());
            }
            return false;
        }
        return true;
    }

    public PayHomeFlow getHost()
    {
        return host;
    }

    /**
     * Does nothing when no flow is tracked; otherwise logs, resets and forgets it.
     */
    public void cancelCurrentFlow()
    {
        if (currentFlow != null)
        {
            String object = String.valueOf(currentFlow);
            Logger2.debug(PayFlowManager.class, "destory mPayFlow " + object);
            currentFlow.reset();
            currentFlow = null;
        }
    }

    /**
     * Passing the flow that is already current resets it, then tracks it again.
     */
    public final void setCurrentFlow(PayFlow current)
    {
        cancelCurrentFlow();
        currentFlow = current;

    }

    /**
     * The base create returns null; each registered entry overrides it with a concrete flow.
     */
    public static class ChannelFactory
    {
        public PayFlow create()
        {
            return null;
        }
    }
}
