/*
 * Callbacks reporting an item's old and new position when it moves or is swapped.
 */
package com.melteza.contacts.listener;

public interface PositionListener {
	public void onItemMoved(int oldposition, int newposition);
	public void onItemSwapped(int oldposition, int newposition);
}
