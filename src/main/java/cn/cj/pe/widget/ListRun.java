/*
 * ListView whose measured height is capped by maxHeight. setListViewHeightBasedOnChildren sets the
 * cap to the item count times the height of the first row, and the cap takes effect the next time
 * the list is measured.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import unnamed.Logger;

public class ListRun extends ListView {
    private static final Logger logger = Logger.getLogger("ExpandableListRun");
    private static final String TAG = Logger.TAG == null ? "ExpandableListRun" : Logger.TAG;

    private int maxHeight;
    public ListRun(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    ScrollView parentScrollView;

    public int getMaxHeight() {
        return maxHeight;
    }

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int expandSpec) {
        // Any maxHeight of zero or more, including the initial 0, replaces the parent's height
        // spec with an AT_MOST limit. Only a negative value lets the parent's spec through
        // unchanged.
        super.onMeasure(widthMeasureSpec, maxHeight > -1?MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST):expandSpec);
    }

    /****
     * Method for Setting the Height of the ListView dynamically.
     ****/
    int totalHeight = 0;
    int lastHeight = -1;
    int childHeight = -1;

    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = this.getAdapter();
        if (listAdapter != null) {
            int itemCount = listAdapter.getCount();
            // The first row is measured once with unspecified specs, and its height is reused for
            // every row. With 5 items of 48 pixels the cap becomes 240.
            if (childHeight == -1) {
                View view = listAdapter.getView(0, null, this);
                view.measure(0, 0);
                childHeight = view.getMeasuredHeight();
            }

            int totalHeight = itemCount * childHeight;
            // The cap is rewritten only when the computed total differs from the last one.
            if(totalHeight != this.totalHeight) {
                this.totalHeight = totalHeight;
                setMaxHeight(totalHeight);
            }

        }
    }


    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }
}
