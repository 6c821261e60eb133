/*
 * Posts folder-list state messages to itself. Code 1 carries a busy flag in arg1 as 1 or 0, and
 * code 2 carries a progress value in arg1. handleMessage switches only on these two codes.
 */
package cn.cj.pe.activity;

import android.os.Handler;
import android.os.Message;

final class FolderListHandler extends Handler {

	final ChooseFolder folder;

	FolderListHandler(ChooseFolder chooseFolder) {
		this.folder = chooseFolder;
	}

	public final void sendProgress(int progress) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = progress;
		sendMessage(msg);
	}

	public final void sendBusyState(boolean busy) {
		Message msg = new Message();
		msg.what = 1;
		int i;
		if (busy)
			i = 1;
		else
			i = 0;
		msg.arg1 = i;
		sendMessage(msg);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			break;
		}
		case 2: {
			break;
		}
		}
	}
}
