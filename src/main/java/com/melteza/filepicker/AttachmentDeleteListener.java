/*
 * Delete-button handler for one attachment row. It removes the item at its bound position from the
 * layout's shared list, refreshes the count text and the list, then posts the new count on the
 * default EventBus.
 */
package com.melteza.filepicker;

import android.view.View;

import cn.cj.pe.event.ListState;

import de.greenrobot.event.EventBus;

final class AttachmentDeleteListener implements View.OnClickListener {
	final AttachmentDisplayAdapter adapter;
	private final int position;

	AttachmentDeleteListener(AttachmentDisplayAdapter attDisplayAdapter, int index) {
		adapter = attDisplayAdapter;
		position = index;
	}

	@Override
	public final void onClick(View view) {
		// The position is fixed at bind time; notifyDataSetChanged below rebinds every row with a
		// new listener, so the remaining rows get fresh indexes.
		adapter.layout.attachments.remove(position);
		adapter.layout.countView.setText("" + adapter.layout.attachments.size());
		adapter.notifyDataSetChanged();
		// 通知附件数量变化
		ListState listState = new ListState();
		listState.count = adapter.layout.attachments.size();
		EventBus.getDefault().post(listState);
	}
}
