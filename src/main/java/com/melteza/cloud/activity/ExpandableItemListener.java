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
	 * Sets the arrow back to the unselected image; paramView1's parent must contain a cloud_arrow
	 * view.
	 */
	public final void a(View paramView0, View paramView1) {
		ImageView localImageView = (ImageView) ((View) paramView1.getParent())
				.findViewById(R.id.cloud_arrow);

		localImageView.setImageResource(R.drawable.attachment_expandable_noselect);
	}

	/**
	 * Stores paramView1 as titleView, skins it, marks the arrow selected, then calls doClick with
	 * mode 1, where ItemClickListener uses mode 2.
	 */
	public final void a(View paramView0, View paramView1, int position) {
		this.handler.fragment.titleView = paramView1;
		SkinManager.getInstance().applyItemBackground(paramView1,
				true);

		View localView2 = (View) paramView1.getParent();
		ImageView localImageView = (ImageView) localView2
				.findViewById(R.id.cloud_arrow);
		localImageView.setImageResource(R.drawable.attachment_expandable_select);
		this.handler.fragment.doClick(localView2, position, 1);
	}
}
