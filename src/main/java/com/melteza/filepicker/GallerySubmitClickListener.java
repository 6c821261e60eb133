/*
 * Handles the gallery's submit button. With at least one photo selected, it logs a statistics
 * event, wraps the selected paths in a FilePickerParcelObject and returns it as an OK result
 * before closing; with none selected, a tap does nothing.
 */
package com.melteza.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melteza.statistics.StatsCollector;

final class GallerySubmitClickListener implements View.OnClickListener {
	final PictureGalleryActivity activity;

	GallerySubmitClickListener(PictureGalleryActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.selectedPhotos.size() != 0) {
			// The event name depends on the origin label the caller passed in; any label other
			// than the compose one is logged as a cloud upload.
			if (activity.origin.equals("添加到邮件")) {
				StatsCollector.getInstance().onEvent("addpic_compose");
			} else {
				StatsCollector.getInstance().onEvent("cloud_upload");
			}
			FilePickerParcelObject lpo = new FilePickerParcelObject("",
					activity.selectedPhotos, activity.selectedPhotos.size());
			Intent intent = new Intent();
			intent.putExtra(FilePickerParcelObject.class.getCanonicalName(),
					lpo);
			// The callers read the parcel under the class's canonical name.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}

	}
}
