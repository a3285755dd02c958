/*
 * Shows one VIP rights offer as a card that can be selected, unselected and expanded. setData or
 * bindEntity fills the views from a RightInfoEntity. A selector tap asks the
 * DuVipSelectionListener to apply the opposite selection, and the check icon changes only when the
 * price callback returns status 0. A detail-row tap animates the card height between 88dp and
 * 164dp and rotates the arrow. The checked state lives in the static isVipChecked, so all
 * instances share it.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageManager;
import com.baidu.poly3.payconfig.PayConfigStore;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.DensityUtil;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.PriceUtil;
import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.toast.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RightInfoView extends FrameLayout implements View.OnClickListener {

    private LinearLayout selectorLayout;

    private TextView titleView;

    private TextView priceView;

    private TextView priceUnitView;

    private ImageView selectIcon;

    private LinearLayout detailItemLayout;

    private ImageView arrowIcon;

    private LinearLayout assistContentLayout;

    private TextView assistTitleView;

    private View dotLineView;

    /**
     * Package-visible so HeightAnimatorListener can resize it on each frame.
     */
    FrameLayout itemContent;

    /**
     * Kept so toggleExpand can ignore taps while the previous animation is still running.
     */
    private ValueAnimator expandAnimator;

    // 第一次加载完数据后默认是折叠起来然后点击展开
    private boolean expanded;

    private Context mContext;

    private DuVipSelectionListener listener;

    private RightInfoEntity entity;

    /**
     * Set to true by setData when the entity arrives already selected, and nothing here resets it;
     * while it is true, selector taps show the close text instead of toggling.
     */
    private boolean preselected;

    /**
     * Static, so shared by every RightInfoView; bindEntity resets it from the entity, and a
     * successful selection callback overwrites it.
     */
    public static boolean isVipChecked;

    public RightInfoView(Context context) {
        this(context, null);
    }

    public RightInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Flips expanded first, then picks the direction from the new value. The first tap on a new
     * view animates 88dp to 164dp over 200 ms and turns the arrow from 0 to -180 degrees over 300
     * ms; the next tap reverses both.
     */
    private void toggleExpand() {
        // Drops the tap while the height animation runs, so expanded cannot fall out of step with
        // the animated height.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }

        expanded = !expanded;
        int startHeight;
        int endHeight;
        if (expanded) {
            StatisticsReporter.report(new StatisticsEvent("302"));

            startHeight = DensityUtil.dp2px(mContext, 88f);
            endHeight = DensityUtil.dp2px(mContext, 164f);
        } else {
            StatisticsReporter.report(new StatisticsEvent("303"));

            startHeight = DensityUtil.dp2px(mContext, 164f);
            endHeight = DensityUtil.dp2px(mContext, 88f);
        }

        expandAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        expandAnimator.addUpdateListener(new HeightAnimatorListener(this));
        expandAnimator.setDuration(200);
        expandAnimator.setInterpolator(new AccelerateInterpolator());
        expandAnimator.start();

        int startAngle;
        int endAngle;
        if (expanded) {
            startAngle = 0;
            endAngle = -180;
        } else {
            startAngle = -180;
            endAngle = 0;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(startAngle, endAngle, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());

        arrowIcon.startAnimation(rotateAnimation);
    }

    /**
     * Asks the listener to apply the opposite of the shared checked state, and changes nothing
     * itself until the callback reports status 0. Does nothing without a listener or a bound
     * entity.
     */
    private void toggleVipSelection() {
        if (listener == null || entity == null) {
            return;
        }

        final boolean select = !isVipChecked;
        listener.requestSelect(select, new CalculatePriceCallBack() {
            @Override
            public void onResult(Data data) {
                // A null result is ignored: the icon and state stay as they were and neither
                // listener method is called.
                if (data == null) {
                    return;
                }
                switch (data.statusCode) {
                    case 0:
                        // Applies the requested selection, so the result does not depend on
                        // isVipChecked when the callback arrives.
                        isVipChecked = select;
                        entity.isSelected = isVipChecked ? 1 : 0;
                        selectIcon.setImageResource(isVipChecked ? R.drawable.poly_sdk_vip_checked :
                                R.drawable.poly_sdk_vip_unchecked);
                        listener.onSelectSuccess();
                        break;
                    // Status 1 and every other non-zero status are handled alike: the listener
                    // gets the code and message, and the icon stays unchanged.
                    case 1:
                        listener.onSelectFailed(data.statusCode, data.message);
                        break;
                    default:
                        listener.onSelectFailed(data.statusCode, data.message);
                        break;
                }
            }
        });
    }

    /**
     * Shows the entity's close text as a short toast and reports event 312; does nothing if the
     * entity or its closeDialogInfo is missing.
     */
    private void showCloseDialog() {
        if (entity != null && entity.closeDialogInfo != null) {
            RightInfoEntity.CloseDialogInfo closeDialogInfo = entity.closeDialogInfo;
            ToastUtil.showSimple(getContext(), closeDialogInfo.content);
            StatisticsReporter.report(new StatisticsEvent("312"));
        }
    }

    /**
     * Inflates the card layout into this FrameLayout and caches its views. The view itself is the
     * click listener for the selector and detail rows, and onClick tells them apart by id.
     */
    private void initViews(Context context) {
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.poly_sdk_right_info_view, this, true);
        itemContent = findViewById(R.id.fl_du_vip_item_content);
        selectorLayout = findViewById(R.id.ll_du_vip_selector);

        titleView = findViewById(R.id.tv_du_vip_title);
        priceView = findViewById(R.id.tv_du_vip_price);
        priceUnitView = findViewById(R.id.tv_du_vip_price_unit);
        selectIcon = findViewById(R.id.iv_du_vip_item_select_view);

        detailItemLayout = findViewById(R.id.ll_du_vip_detail_item);
        assistTitleView = findViewById(R.id.tv_du_vip_assist_title);
        arrowIcon = findViewById(R.id.du_vip_item_arrows);

        assistContentLayout = findViewById(R.id.ll_du_vip_assist_content);
        dotLineView = findViewById(R.id.view_right_info_dot_line);
        try {
            dotLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        detailItemLayout.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
    }

    /**
     * Turns the card into a fixed 164dp panel, the expanded height used by toggleExpand, with 5dp
     * side margins and the arrow hidden. The no-op listeners replace this view as the detail row's
     * listener, so taps there no longer toggle expansion.
     */
    public void applyCompactLayout() {
        arrowIcon.setVisibility(View.GONE);

        itemContent.getLayoutParams().height = DensityUtil.dp2px(mContext, 164);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) itemContent.getLayoutParams();
        layoutParams.rightMargin = DensityUtil.dp2px(mContext, 5);
        layoutParams.leftMargin = DensityUtil.dp2px(mContext, 5);
        itemContent.setLayoutParams(layoutParams);
        itemContent.requestLayout();

        LinearLayout.LayoutParams selectLayoutParams = (LinearLayout.LayoutParams) selectIcon.getLayoutParams();
        selectLayoutParams.rightMargin = DensityUtil.dp2px(mContext, 22);
        selectIcon.setLayoutParams(selectLayoutParams);
        selectIcon.requestLayout();

        // 选择区域点击失效
        selectorLayout.setClickable(false);
        detailItemLayout.setClickable(true);
        assistContentLayout.setClickable(true);
        assistContentLayout.setOnClickListener(new NoOpViewClickListener(this));
        detailItemLayout.setOnClickListener(new NoOpDetailClickListener(this));

    }

    @Override
    public void onClick(View v) {
        // A selector tap reports event 301, then either shows the close text (the offer came
        // preselected) or requests a toggle. In both cases it reports event 5 with the default and
        // selected pay channels.
        if (v.getId() == R.id.ll_du_vip_selector) {
            StatisticsReporter.report(new StatisticsEvent("301"));
            if (preselected) {
                showCloseDialog();
            } else {
                toggleVipSelection();
            }

            JSONObject ext = new JSONObject();
            // A failing put skips the remaining keys, but event 5 is still reported with whatever
            // was added.
            try {
                ext.put("default", PayConfigStore.getInstance().getDefaultChannel());
                ext.put("selected", PayConfigStore.getInstance().getSelectedChannel());
            } catch (JSONException e) {
                // ignore
            }
            StatisticsReporter.report(new StatisticsEvent("5")
                    .addExtra(ext));
        } else if(v.getId() == R.id.ll_du_vip_detail_item) {
            toggleExpand();
        }
    }

    /**
     * Entry point for new data: null hides the view; otherwise it records whether the offer came
     * preselected, reports event 313 and binds. Unlike bindEntity, only this method sets
     * preselected.
     */
    public void setData(RightInfoEntity data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        if (data.isSelected == 1) {
            preselected = true;
        }

        StatisticsReporter.report(new StatisticsEvent("313"));

        bindEntity(data);
    }

    public void setDuVipViewSelectedListener(DuVipSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the views from data and resets the shared isVipChecked from data.isSelected, so
     * binding any instance changes the state that every instance reads. Null hides the view and
     * keeps the previous entity.
     */
    public void bindEntity(RightInfoEntity data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        entity = data;
        setVisibility(VISIBLE);
        if (titleView != null) {
            titleView.setText(data.title);
        }

        // With a price, the price view shows the formatted amount and the unit joined by a slash,
        // and the unit view is shown; an empty price hides the unit view and leaves the price text
        // unchanged.
        if (!TextUtils.isEmpty(data.price) || priceUnitView == null) {
            if (priceUnitView != null && priceView != null) {
                priceUnitView.setVisibility(VISIBLE);
                priceView.setText(String.format("%s/%s", PriceUtil.formatAmountText(data.price), data.priceUnit));
            }
        } else {
            priceUnitView.setVisibility(GONE);
        }

        if (titleView != null) {
            assistTitleView.setText(data.assistTitle);
        }

        fillAssistInfos(data.assistInfos);

        isVipChecked = (entity.isSelected == 1);
        selectIcon.setImageResource(isVipChecked ? R.drawable.poly_sdk_vip_checked : R.drawable.poly_sdk_vip_unchecked);
    }

    /**
     * Walks the layout's rows in order, skipping children that are not LinearLayouts, and fills
     * each item's ImageView (child 0) and TextView (child 1). The slot index is rowIndex * 3 +
     * itemIndex, so for example the second item of the third row takes entry 2 * 3 + 1 = 7.
     */
    private void fillAssistInfos(List<RightInfoEntity.AssistInfo> assistInfos) {
        if (assistInfos == null || assistContentLayout == null) {
            return;
        }
        try {

            int rowIndex = 0;
            for (int i = 0; i < assistContentLayout.getChildCount(); i++) {
                // 每一行3个子条目
                View row = assistContentLayout.getChildAt(i);
                if (row instanceof LinearLayout) {
                    LinearLayout rowLayout = (LinearLayout) row;
                    int itemIndex = 0;
                    for (int j = 0; j < rowLayout.getChildCount(); j++) {
                        View itemLayoutView = rowLayout.getChildAt(j);
                        if (itemLayoutView instanceof LinearLayout) {
                            LinearLayout itemLayout = (LinearLayout) itemLayoutView;
                            int contentIndex = rowIndex * 3 + itemIndex;
                            // Stops as soon as the list runs out; later slots keep whatever the
                            // layout or an earlier bind left in them.
                            if (contentIndex >= assistInfos.size()) {
                                return;
                            }
                            RightInfoEntity.AssistInfo assistInfo = assistInfos.get(contentIndex);
                            ImageView imageView = (ImageView) itemLayout.getChildAt(0);
                            TextView textView = (TextView) itemLayout.getChildAt(1);
                            textView.setMaxLines(1);
                            textView.setSingleLine(true);
                            textView.setEllipsize(TextUtils.TruncateAt.END);

                            textView.setText(assistInfo.title);
                            ImageManager.getInstance().display(imageView, assistInfo.icon);
                            itemIndex++;
                        }
                    }
                    rowIndex++;
                }
            }
        } catch(Exception e) {
            // A cast failure, such as an item whose first child is not an ImageView, ends the fill
            // early and is only logged.
            Logger.error(e.getMessage());
        }

    }
}
