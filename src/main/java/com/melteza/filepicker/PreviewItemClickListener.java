/*
 * Opens a tapped directory row one level deeper and refreshes the path text; taps on other node
 * types or past the visible list do nothing.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;

final class PreviewItemClickListener implements AdapterView.OnItemClickListener {
	final PreviewAttFileActivity activity;

	PreviewItemClickListener( final PreviewAttFileActivity previewAttFileActivity ) {
		activity = previewAttFileActivity;
	}

	public final void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id ) {
		if ( activity.visibleNodes.size() > position ) {
			final PreviewAttNode pi = activity.visibleNodes.get( position );
			if (PreviewNodeType.DIR==pi.getNodeType()) {
				activity.openNode( pi );
				activity.updatePathView();
			} 
		}
	}
}
