/*
 * Opens the photo grid for the folder tapped in the picker, passing on the request code, origin
 * label, already-attached count, folder name and that folder's paths.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;

final class PickerItemClickListener implements AdapterView.OnItemClickListener {
	final PicturePickerActivity activity;

	PickerItemClickListener( final PicturePickerActivity picturePickerActivity ) {
		activity = picturePickerActivity;
	}

	public final void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id ) {
		// Positions line up because showFolders builds the adapter's entries in the same order as
		// this list.
		if ( activity.folders.size() > position ) {
			final String key = activity.folders.get( position );
			
			PictureGalleryActivity.start(activity, activity.picCode, activity.origin, activity.alreadyCount, key, activity.folderPhotos.get(key));
		}
	}
}
