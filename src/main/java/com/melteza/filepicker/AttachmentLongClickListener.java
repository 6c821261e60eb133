/*
 * Long-press handler that flips the layout's select mode, which shows or hides every row's delete
 * button once the adapter rebinds.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentLongClickListener implements AdapterView.OnItemLongClickListener {
	final AttachmentDisplayLayout layout;

	AttachmentLongClickListener(AttachmentDisplayLayout attDisplayLayout) {
		layout = attDisplayLayout;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// While isOperation is set the mode stays as it is. The method still returns true,
		// consuming the press so no click follows.
		if (!layout.isOperation) {
			if (!layout.selectMode) {
				layout.selectMode = true;
			} else {
				layout.selectMode = false;
			}
			layout.adapter.notifyDataSetChanged();
		}
		return true;
	}
}
