/*
 * Callbacks for checkbox events, each passing the affected view or one or two CheckBox widgets
 * plus integer arguments; the pair callbacks hand over two boxes at once so a listener can handle
 * them together.
 */
package com.melteza.contacts.listener;

import android.view.View;
import android.widget.CheckBox;

public interface CheckBoxListener {
	public void onViewAction(View view, int action, int argument1);
	public void onCheckBoxChecked(CheckBox checkbox, int argument1);
	public void onCheckBoxChangedAt(CheckBox checkBox, int newValue, int argument2);
	public void onPairChecked(CheckBox numberBox, CheckBox vipBox, int oldNumber, int oldVip);
	public void onPairChangedAt(CheckBox numberBox, CheckBox vipBox, int newNumber, int newVip, int oldNumber);
	public void onPairUnchecked(CheckBox numberBox, CheckBox vipBox, int oldNumber, int oldVip);
}
