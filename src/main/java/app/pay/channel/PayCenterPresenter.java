/*
 * Loads the payment channels, filters them for the current order, decides where the recommended
 * channel goes, and asks the page to redraw once activity notices are loaded. loadChannels
 * receives the result and passes it to applyResult. applyResult sets the current, default and
 * channel fields, builds displayList and calls fetchActivityList. The completion of
 * fetchActivityList calls reloadFlow on the page. A failed load shows a tip on the page instead,
 * with empty text when the user cancelled. clearState drops all of this state.
 */
package app.pay.channel;

import pay.cashier.flow.PayHomeFlow;
import app.pay.channel2.PayChannel;
import app.pay.channel2.PayChannelFilter;
import app.pay.channel2.PayChannelGroup;
import app.pay.model.ResultCodes;
import app.paycenter.ui.PayCenterController;
import app.pay.notice.NoticeLoader;
import app.util2.ResourceUtil;

import com.baidu.platformsdk.ICallback;

import java.util.ArrayList;
import java.util.List;

public class PayCenterPresenter {
    /**
     * The failure path casts this to PayCenterController, so that path needs the page to be one.
     */
    public PayHomeFlow page;
    public PayChannel currentChannel;
    public PayChannel defaultChannel;
    public List<PayChannel> channels;
    public List<PayChannel> displayList;

    public PayCenterPresenter(PayHomeFlow page) {
        this.page = page;
    }

    public void loadChannels() {
        PayChannelFilter.loadChannels(page.getContext(), new ICallback<PayChannelGroup>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayChannelGroup result) {
                if (resultCode == 0) {
                    applyResult(result);
                } else {
                    String text;
                    if (ResultCodes.isUserCancelled(resultCode)) {
                        text = "";
                    } else {
                        text = ResourceUtil.getStringByName(page.getContext(),
                                "bdp_paycenter_tips_paychannel_get_fail");
                    }
                    ((PayCenterController) page).showLoadingTip(text);
                }
            }
        });
    }

    public final void applyResult(PayChannelGroup result) {
        setCurrentChannel(result.getSelectedChannel());
        setDefaultChannel(filterChannel(result.getDefaultChannel()));
        setChannels(filterChannels(result.getChannels()));
        // The recommended channel moves to the front of the channel list unless there is order
        // info and activities are enabled. Example: without order info it is inserted at index 0
        // and defaultChannel becomes null. With order info and activities on, it stays separate.
        if (!(page.hasOrderInfo() && isActivityEnabled()) && getDefaultChannel() != null) {
            // 充值中心的推荐渠道
            // 1、如果是充值模式，那么推荐渠道放到渠道列表首位
            // 2、如果是游戏支付且活动可用，推荐渠道不放入渠道列表
            // 3、如果是游戏支付且活动不可用，按充值处理
            getChannels().add(0,getDefaultChannel());
            setDefaultChannel(null);
        }
        // 构建displayList
        buildDisplayList();
        // 获取活动通知
        fetchActivityList();
    }

    // 加载活动信息，完成后刷新页面
    public final void fetchActivityList() {
        // The callback ignores its result code, so the page reloads whether or not the notices
        // loaded.
        new NoticeLoader().load(page, getDisplayList(), new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object result) {
                refreshPage();
            }
        });
    }

    public final void refreshPage() {
        page.reloadFlow();
    }

    /**
     * Without order info a game-card channel is dropped. Any other channel is kept only if
     * isMo9PayValid accepts it for the order's total price.
     */
    public final PayChannel filterChannel(PayChannel payChannel) {
        if (payChannel == null) {
            return null;
        }
        if (!page.hasOrderInfo() && PayChannelFilter.isGameCardPay(page.getContext(), payChannel)) {
            return null;
        }
        if (PayChannelFilter.isMo9PayValid(page.getContext(), payChannel, page.getOrderInfo()
                .getTotalPriceCent())) {
            return payChannel;
        } else {
            return null;
        }
    }

    /**
     * Applies the same tests as filterChannel to each entry and keeps the survivors in their
     * original order in a new list, which may be empty.
     */
    public final List<PayChannel> filterChannels(List<PayChannel> channels) {
        if (channels == null) {
            return null;
        }
        List<PayChannel> filteredChannels = new ArrayList<PayChannel>();
        for (int i = 0; i < channels.size(); i++) {
            PayChannel payChannel = channels.get(i);
            if (!page.hasOrderInfo() && PayChannelFilter.isGameCardPay(page.getContext(), payChannel)) {
                continue;
            }
            if (PayChannelFilter.isMo9PayValid(page.getContext(), payChannel, page.getOrderInfo()
                    .getTotalPriceCent())) {
                filteredChannels.add(payChannel);
            }
        }

        return filteredChannels;
    }

    public boolean isActivityEnabled() {
        return NoticeLoader.checkFlag(page.getContext());
    }

    public void setCurrentChannel(PayChannel currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void setDefaultChannel(PayChannel defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public void setChannels(List<PayChannel> channels) {
        this.channels = channels;
    }

    public final void buildDisplayList() {
        // Rebuilt from scratch each time, with the default channel first. Example: default A with
        // channels [B, C] gives [A, B, C]. When applyResult has already moved A into the channels,
        // the result is the same list with A appearing once.
        displayList = new ArrayList<PayChannel>();
        if (getDefaultChannel() != null) {
            displayList.add(getDefaultChannel());
        }
        if (getChannels() != null && !getChannels().isEmpty()){
            displayList.addAll(getChannels());
        }
    }

    public PayChannel getCurrentChannel() {
        return currentChannel;
    }

    public PayChannel getDefaultChannel() {
        return defaultChannel;
    }

    public List<PayChannel> getChannels() {
        return channels;
    }

    public List<PayChannel> getDisplayList() {
        return displayList;
    }

    /**
     * The lists are cleared before the fields are nulled, which also empties them for any holder
     * of the same reference, such as PayChannelView, whose channels field is the presenter's list.
     */
    public void clearState() {
        currentChannel = null;
        defaultChannel = null;
        if (channels != null) {
            channels.clear();
            channels = null;
        }
        if (displayList != null) {
            displayList.clear();
            displayList = null;
        }
    }

    /**
     * True exactly in the case where applyResult left the default channel out of the list: order
     * info present, a default channel kept, and activities enabled.
     */
    public boolean isRecommendVisible() {
        if (!page.hasOrderInfo()) {
            return false;
        }
        if (getDefaultChannel() == null) {
            return false;
        }
        if (!isActivityEnabled()) {
            return false;
        }
        return true;
    }

}
