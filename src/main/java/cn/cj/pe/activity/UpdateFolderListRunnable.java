/*
 * Refills ChooseFolder's adapter with the given folder names, each of which must be a String.
 * After the adapter is notified, the list view and 360 dp converted to pixels go to a ChooseFolder
 * static helper, and text filtering is turned on.
 */
package cn.cj.pe.activity;

import java.util.Iterator;
import java.util.List;

import com.melteza.util.NetworkUtil;

final class UpdateFolderListRunnable implements Runnable {

	final FolderPicker picker;
	private final List folders;

	UpdateFolderListRunnable(FolderPicker picker, List folders) {
		this.picker = picker;
		this.folders = folders;
	}

	@Override
	public final void run() {
		this.picker.chooseFolder.adapter.clear();
		Iterator iterator = this.folders.iterator();
		// The loop exits only through the return once the iterator is exhausted. An empty list
		// still clears the adapter, notifies it and sizes the list.
		while (true) {
			if (!iterator.hasNext()) {
				this.picker.chooseFolder.adapter .notifyDataSetChanged();
				ChooseFolder.access$3600(
						this.picker.chooseFolder.getFolderListView(), NetworkUtil.dipToPx(
								this.picker.chooseFolder.getBaseContext(), 360.0F));
				this.picker.chooseFolder.getFolderListView().setTextFilterEnabled(true);
				return;
			}
			this.picker.chooseFolder.adapter.add((String) iterator.next());
		}
	}
}
