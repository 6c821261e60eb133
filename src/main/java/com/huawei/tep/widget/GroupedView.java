package com.huawei.tep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.tep.utils.ResourceUtil;

/**
 * Provide a view, as a wrap of normal LinearLayout, whose children have 
 * consistent backgrounds. 
 */
public class GroupedView extends LinearLayout{

	/**
	 * Listener set by callers. The internal HierarchyChangeListener forwards events to it after
	 * restyling the children.
	 */
	protected OnHierarchyChangeListener mChangeListener;
	private int mBackgroundResourceForSingle;
	private int mBackgroundResourceBegin;
	private int mBackgroundResourceMiddle;
	private int mBackgroundResourceEnd;
	
	public GroupedView(Context context) {
		super(context);
		init(context);
	}

	public GroupedView(Context context, AttributeSet set) {
		super(context,set);
		init(context);
	}
	
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		
		// The call goes to super to bypass the override below. That keeps the internal listener
		// installed, and listeners from callers go to mChangeListener.
		super.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
		
		mBackgroundResourceForSingle = ResourceUtil.getResourceID(context, "R.drawable.tep_grouped_bg_single");
		mBackgroundResourceBegin = ResourceUtil.getResourceID(context, "R.drawable.tep_grouped_bg_begin");
		mBackgroundResourceMiddle = ResourceUtil.getResourceID(context, "R.drawable.tep_grouped_bg_middle");
		mBackgroundResourceEnd = ResourceUtil.getResourceID(context, "R.drawable.tep_grouped_bg_end");
	}
	
	/**
	 * Backgrounds follow position. A single child gets the single background. Otherwise the first
	 * child gets begin, the last gets end and the rest get middle, so 4 children give begin,
	 * middle, middle, end. With no children nothing changes.
	 */
	final void setChildBackground() {
		int num = getChildCount();
		if(num==1){
			getChildAt(0).setBackgroundResource(mBackgroundResourceForSingle);
		}else if(num>1){
			getChildAt(0).setBackgroundResource(mBackgroundResourceBegin);
			
			// num now holds the index of the last child.
			num--;
			for(int i=1; i<num;i++){
				getChildAt(i).setBackgroundResource(mBackgroundResourceMiddle);
			}
			getChildAt(num).setBackgroundResource(mBackgroundResourceEnd);
		}
	}
	
	/**
	 * set the background resource of the first child
	 * @param resourceID
	 */
	public void setBackgroundResourceBegin(int resourceID) {
		// These setters take effect only on the next child add or remove.
		this.mBackgroundResourceBegin = resourceID;
	}

	/**
	 * set the background resource of the last child
	 * @param resourceID 
	 */
	public void setBackgroundResourceEnd(int resourceID) {
		this.mBackgroundResourceEnd = resourceID;
	}

	/**
	 * set the background resource when there is only one child
	 * @param resourceID
	 */
	public void setBackgroundResourceForSingle(int resourceID) {
		this.mBackgroundResourceForSingle = resourceID;
	}

	/**
	 * set the background resource of the inner(not first or last) children
	 * @param resourceID
	 */
	public void setBackgroundResourceMiddle(int resourceID) {
		this.mBackgroundResourceMiddle = resourceID;
	}

	@Override
	public void setOnHierarchyChangeListener(
			ViewGroup.OnHierarchyChangeListener listener) {
		mChangeListener = listener;
	}
}
