/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would pass the width. onMeasure measures each child at natural size and computes one row height
 * for the whole layout. It stores that height in a field that onLayout uses as its row step, so
 * layout depends on a preceding measure. Children are centred vertically against the tallest child
 * height seen so far.
 */
package com.melteza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.util.NetworkUtil;

public class WrapLayout extends ViewGroup {
    /**
     * Tallest child height found by onLayout; it is never reset, so it only grows, and onMeasure
     * folds it into the row height.
     */
    private int maxChildHeight;
    /**
     * Extra height added to every row; the constructor replaces the default of 25 with dpToPx(12).
     */
    private int verticalSpacing = 25;
    /**
     * Fixed gap of 25 added after each child in a row, including the last one.
     */
    private int horizontalSpacing = 25;
    /**
     * Row step computed in onMeasure and reused by onLayout.
     */
    private int lineHeight;

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        verticalSpacing = NetworkUtil.dpToPx(context, 12.0F);
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();

                if (maxChildHeight < childh) {
                    maxChildHeight = childh;
                }

                // For example, with width 300, no padding, 100-wide children and spacing 25, x
                // goes 0, 125, 250, and the third child wraps because 250+100 > 300; onMeasure
                // uses the same test.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }

                // Centres the child vertically; for example, a maximum of 40 and a child of 30
                // give an offset of 5 above and below.
                child.layout(xpos, ypos + (maxChildHeight - childh) / 2, xpos + childw, ypos + childh
                        + (maxChildHeight - childh) / 2);

                xpos += childw + horizontalSpacing;
            }

        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width must be bounded; the assert only takes effect when assertions are enabled.
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int lineHeight = 0;

        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        // Children are measured with no limit in either direction; under UNSPECIFIED the size part
        // of the spec sets no bound.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                final int w = child.getMeasuredWidth();
                final int h = child.getMeasuredHeight();
                // The row height is the taller of this child and maxChildHeight, plus
                // verticalSpacing, and lineHeight keeps the running maximum across all children.
                int lh = h > maxChildHeight ? h : maxChildHeight;
                lineHeight = Math.max(lineHeight, lh + verticalSpacing);
                if (xpos + w > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                xpos += w + horizontalSpacing;
            }

        }
        this.lineHeight = lineHeight;

        int measureHeight;
        // Content height is used when unconstrained, or under AT_MOST when it fits. Otherwise the
        // spec size is used.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // ypos already includes the top padding; for example, top padding 10 with one wrap at
            // row height 60 gives ypos 70 and a height of 70+60 plus the bottom padding.
            measureHeight = ypos + lineHeight + getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                && ypos + lineHeight < height + getPaddingTop()) {
            measureHeight = ypos + lineHeight + getPaddingBottom();
        } else {
            // Under EXACTLY, or when the content does not fit under AT_MOST, the full spec height
            // is used.
            measureHeight = height + getPaddingTop() + getPaddingBottom();
        }

        // The measured width is always the spec width, however narrow the content is.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), measureHeight);
    }
}
