/*
 * Removes the clicked row and its attendee from a ComposeRelativeLayout.
 */
package cn.evledex.calendar.ui.widget;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {  
	final ComposeRelativeLayout composeLayout;
	
    DeleteClickListener(ComposeRelativeLayout composeLayout) {  
        this.composeLayout = composeLayout;
    }  

    @Override  
    public void onClick(View view) {  
    	// 将删除键对应的那个按钮给删除，也要删除Linkedlist中对应的那个数据
		Object uin = view.getTag();
		if (uin != null) {
			int index = composeLayout.linkedList.indexOf(uin);
			composeLayout.removeViewAt(index + 1);
			composeLayout.layout();
			// layout still sees the attendee when it notifies, so the listener is told again after
			// the attendee leaves the list, with the new state.
			composeLayout.linkedList.remove(uin);// 必须在layout之后移除
			composeLayout.notifySmsChargeListener();
		}
    }  
}
