/*
 * Receives load results: a text message, a list of ItemInfo records, or a list of names.
 */
package com.melteza.managers.b;

import java.util.ArrayList;

import com.melteza.managers.c.ItemInfo;

public interface DataCallback {
	void onMessage(String message);

	void onItemsLoaded(ArrayList<ItemInfo> items);

	void onNamesLoaded(ArrayList<String> names);
}
