/*
 * Bridges ActivityInfoManager's load to SquareFragment: on start it posts a RefreshRunnable to
 * M9.handler, so loadData runs again outside the callback.
 */
package com.melteza.managers.fragment;

import cn.cj.recipient.M9;

import com.melteza.contacts.listener.WebLoadAdapter;

final class SquareLoadCallback extends WebLoadAdapter
	{
	final SquareFragment fragment;

	SquareLoadCallback(SquareFragment fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onStart()
		{
		M9.handler.post(new RefreshRunnable(this));
		}
	}
