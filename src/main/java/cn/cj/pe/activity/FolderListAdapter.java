/*
 * String adapter for ChooseFolder rows using the simple_list_item layout; it builds its filter
 * lazily.
 */
package cn.cj.pe.activity;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import cn.cj.recipient.R;

final class FolderListAdapter extends ArrayAdapter<String> {

	final ChooseFolder folder;
	private Filter filter = null;

	FolderListAdapter(ChooseFolder chooseFolder, Context context) {
		super(context, R.layout.simple_list_item);
		this.folder = chooseFolder;
	}

	@Override
	public final Filter getFilter() {
		// The ListFilter is created on the first call, and the same instance is returned on every
		// later call.
		if (this.filter == null) {
			this.filter = new ListFilter<>(this);
		}
		return this.filter;
	}
}
