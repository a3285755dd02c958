/*
 * Lays out its children as a grid with a fixed number of equal-width cells and tracks which child
 * is highlighted as selected. onMeasure does the real work: it splits the measured width into
 * columns, measures each visible child, and stores each child's left, top and width in its
 * GridLayoutParams. onLayout only reads those values back, so a layout pass relies on the measure
 * pass before it. Row tops use each child's own height, so rows line up only when all children are
 * the same height. The setViewClickBg methods restyle every child, which must be a TextView, and
 * record the selected position in selectIndex.
 */
package app.web.widget;

import app.res.ResourceIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数值网格布局
 *
 */
public class AmountGridLayout extends ViewGroup {

    public Context context;
    /**
     * Stays 0 until a setViewClickBg call, which sets it to the matched child's index or to -1
     * when nothing matched.
     */
    public int selectIndex;

    /**
     * 水平距离
     */
    public int horizontalSpacing;

    /**
     * 垂直距离
     */
    public int verticalSpacing;

    /**
     * 列数
     */
    public int columns;

    /**
     * 获取选中的下标位置
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    protected AmountGridLayout() {
        super(null);
    }

    public AmountGridLayout(Context context) {
        this(context, null);
    }

    /** Three columns, 10 dp apart both ways. */
    public AmountGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.columns = 3;
        // The 10 dp are converted to pixels and truncated, so at density 2.0 both gaps are 20 px
        // and at density 1.5 they are 15 px.
        this.horizontalSpacing = this.verticalSpacing =
                (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view's own top-left corner, so padding and the l and t
        // arguments play no part. The width is the stored cell width and the height is the child's
        // measured height.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            child.layout(GridLayoutParams.getLeft(lp), GridLayoutParams.getTop(lp), GridLayoutParams.getLeft(lp)
                    + GridLayoutParams.getWidth(lp), GridLayoutParams.getTop(lp) + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算最后一行高度
        int lastRowHeight = 0;
        // 计算GridLayout高度
        int gridHeight = 0;
        // 可用的宽度
        int availableWidth = getMeasuredWidth();
        // 每个子View的宽度
        int childWidth = (availableWidth + horizontalSpacing) / columns;
        // Cells plus the gaps between them fill the width exactly. For width 300, spacing 30 and 3
        // columns, childWidth is 110 and itemWidth is 80, so cells start at 0, 110 and 220 and the
        // last one ends at 300.
        int itemWidth = childWidth - horizontalSpacing;
        // 子View的个数
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Gone children are skipped but still counted by i, so later children keep their grid
            // slots and a gone child leaves an empty cell.
            if (childView.getVisibility() != View.GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                GridLayoutParams layoutParams = (GridLayoutParams) childView.getLayoutParams();
                // 取某一个childView的高度作为行高大小
                lastRowHeight = childView.getMeasuredHeight();
                // The column is i % columns and the row is i / columns; with 3 columns, child 4
                // goes to column 1, row 1.
                layoutParams.setPosition((i % columns) * childWidth, (i / columns) * (childView.getMeasuredHeight() + verticalSpacing));
                // onLayout uses this stored width instead of the measured width, so each cell is
                // itemWidth wide even though the minimum width set next only affects later
                // measurements.
                layoutParams.setWidth(itemWidth);
                // 设置childView的宽度
                childView.setMinimumWidth(itemWidth);
            }
        }
        // The row count is the child count divided by columns, rounded up, and both branches below
        // compute the same height. For example, 7 children in 3 columns give 3 rows, which is 3
        // row heights plus 2 vertical gaps.
        int rowCount = childCount % columns == 0 ? childCount / columns : childCount / columns + 1;
        if (childCount % columns == 0) {
            gridHeight = (lastRowHeight * (childCount / columns)) + ((childCount / columns - 1) * verticalSpacing);
        } else {
            gridHeight = (lastRowHeight * rowCount) + ((rowCount - 1) * verticalSpacing);
        }
        setMeasuredDimension(availableWidth, gridHeight);
    }

    @Override
    public GridLayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public GridLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    @Override
    public GridLayoutParams generateLayoutParams(LayoutParams p) {
        return new GridLayoutParams(p);
    }

    /**
     * Returning false for any other type makes addView convert the params through
     * generateLayoutParams(LayoutParams), which keeps the casts in onMeasure and onLayout valid.
     */
    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        return p instanceof GridLayoutParams;
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Carries the cell position and width that onMeasure writes and onLayout reads. The width
     * declared here hides the inherited width field, which the constructors still set.
     */
    public static class GridLayoutParams extends LayoutParams {
        public int top;
        public int left;

        /**
         * Layout_width of this child
         */
        public int width;

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public GridLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public static int getLeft(GridLayoutParams params) {
            return params.left;
        }

        public static int getTop(GridLayoutParams params) {
            return params.top;
        }

        public static int getWidth(GridLayoutParams params) {
            return params.width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setPosition(int left, int top) {
            this.left = left;
            this.top = top;
        }
    }


    /**
     * 设置选中点击背景色
     *
     * @param index 要设置的下标位置
     */
    public void setViewClickBg(int index) {
        // The selection is reset first, so an index outside 0 to childCount-1 leaves selectIndex
        // at -1 with every child unselected. Each child is cast to TextView, so any other child
        // type throws ClassCastException.
        selectIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View selectView = getChildAt(i);
            if (i != index) {
                selectView.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_paycenter_amount_no_selected_bg"));
                TextView textView = (TextView) selectView;
                textView.setTextColor(0xFF333333);
            } else {
                selectIndex = i;
                selectView.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_paycenter_amount_selected_bg"));
                TextView textView = (TextView) selectView;
                textView.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 设置选中点击背景色
     */
    public void setViewClickBg(View selView) {
        // Restyles the children the same way as the index version, but matches by reference, so a
        // view that is not a child of this grid selects nothing.
        selectIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View selectView = getChildAt(i);
            if (selectView != selView) {
                selectView.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_paycenter_amount_no_selected_bg"));
                TextView textView = (TextView) selectView;
                textView.setTextColor(0xFF333333);
            } else {
                selectIndex = i;
                selectView.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_paycenter_amount_selected_bg"));
                TextView textView = (TextView) selectView;
                textView.setTextColor(Color.WHITE);
            }
        }
    }

}
