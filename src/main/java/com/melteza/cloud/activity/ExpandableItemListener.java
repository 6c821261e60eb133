package com.melteza.cloud.activity;

import android.view.View;
import android.widget.ImageView;

import cn.cj.recipient.R;

import com.melteza.skin.SkinManager;
import com.tjerkw.slideexpandable.library.d;

final class ExpandableItemListener implements d {
	ExpandableItemListener(FileListHandler fileListHandler) {
		this.handler = fileListHandler;
	}

	private final FileListHandler handler;

	/**
	 * Sets the arrow back to the unselected image; expandableView's parent must contain a cloud_arrow
	 * view.
	 */
	public final void a(View toggleButton, View expandableView) {
		ImageView arrow = (ImageView) ((View) expandableView.getParent())
				.findViewById(R.id.cloud_arrow);

		arrow.setImageResource(R.drawable.attachment_expandable_noselect);
	}

	/**
	 * Stores expandableView as titleView, skins it, marks the arrow selected, then calls doClick with
	 * mode 1, where ItemClickListener uses mode 2.
	 */
	public final void a(View toggleButton, View expandableView, int position) {
		this.handler.fragment.titleView = expandableView;
		SkinManager.getInstance().applyItemBackground(expandableView,
				true);

		View row = (View) expandableView.getParent();
		ImageView arrow = (ImageView) row
				.findViewById(R.id.cloud_arrow);
		arrow.setImageResource(R.drawable.attachment_expandable_select);
		this.handler.fragment.doClick(row, position, 1);
	}
}
