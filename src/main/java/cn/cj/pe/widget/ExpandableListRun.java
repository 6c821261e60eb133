/*
 * Expandable list that, when a touch starts, tells the ScrollView held in scrollView not to
 * intercept, so the list keeps the gesture; on cancel it lets the scroll view intercept again.
 * maxHeight at -1 leaves measuring unchanged, while 0 or more caps the height AT_MOST.
 */
package cn.cj.pe.widget;

import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import unnamed.Logger;

public class ExpandableListRun extends ExpandableListView {
	
	private static final Logger log = Logger.getLogger("ExpandableListRun");
	private static final String tag = (Logger.globalTag == null ? "ExpandableListRun" : Logger.globalTag); 

    ScrollView scrollView;

	private int maxHeight = -1;

    private void setParentInterceptDisallowed(boolean disallowIntercept) {
        // The flag is negated: passing false requests no interception, passing true allows it
        // again.
        scrollView.requestDisallowInterceptTouchEvent(!disallowIntercept);
    }

     @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setParentInterceptDisallowed(false);
            break;
        case MotionEvent.ACTION_CANCEL:
            setParentInterceptDisallowed(true);
            break;
        }
        return super.onInterceptTouchEvent(e);
    }
     
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    protected ExpandableListRun() {
        super(null);
    }
}
