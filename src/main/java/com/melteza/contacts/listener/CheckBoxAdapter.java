/*
 * Gives every CheckBoxListener callback an empty body, so a subclass overrides only the events it
 * handles and the rest do nothing. Some parameter names differ from the interface, but the types
 * and their order match, and that is all overriding checks.
 */
package com.melteza.contacts.listener;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxAdapter implements CheckBoxListener {

	@Override
	public void onViewAction(View view, int action, int position) {

	}

	@Override
	public void onCheckBoxChecked(CheckBox checkbox, int position) {

	}

	@Override
	public void onCheckBoxChangedAt(CheckBox checkBox, int position,
			int newValue) {

	}

	@Override
	public void onPairChecked(CheckBox checkBox, CheckBox checkbox,
			int position, int type) {

	}

	@Override
	public void onPairChangedAt(CheckBox numberBox, CheckBox vipBox,
			int newNumber, int newVip, int position) {

	}

	@Override
	public void onPairUnchecked(CheckBox numberBox, CheckBox vipBox,
			int position, int type) {

	}

}
