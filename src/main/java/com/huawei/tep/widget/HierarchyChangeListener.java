/*
 * Recomputes GroupedView's child backgrounds on every child add or removal. It then forwards the
 * event to the listener the app registered through GroupedView, which stores it instead of
 * installing it.
 */
package com.huawei.tep.widget;

import android.view.View;
import android.view.ViewGroup;

class HierarchyChangeListener implements
		ViewGroup.OnHierarchyChangeListener {
	final GroupedView owner;
	
	HierarchyChangeListener(GroupedView view) {
		  this.owner = view;
	  }
	@Override
	public void onChildViewAdded(View parent, View child) {
		// Backgrounds are updated before forwarding, so the app's listener sees the final look.
		owner.setChildBackground();
		if(owner.mChangeListener != null){
			owner.mChangeListener.onChildViewAdded(parent, child);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		owner.setChildBackground();
		if(owner.mChangeListener != null){
			owner.mChangeListener.onChildViewRemoved(parent, child);
		}
	}
	
}
