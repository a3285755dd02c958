/*
 * Custom view that draws the adapter's titles in one row and scrolls them to the left. setAdapter
 * copies the titles and clears measured. onMeasure then computes the available width and each
 * title width, and draw places the titles starting at scrollOffset. scroll moves the offset one
 * step at a time through a main-looper handler, pausing 3000 ms when a title boundary reaches the
 * left edge and otherwise repeating every 8 ms. Taps are mapped back to a title index and passed
 * with its content to the click listener.
 */
package app.pay.notice;

import app.util2.DeviceInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 收银台跑马灯View
 */
public class NoticeMarquee extends View {
    /**
     * 跳动像素
     */
    private float scrollStep;
    private Paint paint;
    /**
     * 每个文字占用宽度
     */
    private float[] widths;
    private String[] texts;
    /**
     * 每个标题的间隔
     */
    private int textPadding = 100;
    /**
     * Set in onMeasure. When the text has scrolled fully off the left, the offset jumps to this
     * value so the text re-enters from the right.
     */
    private int availableWidth = 0;
    /**
     * 所有文字占用的总宽度
     */
    private float contentWidth;
    /**
     * -1 means no background fill is drawn.
     */
    private int backgroundColor = -1;
    private TextClickListener clickListener;
    /**
     * Time of the last accepted tap, used to ignore taps within 1000 ms.
     */
    private long lastClickTime;
    private NoticeAdapter adapter;
    private float fontHeight;
    private boolean measured = false;
    /**
     * 相对原点0的相对偏移距离
     */
    private float scrollOffset = 0;
    private Handler handler;


    public NoticeMarquee(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 重置偏移量
     */
    private void resetScroll() {
        scrollOffset = 0;
        texts = null;
    }

    private boolean hasText(int postion) {
        return adapter.hasText(postion);
    }

    /**
     * initPaint in init
     */
    private void initPaint() {
        // Binding to the main looper makes every posted scroll step run on the UI thread.
        handler = new Handler(getContext().getMainLooper());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);
        setTextSize(DeviceInfo.dpToPx(getContext(), 13));
        setTextColor(0xFFFF9249);
        // At 30 * density / 66 pixels per 8 ms tick, density 2.2 gives 30 * 2.2 / 66 = 1 px per
        // tick.
        computeScrollStep();
    }

    /**
     * convert local metrics at onMeasure
     */
    private void measureTexts() {
        contentWidth = 0;
        // Requires setAdapter to have filled texts and widths. Example: widths 200 and 150 with
        // padding 100 give 200+100+150+100-100 = 450.
        for (int i = 0; i < widths.length; i++) {
            widths[i] = paint.measureText(texts[i]);
            contentWidth += widths[i];
            contentWidth += textPadding;
        }
        // Padding only goes between titles, so the trailing one is removed.
        contentWidth -= textPadding;

        fontHeight = getFontHeight();
        measured = true;
    }
    private void computeScrollStep() {
        this.scrollStep = (30 * getContext().getResources()
                .getDisplayMetrics().density / 66);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (backgroundColor != -1) {
            canvas.drawColor(backgroundColor);
        }
        if (texts == null)
            return;

        for (int i = 0; i < texts.length; i++) {
            // The x position comes from the earlier widths, while the padding comes from the
            // translate below, which accumulates. With widths 200, 150 and padding 100, title 1
            // lands at offset+300.
            float startX = scrollOffset;
            for (int j = 0; j < i; j++) {
                startX += widths[j];
            }
            Paint paint = new Paint();
            paint.set(this.paint);

            // The baseline at 1.1 × font height fits inside the 1.5 × height set in onMeasure.
            canvas.drawText(texts[i], startX, 1.1f * fontHeight, paint);
            canvas.translate(textPadding, 0);
        }
    }

    public void scroll() {
        if (null == handler) {
            return;
        }
        boolean nextScene = false;
        int i = 0;
        float sum = 0;
        // True when the offset is in [0, step). This pauses at the start before the first title
        // moves.
        if (sum < (-scrollOffset + scrollStep)
                && sum >= -scrollOffset) {
            nextScene = true;
        } else {

            // Boundaries are each title's end plus the padding, with no padding after the last
            // title. Widths 200 and 150 with padding 100 give 300 and 450, so the pause hits when
            // title 1 reaches the left edge and again when all text is gone.
            for (i = 0; i < widths.length; i++) {
                sum += widths[i];
                if (i != widths.length - 1)
                    sum += textPadding;

                if (sum < (-scrollOffset + scrollStep)
                        && sum >= -scrollOffset) {
                    nextScene = true;
                    break;
                }
            }
        }

        if (nextScene) {
            postInvalidate();
            // The offset still advances, so the next tick is past the boundary and does not pause
            // again.
            scrollOffset -= scrollStep;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll();
                }
            }, 3000);
        } else {
            scrollOffset -= scrollStep;
            // Example: with contentWidth 450, once -offset exceeds 450 the text restarts at
            // availableWidth.
            if (-scrollOffset > contentWidth)
                scrollOffset = availableWidth;

            postInvalidate();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll();
                }
            }, 8);
        }
    }
    public void stopScroll() {
        scrollOffset = 0;
        postInvalidate();
        // The scroll steps posted with postDelayed are messages with code 0 too, so this drops
        // them and the scrolling stops.
        handler.removeMessages(0);
    }
    public float getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is the rounded-up distance from ascent to descent.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Widths are recomputed only after setAdapter. Orientation 0 subtracts 55 dp from the
        // screen width; any other value subtracts 200 dp.
        if (!measured) {
            if (DeviceInfo.getOrientation(getContext()) == 0) {
                availableWidth = DeviceInfo.getScreenWidth(getContext())
                        - DeviceInfo.dpToPx(getContext(), 55);
            } else {
                availableWidth = DeviceInfo.getScreenWidth(getContext())
                        - DeviceInfo.dpToPx(getContext(), 200);
            }
            measureTexts();
        }
        int correctWidth, correctHeight;
        // The measured width is the larger of availableWidth and contentWidth.
        if (availableWidth > contentWidth) {
            correctWidth = availableWidth;
        } else {
            correctWidth = (int) contentWidth;
        }

        correctHeight = (int) (fontHeight * 1.5f);

        setMeasuredDimension(correctWidth, correctHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                long time = System.currentTimeMillis();
                // A tap within 1000 ms of the last accepted one is ignored but still consumed.
                if (time - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    break;
                }
                float x = event.getX();
                float tempOffsetX = 0;

                // x - scrollOffset converts a view position into a content position, and the first
                // title whose end exceeds it is chosen. With offset -250 and x 100 the position is
                // 350, which is past 300, so index 1 is chosen.
                for (int i = 0; i < widths.length; i++) {
                    tempOffsetX += widths[i];
                    if (i != widths.length - 1)
                        tempOffsetX += textPadding;
                    if (tempOffsetX > x - scrollOffset) {
                        if (clickListener != null && hasText(i)) {
                            clickListener.onTextClick(i, adapter.getContent(i));
                        }
                        break;
                    }
                }
        }
        // Returning true for every event lets this view receive the ACTION_UP.
        return true;
    }

    public interface TextClickListener {
        void onTextClick(int index, String text);
    }

    public void setAdapter(NoticeAdapter adapter) {
        // Clearing texts leaves only the background drawn; the previous adapter and widths stay
        // set.
        if (adapter == null || adapter.getCount() == 0) {
            resetScroll();
            stopScroll();
            return;
        } else {
            this.adapter = adapter;
            String[] titles = new String[this.adapter.getCount()];
            for (int i = 0; i < this.adapter.getCount(); i++) {
                titles[i] = this.adapter.getTitle(i);
            }
            texts = new String[titles.length];
            System.arraycopy(titles, 0, texts, 0, titles.length);
            widths = new float[texts.length];
        }

        // Forces onMeasure to measure the new titles.
        measured = false;
    }

    public void setDrawBackGround(int drawColor) {
        backgroundColor = drawColor;
    }

    public void setOnClickTextCallback(NoticeMarquee.TextClickListener l) {
        clickListener = l;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextPadding(int padding) {
        textPadding = padding;
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setUnderLine(Paint paint) {
        // setFlags replaces all flags of the passed Paint with the underline flag; the view's own
        // paint is untouched.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
