/*
 * When run, asks the HorizontalListView it was given to lay itself out again.
 */
package com.melteza.filepicker;

/**
 * 重新请求水平列表布局
 *
 */
final class ListLayoutRunnable implements Runnable 
{
	final HorizontalListView listView;
	ListLayoutRunnable( final HorizontalListView listView2 ) 
	{
		listView = listView2;
	}
	public final void run() 
	{
		listView.requestLayout();
	}
}
