/*
 * Draws a row of page dots for a ScrollViewGroup. Binding records its page count, and each screen
 * change rebuilds all the children. Each page adds a dot plus a spacer image, so the row holds
 * twice the page count in children, with the current page's dot drawn as selected.
 */
package com.huawei.tep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.tep.utils.ResourceUtil;

/**
 * PageControlView is a view which can be used with {@link ScrollViewGroup} to provide paging scroll effect.
 */
public class PageControlView extends LinearLayout{

	private Context context;
	private int count;

	public PageControlView(Context context) {
		super(context);
		init(context);
	}
	
	public PageControlView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
	}
	
	/**
	 * If index is outside 0 to count-1, no dot is selected; a count of 0 leaves the row empty.
	 */
	final void generatePageControl(int index) {
		removeAllViews();

		for (int i = 0; i < count; ++i) {
			ImageView dotbg = new ImageView(context);
			ImageView nullview = new ImageView(context);
			nullview.setImageResource(ResourceUtil.getResourceID(context, "R.drawable.tep_noneview"));
			if (index == i) {
				dotbg.setImageResource(ResourceUtil.getResourceID(context, "R.drawable.tep_dotbg_seleted"));
			} else {
				dotbg.setImageResource(ResourceUtil.getResourceID(context, "R.drawable.tep_dotbg"));
			}
			addView(dotbg);
			addView(nullview);
		}
	}
	
	/**
	 * bind {@link ScrollViewGroup}
	 * @param scrollViewGroup
	 */
	public void bindScrollViewGroup(final ScrollViewGroup scrollViewGroup){
		// The count is taken once at binding, so pages added later show no dot until this is
		// called again.
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		
		scrollViewGroup.setOnScreenChangeListener(new ScrollViewGroup.OnScreenChangeListener(){
			@Override
			public void onScreenChange(int index) {
				generatePageControl(index);
			}
		});
	}
}
