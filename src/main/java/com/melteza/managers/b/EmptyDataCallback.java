/*
 * No-op implementation of DataCallback whose three methods ignore their arguments, so a subclass
 * can override only the callbacks it needs.
 */
package com.melteza.managers.b;

import java.util.ArrayList;

import com.melteza.managers.c.ItemInfo;

public class EmptyDataCallback implements DataCallback {
	@Override
	public void onItemsLoaded(ArrayList<ItemInfo> data) {
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onNamesLoaded(ArrayList<String> names) {
	}
}
