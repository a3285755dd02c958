/*
 * Turns the raw channel list from PayConfigLoader into a PayChannelGroup for the pay screen.
 * loadChannels runs each removal filter in turn on the same mutable list, then takes out the
 * BaiduBeanPay channel as the selected one, and hands the remaining list to the caller through
 * MainThreadCallback. Every classification goes through isPayType, which compares a channel's
 * label with a fixed pay type name without regard to case. The removal filters depend on the
 * current login user from LoginManager, on the device CUID, or on the label alone.
 */
package app.pay.channel2;

import account.login.LoginManager;
import app.login.AccountInfo;
import app.sdk.login.MainThreadCallback;
import app.sdk.request.SdkSettings;
import app.util2.DeviceInfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

import java.util.List;

/**
 * Post filter which removes the payment channels that do not apply in the current context
 * and picks out the Baidu bean channel as the selected one.
 */

public final class PayChannelFilter {

    /**
     * Returns the first channel labelled BaiduBeanPay and removes it from the list, or returns
     * null if there is none. Removing inside the forward loop is harmless because the loop breaks
     * right away.
     */
    public static PayChannel extractBaiduBeanChannel(Context ctx, List<PayChannel> channelList) {
        PayChannel baidubeanChannel = null;
        for (int i = 0; i < channelList.size(); i++) {
            PayChannel pc = channelList.get(i);
            if (isPayType(ctx, "BaiduBeanPay", pc)) {
                baidubeanChannel = channelList.get(i);
                channelList.remove(i);
                break;
            }
        }
        return baidubeanChannel;
    }

    public static void loadChannels(final Context context, final ICallback<PayChannelGroup> callback) {
        new PayConfigLoader().loadPayChannels(context, new ICallback<List<PayChannel>>() {
            @Override
            public void onCallback(int status, String msg, List<PayChannel> result) {

                // Only a null result counts as failure; the loader's status code is not checked
                // here. A failure reaches the caller as status Integer.MIN_VALUE with a null
                // group.
                if (result != null) {
                    PayChannelGroup g = new PayChannelGroup();
                    // The filters change the list in place, and the selected channel is taken out
                    // last, so it is never also left in the group's channel list.
                    removeKubiPayChannels(context, result);
                    removeBean91Channels(context, result);
                    removeQuickAndYiBaoIfNoNetwork(context, result);
                    removeSdkBdPayChannels(context, result);
                    g.setSelectedChannel(extractBaiduBeanChannel(context, result));
                    deliverResult(context, g, result, callback);
                } else {
                    MainThreadCallback.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                }
            }
        });
    }

    /**
     * Stores the filtered list in the group and reports success (status 0) through
     * MainThreadCallback.wrap.
     */
    public static void deliverResult(Context context, PayChannelGroup group, List<PayChannel> channels, final ICallback<PayChannelGroup> callback) {
        group.setChannels(channels);
        MainThreadCallback.wrap(callback).onCallback(0, null, group);
    }

    public static boolean isKubiPay(Context context, PayChannel payChannel) {
        return isPayType(context, "KubiPay", payChannel);
    }

    public static boolean isBean91Pay(Context context, PayChannel payChannel) {
        return isPayType(context, "Bean91Pay", payChannel);
    }

    public static boolean isQuickPay(Context context, PayChannel payChannel) {
        return isPayType(context, "QuickPay", payChannel);
    }

    public static boolean isGameCardPay(Context context, PayChannel payChannel) {
        String payType = "GameCardPay";
        return isPayType(context, payType, payChannel);
    }

    public static boolean isYiBaoCashCardPay(Context context, PayChannel payChannel) {
        String payType = "YiBaoCashCardPay";
        return isPayType(context, payType, payChannel);
    }

    public static boolean isSDKBdPay(Context context, PayChannel payChannel) {
        String payType = "SDKBdPay";
        return isPayType(context, payType, payChannel);
    }

    public static boolean isFreeBaiduBean(Context ctx, PayChannel pc) {
        String payType = "FreeBaiduBean";
        return isPayType(ctx, payType, pc);
    }

    /**
     * A null channel or a null or empty label never matches. Otherwise the match ignores case, so
     * a label of "kubipay" matches "KubiPay".
     */
    public static boolean isPayType(Context context, String payValue, PayChannel payChannel) {
        if (payChannel == null) {
            return false;
        } else {
            String label = payChannel.getLabel();
            if (TextUtils.isEmpty(label)) {
                return false;
            } else {
                return payValue.equalsIgnoreCase(label);
            }
        }
    }

    /**
     * Channels that are not Mo9Pay always count as valid. A Mo9Pay channel is valid only if at
     * least one item has an end time at or after nowTime. For example, an item ending at 1000
     * still passes when nowTime is 1000. An item whose end time was never set keeps Long.MAX_VALUE
     * and always passes.
     */
    public static boolean isMo9PayValid(Context context, PayChannel payChannel, long nowTime) {
        List<PayItem<?>> items = payChannel.getItems();
        if (isPayType(context, "Mo9Pay", payChannel)) {

            for (int i = 0; i < items.size(); ++i) {
                PayItem paItem = items.get(i);
                if (paItem.getEndTime() >= nowTime) {
                    return true;
                }
            }
            return false;

        } else {
            return true;
        }
    }

    /**
     * Removes the Bean91Pay channels when the login type of the current user is 1.
     */
    public static void removeBean91Channels(final Context context, List<PayChannel> result) {
        final AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        // With no logged-in user, no channel is removed.
        if (loginUser == null) {
            return;
        }

        if (loginUser.getCredential().getType() == 1) {
            // Walking backwards keeps the unvisited indices stable after a removal. For example,
            // in [A, B91, B91] a forward loop would skip the second match once the first one
            // shifted down.
            for (int i = result.size() - 1; i >= 0; i--) {
                if (isBean91Pay(context, (PayChannel) result.get(i))) {
                    result.remove(i);
                }
            }
        }
    }

    /**
     * Removes the KubiPay channels when the login type of the current user is 2.
     */
    public static void removeKubiPayChannels(final Context context, List<PayChannel> result) {
        final AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        if (loginUser == null) {
            return;
        }

        if (loginUser.getCredential().getType() == 2) {
            for (int i = result.size() - 1; i >= 0; i--) {
                if (isKubiPay(context, (PayChannel) result.get(i))) {
                    result.remove(i);
                }
            }
        }
    }

    /**
     * Removes the quick pay and YiBao cash card channels when DeviceInfo.getCuid is empty.
     */
    public static void removeQuickAndYiBaoIfNoNetwork(final Context context, List<PayChannel> allPayChannels) {
        // A null or empty CUID means QuickPay and YiBaoCashCardPay channels are dropped.
        boolean isQuickValid = !TextUtils.isEmpty(DeviceInfo.getCuid(context));

        if (!isQuickValid) {
            for (int i = allPayChannels.size() - 1; i >= 0; i--) {
                if (isQuickPay(context, allPayChannels.get(i))
                        || isYiBaoCashCardPay(context, allPayChannels.get(i))) {
                    allPayChannels.remove(i);
                }
            }
        }
    }

    /**
     * Hands the SDKBdPay channels to SdkSettings and removes them from the list.
     */
    public static void removeSdkBdPayChannels(final Context context, List<PayChannel> result) {
        // Each match is passed to SdkSettings before it is removed. Because the loop runs from the
        // end, matches are passed in order of falling index, so the lowest-index match is passed
        // last.
        for (int i = result.size() - 1; i >= 0; i--) {
            final PayChannel item = result.get(i);
            if (isSDKBdPay(context, item)) {
                SdkSettings.getInstance().setCallbackInfo(item);
                result.remove(i);
            }
        }
    }

}
