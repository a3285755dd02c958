/*
 * Full-screen auto-sign panel that loads the sign channels from the server, lets the user pick one
 * and requests a sign for it. For the Alipay channel it hands off to Alipay authorization, and for
 * the others it queries the sign result from the server. The host sets the param, channel auth and
 * panel type, then calls loadChannels or startSignWithChannel, and show. Terminating paths go
 * through finishWithResult, which notifies PaySignManager, fades and removes the view, then
 * finishes the activity. failSign instead keeps the panel open and restores the button whenever
 * the panel type is not "NONE". The aliPayErrorClose flag is shared with RestartCheckRunnable so
 * that a return from Alipay without a callback still triggers a server query.
 */
package com.baidu.poly3.widget.autosign;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.error.PolyException;
import com.baidu.poly3.error.PolySimpleException;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.module.staydialog.StayDialogController;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.PayStatus;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.statistics.StatisticsTimer;
import com.baidu.poly3.util.DensityUtil;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.check.PayOrderChecker;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.PolyFrameLayout;
import com.baidu.poly3.widget.ProgressButton;
import com.baidu.poly3.widget.SignPopupWindow;
import com.baidu.poly3.widget.activity.PolyAutoSignActivity;
import com.baidu.poly3.widget.duvip.RunTextView;
import com.baidu.poly3.widget.toast.ToastHandle;
import com.baidu.poly3.widget.toast.ToastManager;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动签约页面<br/>
 */
public class AutoSignView extends FrameLayout implements View.OnClickListener {


    /**
     * Built only on the first showPopup call; later calls show the same instance, so its message
     * and dismiss listener stay as first set. It is package-private so DismissPopupClickListener
     * can close it.
     */
    SignPopupWindow popupWindow;


    /**
     * 可用的支付渠道
     */
    ChannelEntity[] channels;


    /**
     * 跳转支付宝签约期间为true，页面恢复时据此查询签约结果
     */
    private volatile boolean aliPayErrorClose = false;


    /**
     * title
     */
    private TextView mTitleText;
    /**
     * 标题提示：开通试用
     */
    private String titlePrompt = "开通试用";
    /**
     * 签约按钮文案：立即开通
     */
    private String buttonText = "立即开通";
    /**
     * 渠道列表生成的view
     */
    private LinearLayout channelListView;

    /**
     * 签约按钮
     */
    private ProgressButton signButton;
    /**
     * 中间内容
     */
    private LinearLayout midContent;
    /**
     * 试用价格
     */
    private RelativeLayout priceLayout;
    /**
     * requestChannelList sets it to a price of 0 whenever the server's showAmountFlag is true.
     */
    private RunTextView priceText;

    /**
     * 其他提示信息
     */
    private FrameLayout tipContent;
    private TextView tipText;

    /**
     * Panel container whose height HeightAnimatorUpdateListener drives and over which the "签约中"
     * toast is shown from the sign button; package-private for that listener.
     */
    PolyFrameLayout channelBoard;
    /**
     * 签约中的loading view
     */
    private SignLoadingView loadingView;

    /**
     * loading
     */
    private ToastHandle loadingToast;

    /**
     * 渠道选项弹出
     */
    private RelativeLayout popView;
    /**
     * Dimming layer behind the panel, faded to 0.65 alpha in showPanel and back to 0 in detach,
     * both over 240 ms.
     */
    private View maskView;
    /**
     * 滑入动画
     */
    private Animation slideInAnim;
    /**
     * 滑出动画
     */
    Animation slideOutAnim;

    private PolyParam polyParam;
    /**
     * "NONE" makes a failed sign end the activity; any other value, null included, keeps the panel
     * open for a retry (see hasPanelType and failSign).
     */
    private String panelType;
    /**
     * Must be set before a sign response selects the Alipay path, because signWithAli calls it
     * directly.
     */
    private IChannelAuth channelAuth;

    /**
     * Created lazily by getStayDialogController; requestChannelList feeds it the server's
     * closeDialog config, which decides whether the close button shows the dialog.
     */
    private StayDialogController stayDialogController;


    /**
     * Inflates the layout and binds all views at once; setPolyParam (or loadChannels) must still
     * run before any request, since requests read the param through getPolyParam.
     */
    public AutoSignView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Clears the Alipay flag first, so that a pending RestartCheckRunnable cannot start a second
     * query. It then covers the whole view with a query toast, and SignQueryCallback either
     * finishes or fails the sign.
     */
    final void startSignCheck() {
        setAliPayErrorClose(false);
        showLoadingToast("查询中", this);
        PayOrderChecker.checkSignResult(getPolyParam(), new SignQueryCallback(this));
    }


    /**
     * The mask fades and the view is removed after 240 ms, the activity finishes after 480 ms, so
     * removal comes before finish; statistics are flushed at once.
     */
    private void exitAndReport() {
        detach();
        postDelayed(new FinishActivityRunnable(this), 480);
        StatisticsReporter.flush("TYPE_AUTO_SIGN");
    }


    /**
     * True for every value except "NONE", including null when setPanelType was never called.
     */
    private boolean hasPanelType() {
        return !"NONE".equals(panelType);
    }


    /**
     * 刷新渠道列表
     */
    final void refreshChannelList() {
        // Rebuilds every item view from the channels array so that a selection change is redrawn;
        // with a null or empty array the current list is left untouched.
        if (channels != null && channels.length > 0) {
            channelListView.removeAllViews();

            for (ChannelEntity channel : channels) {
                ChannelItemView itemView = new ChannelItemView(getContext());
                // Each item gets its own listener bound to its entity, which ChannelSelectListener
                // marks as the single selected channel.
                itemView.bind(channel, new ChannelSelectListener(this, channel));
                channelListView.addView(itemView);
            }
        }
    }

    /**
     * Only the sign button and the close button route clicks to onClick, which tells them apart by
     * view id.
     */
    private void initViews() {
        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);

        LayoutInflater.from(getContext()).inflate(R.layout.poly_view_auto_sign_channel_list, this);
        popView = findViewById(R.id.poly_channel_pop_view);
        mTitleText = findViewById(R.id.poly_sign_title_text);
        channelBoard = findViewById(R.id.poly_channel_board);
        loadingView = findViewById(R.id.poly_sign_loading);
        maskView = findViewById(R.id.poly_sign_bg_view);
        channelListView = findViewById(R.id.channel_list_view);
        signButton = findViewById(R.id.poly_sign_button);
        midContent = findViewById(R.id.poly_sign_mid_content);
        priceLayout = findViewById(R.id.poly_sign_price_layout);
        priceText = findViewById(R.id.poly_sign_price_text);
        tipContent = findViewById(R.id.poly_sign_tip_content);
        tipText = findViewById(R.id.poly_sing_tip_text);
        signButton.setOnClickListener(this);
        findViewById(R.id.poly_sign_close_button).setOnClickListener(this);
    }


    /**
     * 显示渠道选择
     */
    private void showPanel() {
        // Content stays hidden and the button disabled with a spinner until requestChannelList
        // succeeds and resetSignButton reverses all three.
        midContent.setVisibility(GONE);
        loadingView.startLoading();
        //按钮进入loading状态
        signButton.setEnable(false);

        popView.setVisibility(VISIBLE);
        popView.startAnimation(slideInAnim);

        maskView.setVisibility(VISIBLE);
        maskView.setAlpha(0f);
        maskView.animate().alpha(0.65f).setDuration(240).start();

        slideInAnim.setAnimationListener(new AnimationEndListener(this));

        startButtonLoading();
    }

    /**
     * 恢复按钮默认状态，可重新签约
     */
    private void resetSignButton() {
        // buttonText has by then been replaced with the server's buttonPrompt, if present, so a
        // reset button shows the server's label rather than the default.
        loadingView.hideLoading();
        signButton.stopLoading();

        signButton.setText(buttonText);
        signButton.setEnable(true);
        midContent.setVisibility(View.VISIBLE);
    }

    /**
     * 签约点击后进入loading状态
     */
    private void startButtonLoading() {
        signButton.startLoading();
    }


    /**
     * The channel is written into the user params before the request so it travels with it; an
     * empty string is sent when no channel is selected.
     */
    private void requestSign(final String payChannel) {
        getPolyParam().getUserParams().putString("payChannel", payChannel);
        PayHttpClient.getInstance().requestAutoSign(getPolyParam(), new Callback<JSONObject>() {
            @Override
            public void onError(Throwable e, int errNo, String msg) {
                StatisticsTimer.endTiming("4");
                StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR)
                        .putParam("errMsg",
                                new PolyException("autoSign error --> " + msg, e).getFullMessage()));
                Logger.d("AutoSignTag", "callToSign#e:" + e.getMessage() + ",errNo:" + errNo + ",msg:" + msg);
                dismissToast();
                // The user sees only msg, while the errNo and msg pair becomes the result message
                // reported with code 20002.
                showErrorTips(20002, "errNo:" + errNo + ",msg:" + msg, msg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                StatisticsTimer.endTiming("4");
                StatisticsTimer.markEvent("205");

                Logger.d("AutoSignTag", "callToSign#json:" + result.toString());
                dismissToast();

                String signLogicType = result.optString("signLogicType", "");
                String signInfo = result.optString("signInfo", "");
                // Only logic type "SING_TO_CHANNLE" with channel "BAIDU-ALIPAY-WISE" goes on to
                // Alipay. Any other response queries the sign result from the server.
                if ("SING_TO_CHANNLE".equals(signLogicType) && "BAIDU-ALIPAY-WISE".equals(payChannel)) {
                    signWithAli(signInfo);
                } else {
                    startSignCheck();
                }
            }

        });
    }


    /**
     * 签约-支付宝
     */
    private void signWithAli(String signInfo) {

        if (!InstallUtils.isAliPayInstalled(getContext())) {
            ToastUtil.showSimple(getContext(), "未安装支付宝");
            failSign(1, 20004, "not install ali pay");
            return;
        }

        // Set before launching Alipay so that, if the user returns without a callback, onRestart's
        // delayed check queries the server; the success callback clears it again.
        setAliPayErrorClose(true);
        // The cast requires the view to have been created with an Activity context.
        channelAuth.aLiAuth((Activity) getContext(), signInfo, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger.d("AutoSignTag", "signToAli#onSuccess:" + result.toString());
                setAliPayErrorClose(false);
                handleAliResult(result);
            }
        });
    }


    /**
     * 请求日常签约的相关信息
     */
    private void requestChannelList() {
        PayHttpClient.getInstance().requestSignChannels(getPolyParam(), new Callback<JSONObject>() {
            @Override
            public void onError(Throwable e, int errNo, String msg) {

                Logger.d("AutoSignTag", "requestChannelList:e:" + e.getMessage() + ",errNo:" + errNo + ",msg:" + msg);
                // A later error is ignored once an earlier load has produced channels, so a
                // working list is kept instead of showing an error.
                if (channels != null) {
                    return;
                }
                StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR)
                        .putParam("errMsg",
                                new PolyException("gatewaylist error --> " + msg, e).getFullMessage()));
                showErrorTips(20001, "errNo:" + errNo + ",msg:" + msg, msg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Logger.d("AutoSignTag", "requestChannelList onSuccess result=" + result.toString());

                // Missing keys fall back to the same defaults the fields start with, so title and
                // button never end up empty from an absent field.
                titlePrompt = result.optString("titlePrompt", "开通试用");
                mTitleText.setText(titlePrompt);

                buttonText = result.optString("buttonPrompt", "立即开通");

                //价格
                if (result.optBoolean("showAmountFlag", false)) {
                    priceLayout.setVisibility(View.VISIBLE);
                    priceText.setShowPrice(0L);
                } else {
                    priceLayout.setVisibility(View.GONE);
                }

                JSONArray jsonArray = result.optJSONArray("signChannels");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // JSONArray.optJSONObject returns null for an entry that is not an object, so
                    // ChannelEntity can receive null here.
                    ChannelEntity[] entities = new ChannelEntity[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject object = jsonArray.optJSONObject(i);
                        entities[i] = new ChannelEntity(object);
                    }
                    channels = entities;
                    refreshChannelList();

                    //提示信息
                    String tip = result.optString("signPromptData", "");
                    if (!TextUtils.isEmpty(tip)) {
                        tipContent.setVisibility(VISIBLE);
                        tipText.setText(tip);
                    } else {
                        tipText.setVisibility(GONE);
                    }

                    //文案
                    JSONObject closeDialog = result.optJSONObject("closeDialog");
                    getStayDialogController().setCloseDialogConfig(closeDialog);

                    // Channels, tip and button text are ready at this point, so the spinner from
                    // showPanel gives way to the content.
                    resetSignButton();

                    // Must follow the price and tip visibility changes above, because the target
                    // height counts only sections that are visible.
                    animatePanelHeight();
                    StatisticsTimer.markEvent("204");
                    StatisticsTimer.startTiming();

                } else {
                    // An empty or missing signChannels array takes the error path, which ends in
                    // an error tip unless channels were already loaded.
                    onError(new PolySimpleException("channelList is null"), -1, "request channelList payChannels is null");
                    Logger.info("requestChannelList channelList is null");
                }
            }
        });
    }


    /**
     * Animates the board from a fixed start height to one sized for its visible sections, all in
     * dp converted to pixels. Example: price shown, tip hidden, two channels gives 44+50+97+2×52 =
     * 295 dp, inside the range from 146 dp (title, one channel, bottom) to 445 dp (everything with
     * four channels). The animation therefore runs from 157+94 = 251 dp up to 295 dp in 100 ms.
     * With both sections and six channels the total of 549 dp is capped at 445 dp.
     */
    private void animatePanelHeight() {
        final int titleHeight = DensityUtil.dp2px(getContext(), 44f);
        final int priceHeight = DensityUtil.dp2px(getContext(), 97f);
        final int tipHeight = DensityUtil.dp2px(getContext(), 46f);

        final int bottomHeight = DensityUtil.dp2px(getContext(), 50f);
        final int singleChannelHeight = DensityUtil.dp2px(getContext(), 52f);

        int minHeight = DensityUtil.dp2px(getContext(), 157f);
        int baseHeight = titleHeight + bottomHeight;
        int currHeight = baseHeight;
        if (priceLayout != null && priceLayout.getVisibility() == View.VISIBLE) {
            currHeight += priceHeight;
        }
        if (tipContent != null && tipContent.getVisibility() == View.VISIBLE) {
            currHeight += tipHeight;
        }
        if (channels != null && channels.length > 0) {
            for (ChannelEntity item : channels) {
                currHeight += singleChannelHeight;
            }
        }

        //保证至少放得下一项渠道
        int minValue = titleHeight + singleChannelHeight + bottomHeight;
        //动画起始高度
        minHeight += baseHeight;

        //算出实际的高度值，但不应超出含价格、提示及四项渠道的高度
        int baseValue = minHeight;
        baseHeight = titleHeight + priceHeight + tipHeight + bottomHeight + (singleChannelHeight * 4);
        currHeight = Math.min(currHeight, baseHeight);
        currHeight = Math.max(currHeight, minValue);

        // The start is always 251 dp, whatever height the board currently has.
        ValueAnimator animator = ValueAnimator.ofInt(baseValue, currHeight);
        animator.addUpdateListener(new HeightAnimatorUpdateListener(this));
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();

    }

    /**
     * Clearing the handle after dismissal means each toast is dismissed through this method once.
     */
    public void dismissToast() {
        ToastManager.dismiss(loadingToast);
        loadingToast = null;
    }


    /**
     * Only starts the entry animation and loading state; the data itself comes from loadChannels
     * or startSignWithChannel.
     */
    public void show() {
        showPanel();
    }


    public void detach() {
        maskView.animate().alpha(0f).setDuration(240).start();
        // Delayed by the same 240 ms as the mask fade, so the view is removed once the fade has
        // finished.
        postDelayed(new RemoveViewRunnable(this), 240);
    }

    public PolyParam getPolyParam() {
        return polyParam;
    }

    /**
     * Returns the first channel whose select state is 1, or null if the list is null, empty or has
     * none selected; onClick then sends an empty channel.
     */
    public ChannelEntity getSelectEntity() {
        if (channels == null || channels.length == 0) {
            return null;
        }
        for (ChannelEntity item : channels) {
            if (item.getSelectState() == 1) {
                return item;
            }
        }
        return null;
    }

    public StayDialogController getStayDialogController() {
        if (stayDialogController == null) {
            stayDialogController = new StayDialogController();
        }
        return stayDialogController;
    }

    /**
     * The sign button reports the confirm event and signs with the selected channel. The close
     * button shows the stay dialog when its config asks for it, and otherwise cancels with status
     * 2 and code 30002.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.poly_sign_button == id) {
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_DIALOG_CONFIRM)
                    .putParam("type", 2)
                    .putParam("panelType", LifeEventController.getInstance().getAutoSignPanelType(polyParam)));

            StatisticsTimer.endTiming("3");

            ChannelEntity entity = getSelectEntity();
            String payChannel = entity != null ? entity.getPayChannel() : "";
            // This toast covers only the channel board, while the query and direct-sign toasts
            // cover the whole view.
            showLoadingToast("签约中", channelBoard);
            startButtonLoading();
            requestSign(payChannel);
        } else if (R.id.poly_sign_close_button == id) {
            if (getStayDialogController().needShow()) {
                getStayDialogController().showDialog(getContext(), new StayDialogCallback(this));
            } else {
                finishWithResult(2, 30002, "");
            }
        }
    }


    /**
     * The 200 ms delay lets an Alipay callback that arrives in that window clear the flag, in
     * which case RestartCheckRunnable makes no query.
     */
    public void onRestart() {
        Logger.d("AutoSignTag", "onRestart");
        popView.postDelayed(new RestartCheckRunnable(this), 200);
    }


    public void setAliPayErrorClose(boolean flag) {
        this.aliPayErrorClose = flag;
    }


    public void setChannelAuth(IChannelAuth channelAuth) {
        this.channelAuth = channelAuth;
    }


    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }


    public void setPolyParam(PolyParam polyParam) {
        this.polyParam = polyParam;
    }


    public boolean isAliPayErrorClose() {
        return aliPayErrorClose;
    }


    /**
     * With a message, the popup is shown and the sign ends with status 1 only when it is
     * dismissed; with an empty message it ends at once.
     */
    private void showErrorTips(int errorCode, String internalMsg, final String popMsg) {
        if (!TextUtils.isEmpty(popMsg)) {
            showPopup(popMsg, new PopupDismissListener(this, errorCode, internalMsg));
        } else {
            finishWithResult(1, errorCode, internalMsg);
        }
    }


    /**
     * A null result or any code other than the two known ones counts as a failure, with status 1
     * and code 20005.
     */
    private void handleAliResult(JSONObject result) {
        if (result != null && TextUtils.equals(result.optString("code"), PayStatus.AliAuth.SUCCESS)) {
            finishSign(10001, "");
        } else if(result != null && TextUtils.equals(result.optString("code"), PayStatus.AliAuth.CANCEL)) {
            failSign(2, 30003, "cancel back from ali pay");
        } else {
            failSign(1, 20005, "fail back from ali pay");
        }
    }

    final void finishSign(int code, String msg) {
        finishWithResult(0, code, msg);
    }


    /**
     * Status 0 means success, 2 cancel and 1 failure. Only success and cancel send their own
     * statistics event, but every status reaches PaySignManager before the view exits.
     */
    final void finishWithResult(int resultStatus, int code, String msg) {
        if (resultStatus == 0) {
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_RESULT_SUCCESS)
                    .putParam("type", 2)
                    .putParam("panelType", LifeEventController.getInstance().getAutoSignPanelType(polyParam)));
        } else if (2 == resultStatus) {
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_RESULT_CANCEL)
                    .putParam("type", 2)
                    .putParam("panelType", LifeEventController.getInstance().getAutoSignPanelType(polyParam)));
        }
        PaySignManager.getInstance().notifyAutoSignResult(resultStatus, code, msg, null);
        exitAndReport();
    }


    /**
     * When panelType is "NONE" the failure ends the activity; otherwise the status and code are
     * not reported and the user may sign again.
     */
    final void failSign(int resultStatus, int code, String msg) {
        if (hasPanelType()) {
            //有面板时停留在页面，恢复按钮以便重新签约
           resetSignButton();
        } else {
            finishWithResult(resultStatus, code, msg);
        }
    }


    /**
     * The param is set first because requestChannelList reads it through getPolyParam.
     */
    public void loadChannels(PolyParam param) {
        setPolyParam(param);
        requestChannelList();
    }


    /**
     * Skips the channel list and signs directly with the given channel, using the same response
     * handling as the sign button.
     */
    public void startSignWithChannel(PolyParam param, String channel) {
        setPolyParam(param);
        showLoadingToast("签约中", this);
        requestSign(channel);
    }


    /**
     * An empty message falls back to the default loading text; the handle is kept in loadingToast
     * so dismissToast can close it.
     */
    public void showLoadingToast(String msg, ViewGroup viewGroup) {
        if (TextUtils.isEmpty(msg)) {
            msg = "加载中";
        }

        FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpParams.gravity = Gravity.CENTER;

        loadingToast = ToastManager.showLoading(viewGroup, lpParams, msg, -1L);
    }


    /**
     * An empty tipMsg falls back to the error resource string. If the activity is finishing, the
     * popup is skipped and the listener runs directly, so the failure is still reported.
     */
    private void showPopup(String tipMsg, SignPopupWindow.PopupDismissListener listener) {
        if (TextUtils.isEmpty(tipMsg)) {
            tipMsg = getResources().getString(R.string.poly_error_tips);
        }
        View contentView;
        if (popupWindow == null) {
            contentView = View.inflate(getContext(), R.layout.default_pop_window, null);
            TextView title = contentView.findViewById(R.id.pop_title);
            //初始化PopUpwindow(相关属性控制)
            title.setText("签约失败");
            TextView button = contentView.findViewById(R.id.pop_button);
            TextView message = contentView.findViewById(R.id.pop_tips);
            message.setText(tipMsg.trim());
            popupWindow = new SignPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setClippingEnabled(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            button.setOnClickListener(new DismissPopupClickListener(this));

            popupWindow.setPopupDismissListener(listener);
        }
        // The cast requires the context to be a PolyAutoSignActivity.
        PolyAutoSignActivity activity = (PolyAutoSignActivity) getContext();
        if (!activity.isFinishing()) {
            View rootView = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            listener.onDismiss();
        }
    }

}
