/*
 * Shows a looping, auto-advancing strip of images with a row of indicator dots and a one-line
 * caption laid over one edge. The constructor applies default sizes, then XML attributes, then
 * builds the pager, dot row and caption, so attribute values shape the views. An ItemBinder
 * supplies the item list, images and captions: setBannerAdapter loads the list and installs the
 * pager adapter and page listener, and notifyDataChanged resyncs the dots and restarts from item
 * 0. Auto-play runs on a scheduled executor whose ticks post to a Handler that advances the pager,
 * and touch, attach, detach and visibility changes stop or restart it. The static autoPlaying
 * flag, shared by every banner, records whether the last page change came from the timer or from a
 * touch.
 */
package com.baidu.platformsdk.banner;

import platform.core.common.res.ResourceHelper;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.ui.pager.FixedSpeedScroller;
import app.ui.pager.ItemBinder;
import app.ui.pager.LoopViewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScrollBanner extends RelativeLayout {
    public static final String tag = ScrollBanner.class.getSimpleName();
    /**
     * 0 after the user touched the banner, 1 when the auto-play timer turned the page
     */
    public static int autoPlaying;
    public int tipTextColor = Color.WHITE;
    public Context context;
    public ItemBinder bannerAdapter;
    public OnBannerItemClickListener onItemClickListener;
    /**
     * Index of the selected item. onPageSelected keeps it in 0..size-1 by taking the pager
     * position modulo the list size, and each auto-play tick advances from it.
     */
    public int currentPosition;
    /**
     * getContext can be called here because field initializers run after the RelativeLayout
     * constructor has stored the context. The drawable's intrinsic height also sets the caption
     * row height.
     */
    public int pointDrawable = ResourceHelper
            .getDrawableId(getContext(), "bdp_selector_banner_point");
    public int pointLeftRightMargin;
    public int pointTopBottomMargin;
    public int pointContainerPadding;
    /**
     * default is bottom center
     */
    public int pointGravity = Gravity.BOTTOM | Gravity.CENTER;
    public Drawable pointContainerBackground;
    public int tipTextSize;
    /**
     * Replaced by the binder's list in loadDataFromAdapter. getCount, the dot rebuild and the
     * modulo in onPageSelected all read it live.
     */
    public List dataList = new ArrayList();
    /**
     * Seconds, used as both the first delay and the period of the timer. It also caps
     * pageChangeDuration.
     */
    public int autoPlayInterval = 5;
    public int pageChangeDuration = 400;
    /**
     * True while a scheduler is active, so repeated startAutoPlay calls from attach, visibility
     * and touch-up do not stack timers.
     */
    public boolean running = false;
    public LinearLayout pointContainer;
    public TextView tipView;
    public ScheduledExecutorService scheduler;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * banner. Ticks are therefore handled there rather than on the scheduler thread.
     */
    public Handler handler = new AutoPlayHandler(this);
    public LoopViewPager viewPager;
    public int viewPagerPadding = 0;

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters. initDefaults sets fallback values, readAttributes overrides them using those
     * fields as fallbacks, and initViews reads the final values to build and style the children.
     */
    public ScrollBanner(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
        readAttributes(context, attrs);
        initViews(context);
    }

    public static int getAutoPlaying() {
        return autoPlaying;
    }

    /**
     * Returns the stored value so the call can be used inline.
     */
    public static int setAutoPlaying(int autoPlaying) {
        ScrollBanner.autoPlaying = autoPlaying;
        return autoPlaying;
    }

    /**
     * Scales by display density and truncates toward zero: 6 dp on a density-2 screen gives 12 px.
     */
    public final int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Compares the index with each styleable entry, each looked up by name through ResourceHelper.
     * Every branch passes the field's current value as fallback, so an absent value keeps the
     * initDefaults setting. An index that matches no branch changes nothing.
     */
    public final void applyAttribute(int attr, TypedArray a) {
        if (attr == ResourceHelper.getStyleableIndex(getContext(), "banner_pointDrawable")) {
            pointDrawable = a.getResourceId(attr, ResourceHelper.getDrawableId(getContext(),
                    "bdp_selector_banner_point"));
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(),
                "banner_pointContainerBackground")) {
            pointContainerBackground = a.getDrawable(attr);
        } else if (attr == ResourceHelper
                .getStyleableIndex(getContext(), "banner_pointLeftRightMargin")) {
            pointLeftRightMargin = a.getDimensionPixelSize(attr,
                    pointLeftRightMargin);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(),
                "banner_pointContainerLeftRightPadding")) {
            pointContainerPadding = a.getDimensionPixelSize(attr,
                    pointContainerPadding);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(),
                "banner_pointTopBottomMargin")) {
            pointTopBottomMargin = a.getDimensionPixelSize(attr,
                    pointTopBottomMargin);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(), "banner_pointGravity")) {
            pointGravity = a.getInt(attr, pointGravity);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(),
                "banner_pointAutoPlayInterval")) {
            autoPlayInterval = a.getInteger(attr, autoPlayInterval);
        } else if (attr == ResourceHelper
                .getStyleableIndex(getContext(), "banner_pageChangeDuration")) {
            pageChangeDuration = a.getInteger(attr, pageChangeDuration);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(), "banner_tipTextColor")) {
            tipTextColor = a.getColor(attr, tipTextColor);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(), "banner_tipTextSize")) {
            tipTextSize = a.getDimensionPixelSize(attr, tipTextSize);
        } else if (attr == ResourceHelper.getStyleableIndex(getContext(), "banner_ViewPager_padding")) {
            viewPagerPadding = a
                    .getDimensionPixelSize(attr, viewPagerPadding);
        }

    }

    /**
     * The margins, padding and text size are converted to pixels once here, so they hold pixel
     * values from then on. The container background defaults to fully transparent.
     */
    public final void initDefaults(Context context) {
        pointLeftRightMargin = dipToPx(context, 3);
        pointTopBottomMargin = dipToPx(context, 6);
        pointContainerPadding = dipToPx(context, 10);

        tipTextSize = spToPx(context, 8);
        pointContainerBackground = new ColorDrawable(
                Color.parseColor("#00000000"));
    }

    /**
     * If the styleable array cannot be resolved, all defaults stay. Only attributes present in the
     * XML are visited through getIndexCount and getIndex, and the TypedArray is recycled
     * afterward.
     */
    public final void readAttributes(Context context, AttributeSet attributeSet) {
        int[] resId = ResourceHelper.getStyleableArray(context, "bdp_ScrollBanner");
        if (resId == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attributeSet, resId);
        int n = a.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            applyAttribute(attr, a);
        }

        a.recycle();
    }

    /**
     * Also applies the user's font scale, so the 8 sp caption default grows with the system text
     * size.
     */
    public final int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * No timer starts without a pager and at least one item. If a timer is already running nothing
     * changes; otherwise any leftover scheduler is shut down before a new one is made.
     */
    public void startAutoPlay() {
        if (!checkReady()) {
            return;
        }
        if (running) {
            return;
        } else {
            stopAutoPlay();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // The executor thread only posts an empty message; the handler does the scrolling,
                // since views must be changed on the UI thread.
                handler.obtainMessage().sendToTarget();
            }
        };
        // The first tick comes after one interval, then one tick per interval: with 5 seconds,
        // pages turn at 5 s, 10 s and 15 s after start.
        scheduler.scheduleAtFixedRate(command, autoPlayInterval,
                autoPlayInterval, TimeUnit.SECONDS);
        running = true;
    }

    public final void scrollToPage(int pos) {
        // Moves one position past pos. The tick passes currentPosition, already reduced modulo the
        // item count, so from item 2 it animates to position 3.
        viewPager.setCurrentItem(pos + 1, true);
    }

    public final void initViews(Context context) {
        this.context = context;
        /**
         * ViewPager
         */
        viewPager = new LoopViewPager(context);
        // Keeps up to four pages on each side alive, so nearby images are not rebuilt while
        // scrolling.
        viewPager.setOffscreenPageLimit(4);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params);
        /**
         * set duration
         */
        pageChangeDuration = pageChangeDuration > autoPlayInterval * 1000 ? autoPlayInterval * 1000
                : pageChangeDuration;
        // The duration was just capped at the interval in milliseconds. With 5 seconds the cap is
        // 5000, so the default 400 is kept and a page change never outlasts the gap between ticks.
        // The scroller receives the number itself.
        new FixedSpeedScroller(this.context).attachTo(viewPager, pageChangeDuration);

        /**
         * container
         */
        RelativeLayout container = new RelativeLayout(context);
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(pointContainerBackground);
        } else {
            container.setBackgroundDrawable(pointContainerBackground);
        }
        container.setPadding(pointContainerPadding, 0, pointContainerPadding, 0);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only a TOP vertical gravity pins the row to the top. Any other value, including none,
        // puts it at the bottom.
        int verticalGravity = pointGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int alignRule = verticalGravity == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP
                : RelativeLayout.ALIGN_PARENT_BOTTOM;
        layoutParams.addRule(alignRule);
        addView(container, layoutParams);

        /**
         * container's child view
         */
        pointContainer = new LinearLayout(context);
        // The caption is laid out relative to this id, which is resolved by the same name below.
        pointContainer.setId(ResourceHelper.getId(getContext(),
                "banner_pointContainerId"));
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.addView(pointContainer, pointContainerParams);

        // The caption row is one dot tall plus both margins: a 10 px dot with 6 px margins gives
        // 22 px, matching the dot row.
        LayoutParams tipViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDrawable(
                pointDrawable).getIntrinsicHeight()
                + pointTopBottomMargin * 2);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setTextColor(tipTextColor);
        // The size is already in pixels, so the pixel unit keeps it from being scaled twice.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        container.addView(tipView, tipViewParams);

        // These rules change params already passed to addView and apply at the next layout. With
        // LEFT, the dots hug the left edge and the right-aligned caption sits to their right. With
        // RIGHT or any other value, the dots go right or centre and the caption sits to their
        // left.
        int horizontalGravity = pointGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontalGravity == Gravity.LEFT) {
            pointContainerParams
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            tipViewParams
                    .addRule(RelativeLayout.RIGHT_OF, ResourceHelper.getId(getContext(),
                            "banner_pointContainerId"));
            tipView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            int rule = horizontalGravity == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT
                    : RelativeLayout.CENTER_HORIZONTAL;
            pointContainerParams.addRule(rule);
            tipViewParams
                    .addRule(RelativeLayout.LEFT_OF, ResourceHelper.getId(getContext(),
                            "banner_pointContainerId"));
        }

        /**
         * Round Corners
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the whole banner, pager included, to the view's current size with 6 dp
            // corners. Outlines exist only from API 21, so older devices keep square corners.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    outline.setRoundRect(0, 0, width, height,
                            dipToPx(ScrollBanner.this.context, 6));
                }
            });
            setClipToOutline(true);
        }
    }

    /**
     * Adds or removes dots to give one per item. With 5 items and 3 dots the gap is 2, so two
     * disabled dots are appended and the first is enabled. With 2 items and 5 dots, the three dots
     * from index 2 on are removed. A single item with no dots yet gets no dot row.
     */
    public final void rebuildPoints() {
        int gapCount = dataList.size() - pointContainer.getChildCount();
        if (gapCount == 0) {
            return;
        }
        if (pointContainer.getChildCount() == 0 && dataList.size() == 1) {
            return;
        }
        if (gapCount > 0) {
            ImageView tempPoint = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pointLeftRightMargin, pointTopBottomMargin,
                    pointLeftRightMargin, pointTopBottomMargin);
            for (int i = 0; i < gapCount; ++i) {
                tempPoint = new ImageView(getContext());
                tempPoint.setLayoutParams(params);
                tempPoint.setImageResource(pointDrawable);
                tempPoint.setEnabled(false);
                pointContainer.addView(tempPoint);
            }
            // Matches the jump to item 0 that notifyDataChanged makes next.
            pointContainer.getChildAt(0).setEnabled(true);
        } else {
            // gapCount is negative here, so -gapCount trailing dots are dropped, starting just
            // after the last one kept.
            pointContainer.removeViews(dataList.size(), -gapCount);
        }
    }

    /**
     * Resets every dot to wrap size and disabled, then widens the chosen dot to 12 dp and enables
     * it. The caption is bound from the currentPosition field, not the parameter, so callers set
     * the field first, as onPageSelected does.
     */
    public final void updateSelectedPoint(int currentPosition) {
        /**
         * reset the point style
         */
        for (int i = 0; i < pointContainer.getChildCount(); ++i) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pointLeftRightMargin, pointTopBottomMargin,
                    pointLeftRightMargin, pointTopBottomMargin);
            ImageView point = (ImageView) pointContainer.getChildAt(i);
            point.setLayoutParams(params);
            point.setEnabled(false);
        }

        /**
         * update the selected point
         */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dipToPx(context, 12),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(pointLeftRightMargin, pointTopBottomMargin,
                pointLeftRightMargin, pointTopBottomMargin);

        ImageView currentPoint = (ImageView) pointContainer
                .getChildAt(currentPosition);
        currentPoint.setLayoutParams(params);
        currentPoint.setEnabled(true);
        if (tipView != null) {
            bannerAdapter.bindText(tipView, this.currentPosition);
        }
    }

    /**
     * Returning false here keeps the auto-play timer from starting.
     */
    public final boolean checkReady() {
        if (viewPager == null) {
            Log.e(tag, "ViewPager is not exist!");
            return false;
        }
        if (dataList == null || dataList.size() == 0) {
            Log.e(tag, "DataList must be not empty!");
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ScrollBanner.setAutoPlaying(0);
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Needs setBannerAdapter first, since the pager adapter is installed only there. Dots are
     * resynced, every page is rebuilt and the pager jumps to item 0 without animation. With one
     * item no timer starts here, and the listener hears position 0 whatever the flag holds.
     */
    public void notifyDataChanged() {
        rebuildPoints();
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        if (dataList.size() > 1) {
            startAutoPlay();
        }
        if (onItemClickListener != null) {
            onItemClickListener.onPageChanged(0);
        }
    }

    /**
     * Can be called when nothing runs; it only clears the flag then. Shutting down ends the
     * periodic ticks, but a message already queued on the handler stays.
     */
    public void stopAutoPlay() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        running = false;
    }

    public final void bindListeners() {
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
    }

    /**
     * A null list leaves the previous list and adapter in place. Otherwise the returned list
     * object itself is kept, so later edits to it show after notifyDataChanged.
     */
    public final void loadDataFromAdapter() {
        List list = this.bannerAdapter.getItems();
        if (list == null) {
            Log.d(tag, "setSource: list==null");
            return;
        }
        this.dataList = list;
        bindListeners();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no data yet, checkReady only logs and no timer starts.
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAutoPlay();
        } else if (visibility == View.INVISIBLE) {
            stopAutoPlay();
        }
    }

    public void setBannerAdapter(ItemBinder bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
        loadDataFromAdapter();
    }

    public void setOnBannerItemClickListener(
            OnBannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only the field changes; the scroller keeps the duration it received in initViews.
     */
    public void setPageChangeDuration(int pageChangeDuration) {
        this.pageChangeDuration = pageChangeDuration;
    }

    /**
     * Holds the banner through a WeakReference, so queued messages do not keep a discarded banner
     * reachable.
     */
    public static class AutoPlayHandler extends
            Handler {
        public WeakReference<ScrollBanner> bannerRef;

        public AutoPlayHandler(ScrollBanner banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void handleMessage(Message msg) {
            ScrollBanner.setAutoPlaying(1);
            ScrollBanner banner = bannerRef.get();
            if (banner != null) {
                banner.scrollToPage(banner.currentPosition);
            }
        }
    }

    public final class BannerPageChangeListener extends
            ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (tipView == null) {
                return;
            } else if (positionOffset > 0.5) {
                bannerAdapter.bindText(tipView, currentPosition);
                tipView.setAlpha(positionOffset);
            } else {
                tipView.setAlpha(1 - positionOffset);
                bannerAdapter.bindText(tipView, currentPosition);
            }
        }

        @Override
        public void onPageSelected(int position) {
            TagUploader.enqueue(context,
                    TagRecord.create(77).setBannerEvent(false,
                            getAutoPlaying()));
            if (getAutoPlaying() != 0 && onItemClickListener != null) {
                onItemClickListener.onPageSelected2(position);
                onItemClickListener.onPageChanged(position);
            }
            currentPosition = position % dataList.size();
            updateSelectedPoint(currentPosition);
        }
    }

    public final class BannerPagerAdapter extends
            PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so images
            // are rebound.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ScrollBanner.this.bannerAdapter
                    .bindImage(imageView, position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScrollBanner.this.onItemClickListener != null) {
                        ScrollBanner.this.onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // matches them.
            return view == object;
        }
    }

    /**
     * onItemClick comes from a page tap. onPageSelected2, then onPageChanged, come from
     * timer-driven selections, and notifyDataChanged also calls onPageChanged with 0.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int index);

        void onPageChanged(int position);

        void onPageSelected2(int position);
    }
}
