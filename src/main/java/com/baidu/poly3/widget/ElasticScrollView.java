/*
 * A ScrollView that adds a damped pull at its top and bottom edges. dispatchTouchEvent watches
 * every touch, and once a move is clearly vertical it sends the rest of that gesture to
 * handleElasticTouch. That method shifts the first child by half the finger travel while the
 * scroll sits at an edge, and springBack restores the child on release. originalRect holds the
 * child's bounds before the pull, and a non-empty rect marks the child as offset. Every event
 * still reaches super, so normal scrolling keeps working.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {

    //内容视图被拖动前的原始位置
    private final Rect originalRect = new Rect();

    //上一次移动时的Y坐标
    private float previousY;

    //是否已开始拖动
    private boolean isPulling = false;

    /**
     * The first child, captured in onFinishInflate. It stays null when there are no children, and
     * then the elastic handling never runs.
     */
    private View contentView;

    // 是否已判定为纵向滑动，由本控件处理弹性效果
    private boolean isScrollIntercepted = false;
    
    // 上一次触摸事件的X坐标
    private float lastX = 0;
    
    // 上一次触摸事件的Y坐标
    private float lastY = 0;
    
    // ACTION_MOVE 时当前X坐标与上一次X坐标的差值
    private float deltaX = 0;
    
    // ACTION_MOVE 时当前Y坐标与上一次Y坐标的差值
    private float deltaY = 0;
    
    public ElasticScrollView(Context context) {
        this(context, null);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resetTouchState() {
        lastX = 0;
        lastY = 0;
        deltaX = 0;
        deltaY = 0;
        isScrollIntercepted = false;
    }

    /**
     * Needs contentView to be non-null. Starts a 200 ms animation from the current top toward the
     * saved top, lays the child back at originalRect at once, then empties the rect so
     * isContentOffset returns false.
     */
    public void springBack() {
        int curTop = contentView.getTop();
        TranslateAnimation ta = new TranslateAnimation(0, 0, curTop,
                originalRect.top);
        ta.setDuration(200);
        contentView.startAnimation(ta);
        contentView.layout(originalRect.left, originalRect.top,
                originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    public boolean isContentOffset() {
        return !originalRect.isEmpty();
    }

    /**
     * True at the top (scrollY 0) or at the bottom (scrollY equals content height minus view
     * height). Example: 1500px content in a 1000px view hits the bottom at scrollY 500. Content
     * shorter than the view gives a negative offset, so only scrollY 0 matches.
     */
    public boolean isAtScrollEdge() {
        int measuredHeight = contentView.getMeasuredHeight();
        int height = this.getHeight();
        int offset = measuredHeight - height;
        int scollY = this.getScrollY();
        if (scollY == 0
                || scollY == offset) {
            return true;
        }
        return false;
    }
    
    public void handleElasticTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = event.getY();
                // This local deltaY is separate from the field of the same name and is positive
                // when the finger moves up. It is zeroed on the first move of a pull, because
                // previousY still holds the last gesture's position.
                int deltaY = (int) (previousY - nowY);
                if (!isPulling) {
                    deltaY = 0;
                }
                previousY = nowY;
                if (isAtScrollEdge()) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop()
                                , contentView.getRight(), contentView.getBottom());
                    }
                    // Halving damps the pull. A 20px downward finger move gives deltaY -20 and
                    // moves the child 10px down.
                    contentView.layout(contentView.getLeft(), contentView.getTop()
                            - deltaY / 2, contentView.getRight(), contentView.getBottom()
                            - deltaY / 2);
                }
                isPulling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isContentOffset()) {
                    springBack();
                }
                isPulling = false;
                resetTouchState();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // A move counts as vertical once its step since the previous event exceeds 12px and
        // outweighs the horizontal step. The flag then stays set until UP or CANCEL resets it.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            deltaX = (x - lastX);
            deltaY = (y - lastY);
            // 纵向位移大于横向位移且大于12时判定为纵向滑动
            if (Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > 12) {
                isScrollIntercepted = true;
            }
        }
        lastX = x;
        lastY = y;
        if (isScrollIntercepted && contentView != null) {
            handleElasticTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }
}
