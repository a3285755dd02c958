/*
 * Shared base for a payment flow. The manager injects context, order, channel list, callback and
 * config through the setters, then calls checkAndExecute, which runs execute only when the
 * subclass's isReady passes. Subclasses report outcomes through the startPay variants, which
 * create a PayProcess, start its polling and upload a result tag. State is held in public fields
 * that subclasses read directly.
 */
package pay.channel.flow;

import app.res.ResourceIds;

import android.widget.Toast;

import app.ui.controller.ControllerStack;
import app.pay.channel2.PayChannel;
import app.pay.channel2.PayItem;
import app.pay.model.ActionBundle;
import app.pay.model.ChannelInfo;
import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.pay.flow.PayProcess;
import app.pay.flow.PayResultState;
import app.tracking.TagRecord;
import app.tracking.TagUploader;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.List;

/**
 * Base class for pay action flows.
 * Custom pay operations are created by extending this.
 */
abstract public class PayFlow
{
    public ControllerStack activityContext;
    public ActionBundle payConfig;
    public ChannelInfo payRequest;
    public PayOrder payParams;
    public ChannelItem payCallback;
    public PayFlowManager flowManager;
    /**
     * Set through setAmount by the manager; submitPayParams copies it into the order's ratio.
     */
    public long amount;
    /**
     * Associated client channel with this flow, usually retrieved from channel list.
     */
    public PayItem<?> payChannel;
    public PayChannel channelList;

    /**
     * Replaced on every startPay variant, so only the latest result process is referenced.
     */
    public PayProcess payTask;


    public PayFlow()
    {
    }

    /**
     * Returns the first item whose name equals id, or null for a null or empty list or no match.
     * id must not be null since equals is called on it.
     */
    public PayItem<?> findChannel(String id)
    {
        if (channelList == null) return null;
        List<PayItem<?>> items = channelList.getItems();
        if (items.size() == 0) return null;
        for (int i = 0; i < items.size(); i++)
        {
            if (id.equals(items.get(i).getName()))
            {
                return items.get(i);
            }

        }
        return null;
    }

    /**
     * Called by PayFlowManager when this flow is replaced or destroyed; this base version does
     * nothing.
     */
    public void reset()
    {
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public void setActivityContext(ControllerStack mActivityContext)
    {
        this.activityContext = mActivityContext;
    }

    public void setChannelList(PayChannel channelList)
    {
        this.channelList = channelList;
    }

    public void setFlowManager(PayFlowManager manager)
    {
        this.flowManager = manager;
    }

    public void setPayConfig(ActionBundle config)
    {
        payConfig = config;
    }

    public void setPayRequest(ChannelInfo payRequest)
    {
        this.payRequest = payRequest;
    }

    public void setPayParams(PayOrder payParams)
    {
        this.payParams = payParams;
    }

    public void setPayCallback(ChannelItem callback)
    {
        payCallback = callback;
    }

    /**
     * Runs the flow specific pay operation once the channel check passed.
     */
    public abstract void execute();

    public abstract boolean isReady();

    /**
     * payChannel must be set first: both the result type and the tag's method come from it.
     */
    public void startPay(PayResultState state, String message, String reason)
    {
        payTask = new PayProcess(this, activityContext, state, payParams, channelList, payChannel.getType(),
                message, reason);
        payTask.startPolling();
        showPayResult(state, message, payChannel.getSubtitle());
    }

    /**
     * Uses the given type in place of the channel's own, but still reads payChannel for the tag
     * subtitle.
     */
    public void startPayWithType(PayResultState state, String message, String reason, int type)
    {
        payTask = new PayProcess(this, activityContext, state, payParams, channelList, type, message, reason);
        payTask.startPolling();
        showPayResult(state, message, payChannel.getSubtitle());
    }

    /**
     * Needs no channel: passes a null list and type 30, and tags with actionReason instead of a
     * channel subtitle.
     */
    public void startPayWithReason(PayResultState state, String message, String reason, String actionReason)
    {
        payTask = new PayProcess(this, activityContext, state, payParams, null, 30, message, reason);
        payTask.startPolling();
        showPayResult(state, message, actionReason);
    }

    /**
     * Receives allowTopup from startFactoryPay; this base version ignores it.
     */
    public void setRunning(boolean running)
    {

    }

    /**
     * method is the channel subtitle or the caller's action reason, depending on which startPay
     * variant called.
     */
    public void showPayResult(PayResultState state, String reason, String method)
    {
        // tag code depends on whether the order is priced
        int actionCode;
        if (payParams.isPriced())
        {
            actionCode = 57;
        } else
        {
            actionCode = 58;
        }
        TagUploader.enqueue(activityContext.getActivity(),
                TagRecord.create(actionCode).setStatus(state, reason, method));
    }

    public ActionBundle getPayConfig()
    {
        return payConfig;
    }

    public ControllerStack getActivityContext()
    {
        return activityContext;
    }

    public void notifyPaySubmitted()
    {
        // Reads the order the activity was started with from its intent extra "order" and returns
        // it with code -3003 and the submit message.
        PayOrderInfo order = activityContext.getActivity().getIntent().getParcelableExtra("order");
        String message = activityContext.getActivity().getString(
                ResourceIds.getStringId(activityContext.getActivity(), "bdp_passport_pay_submit"));

        activityContext.finishWithResult(-3003, message, order);

    }

    public void submitPayParams()
    {
        payParams.setRatio(amount);

    }

    /**
     * A failed readiness check only shows a toast; execute is skipped and nothing else is
     * reported.
     */
    public void checkAndExecute()
    {
        if (!isReady())
        {
            Toast.makeText(activityContext.getActivity(), ResourceIds
                    .getStringId(activityContext.getActivity(), "bdp_paycenter_channel_check_fail"), Toast.LENGTH_SHORT)
                    .show();
        } else
        {
            execute();
        }
    }
}
