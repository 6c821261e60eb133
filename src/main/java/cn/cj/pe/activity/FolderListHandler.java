package cn.cj.pe.activity;

import android.os.Handler;
import android.os.Message;

final class FolderListHandler extends Handler {

	final ChooseFolder folder;

	FolderListHandler(ChooseFolder paramChooseFolder) {
		this.folder = paramChooseFolder;
	}

	/**
	 * Message kind 2 carries progress in arg1; kind 1 carries the busy state.
	 */
	public final void sendProgress(int paramInt) {
		Message localMessage = new Message();
		localMessage.what = 2;
		localMessage.arg1 = paramInt;
		sendMessage(localMessage);
	}

	/**
	 * Busy state is encoded in arg1 as 1 for true and 0 for false.
	 */
	public final void sendBusyState(boolean paramBoolean) {
		Message localMessage = new Message();
		localMessage.what = 1;
		int i;
		if (paramBoolean)
			i = 1;
		else
			i = 0;
		localMessage.arg1 = i;
		sendMessage(localMessage);
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1: {
			break;
		}
		case 2: {
			break;
		}
		}
	}
}
