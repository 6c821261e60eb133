/*
 * Click listener that closes its FolderPopupWindow when the popup's blank area is tapped.
 */
package cn.cj.pe.view;

import android.view.View;

final class PopupDismissListener implements android.view.View.OnClickListener {

	PopupDismissListener(FolderPopupWindow folderpopupwindow) {
		popup = folderpopupwindow;
	}

	@Override
	public final void onClick(View view) {
		popup.dismiss();
	}

	final FolderPopupWindow popup;
}
