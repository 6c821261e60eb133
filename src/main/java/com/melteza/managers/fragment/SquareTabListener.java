/*
 * Maps the header tab callbacks to tab switches: onPlay shows the information tab and onPause
 * shows the activity tab.
 */
package com.melteza.managers.fragment;

import com.melteza.view.PlaybackControl;

final class SquareTabListener implements PlaybackControl
	{
	final SquareFragment fragment;

	SquareTabListener(SquareFragment fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onPlay()
		{
		fragment.showInfoTab();
		}

	@Override
	public void onPause()
		{
		fragment.showActivityTab();
		}
	}
