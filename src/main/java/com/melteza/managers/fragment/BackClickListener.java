/*
 * Toggles the shared slide menu from the calendar action bar's back button.
 */
package com.melteza.managers.fragment;

import android.view.View;

import cn.cj.pe.view.SlideMenuController;

final class BackClickListener implements View.OnClickListener
	{
	final CalendarActionFragment fragment;

	BackClickListener(CalendarActionFragment fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(View v)
		{
		final SlideMenuController slideMenuController = SlideMenuController
				.getInstance();
		// Only when opening is the fragment's fold label window dismissed first; closing leaves it
		// alone.
		if (slideMenuController.isMenuVisible())
			slideMenuController.closeMenu();
		else
			{
			fragment.dismissFoldLabelWindow();
			slideMenuController.openMenu();
			}
		}
	}
