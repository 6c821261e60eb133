/*
 * Opens a square item's page in the in-app web view when its row is tapped.
 */
package com.melteza.managers.fragment;

import android.view.View;

import cn.cj.recipient.R;

import com.melteza.about.PublicWebView;
import com.melteza.managers.ActivityInfoManager;
import com.melteza.managers.c.FileInfo;

final class ItemClickListener implements View.OnClickListener
	{
	final SquareFragment fragment;
	private final FileInfo item;
	private final int position;

	ItemClickListener(SquareFragment fragment, FileInfo item, int position)
		{
		this.fragment = fragment;
		this.item = item;
		this.position = position;
		}

	@Override
	public void onClick(View v)
		{
		// The URL gets the token appended by ActivityInfoManager. Position 1, used for information
		// items, titles the page with the notices string; any other value uses the activity
		// string.
		PublicWebView.start(fragment.getActivity(),
				ActivityInfoManager.getInstance().appendToken(item.getUrl()),
				position == 1 ? fragment.getActivity().getString(R.string.hjl_square_noties)
						: fragment.getActivity().getString(R.string.hjl_square_activity));
		}
	}
