package cn.cj.pe.attachmentlist;

import com.melteza.view.PlaybackControl;

final class ListModeListener implements PlaybackControl {

	final AttachmentListFragment	owner;

	/**
	 * Play loads with mode 1 and pause with mode 0; pending loads are cancelled before each new
	 * load.
	 */
	ListModeListener(final AttachmentListFragment detail) {

		this.owner = detail;
	}

	@Override
	public final void onPlay() {

		owner.cancelPendingLoads();
		owner.loadAttachments(1, true);
	}

	@Override
	public final void onPause() {

		owner.cancelPendingLoads();
		owner.loadAttachments(0, true);
	}
}
