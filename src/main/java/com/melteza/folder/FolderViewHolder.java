/*
 * Caches a folder row's icon, name and count views in the row tag, so FolderAdapter skips repeated
 * lookups.
 */
package com.melteza.folder;

import android.widget.ImageView;
import android.widget.TextView;

final class FolderViewHolder {

	final FolderListController controller;

	ImageView chipView;

	TextView nameView;

	TextView countView;

	FolderViewHolder(FolderListController controller) {
		this.controller = controller;
	}

}
