package com.melteza.view;

/**
 * Receives the new selected state each time a row's selection changes.
 */
public interface SelectionChangeListener {
	void onSelectionChanged(boolean selected);
}
