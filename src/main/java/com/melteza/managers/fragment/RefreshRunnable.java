/*
 * Reruns SquareFragment.loadData when posted by SquareLoadCallback; any exception is discarded so
 * it does not reach the handler.
 */
package com.melteza.managers.fragment;

final class RefreshRunnable implements Runnable
	{
	final SquareLoadCallback callback;

	RefreshRunnable(SquareLoadCallback callback)
		{
		this.callback = callback;
		}

	@Override
	public void run()
		{
		try
			{
			callback.fragment.loadData();
			}
		catch (Exception e)
			{
			}
		}
	}
