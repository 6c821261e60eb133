/*
 * Places visible children in rows from left to right and starts a new row when the next child
 * would pass the right padding. onMeasure and onLayout walk the children with the same wrapping
 * rule, adding each child's spacing from FlowLayoutParams. A row is as tall as its tallest child
 * plus that child's vertical spacing.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, wrapping to a new line when a line is full. */
public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps: all children form one row, and the measured
        // width is the widest x plus the right padding.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be at most as wide as the inner width and any height.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                    bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth() + hSpacing(child);
            // A row wraps only when it already holds a child, so a child wider than the row sits
            // alone on its own row. Example: inner width 300 with children 200 and 150 wide puts
            // the second child at x = left padding, one row height lower.
            if (bounded && x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + vSpacing(child));
        }
        // The last row is never closed in the loop, so its height is added here.
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(bounded ? width : widest + getPaddingRight(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // The same test as in onMeasure, using the final width, so children land on the rows
            // that were measured.
            if (x + w + hSpacing(child) > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + hSpacing(child);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + vSpacing(child));
        }
    }

    private static int hSpacing(View child) {
        LayoutParams p = child.getLayoutParams();
        return p instanceof FlowLayoutParams ? ((FlowLayoutParams) p).horizontalSpacing : 0;
    }

    private static int vSpacing(View child) {
        LayoutParams p = child.getLayoutParams();
        return p instanceof FlowLayoutParams ? ((FlowLayoutParams) p).verticalSpacing : 0;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any params are accepted; children without FlowLayoutParams get zero spacing from
        // hSpacing and vSpacing.
        return p != null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params inflated from XML are plain LayoutParams, so those children also get zero
        // spacing.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p;
    }
}
