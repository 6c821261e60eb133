/*
 * Clears the owning SearchBox's text when its clear button is clicked; Watcher then hides the
 * button.
 */
package com.huawei.tep.widget;

import android.view.View;

class ClearClickListener implements View.OnClickListener{
	final SearchBox owner;
	
	ClearClickListener(SearchBox view) {
		this.owner = view;
	}
    
    @Override
	public void onClick(View v) {
		// The empty text makes Watcher see length 0 and set the clear button INVISIBLE.
		owner.mSearchText.setText("");
	}
}
