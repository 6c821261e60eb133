/*
 * Handles taps on a setting row according to its style. Style 1 always sets the row to selected,
 * and style 2 toggles it. In both styles, the right image gets the matching skin background and
 * the layout's listener, if set, receives the new state.
 */
package com.melteza.view;

import android.view.View;

import com.melteza.skin.SkinManager;

final class SettingSelectClickListener implements View.OnClickListener {
	final SettingSelectLayout layout;

	SettingSelectClickListener(final SettingSelectLayout settingSelectLayout) {
		this.layout = settingSelectLayout;
	}

	public final void onClick(final View v) {
		// Style 1 acts like a radio item: repeated taps keep it selected and notify the listener
		// again each time.
		if (this.layout.style == 1) {
			this.layout.selected = true;
			if (this.layout.clickListener != null)
				this.layout.clickListener.onSelectionChanged(this.layout.selected);
			SkinManager.getInstance().applyResourceBackground((View) this.layout.rightImage, "kxw_selected_button");
		}
		if (this.layout.style == 2) {
			// The background is chosen from the state before the flip, so a selected row switches
			// to the unselected image.
			if (this.layout.selected)
				SkinManager.getInstance().applyResourceBackground((View) this.layout.rightImage, "kxw_unselected_button2");
			else
				SkinManager.getInstance().applyResourceBackground((View) this.layout.rightImage, "kxw_selected_button2");
			this.layout.selected = !this.layout.selected;
			if (this.layout.clickListener != null)
				this.layout.clickListener.onSelectionChanged(this.layout.selected);
		}
	}
}
