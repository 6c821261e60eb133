package cn.cj.pe.attachmentlist;

import com.melteza.view.PlaybackControl;

final class ListModeListener implements PlaybackControl {

	final AttachmentListFragment	owner;

	/**
	 * Play loads with mode 1 and pause with mode 0; the open row is collapsed before each new
	 * load.
	 */
	ListModeListener(final AttachmentListFragment detail) {

		this.owner = detail;
	}

	@Override
	public final void onPlay() {

		AttachmentListFragment.collapseAndRefresh(owner);
		owner.loadAttachments(1, true);
	}

	@Override
	public final void onPause() {

		AttachmentListFragment.collapseAndRefresh(owner);
		owner.loadAttachments(0, true);
	}
}
