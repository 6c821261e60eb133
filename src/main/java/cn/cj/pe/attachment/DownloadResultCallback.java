/*
 * One-shot listener for a loadMessage request made by DownloadClickListener. On a folder error it
 * only unregisters itself. When the message arrives, it unregisters and takes the first part that
 * collectAttachments picks for the stored index. It then builds a cache file name from that part's
 * size and the file name, and hands a Waitting DownloadTask2 to AttachmentService together with a
 * DetailCallback bound to the detail activity.
 */
package cn.cj.pe.attachment;

import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

import com.melteza.util.ToastUtil;

import java.util.ArrayList;

final class DownloadResultCallback extends SyncListener {

	private final String fileName;
	final DownloadClickListener listener;
	private final int index;
	private final int type;

	DownloadResultCallback(DownloadClickListener listener, int index, String fileName, int type) {
		this.listener = listener;
		this.index = index;
		this.fileName = fileName;
		this.type = type;
	}

	@Override
	public final void onFolderException(Account2 account, String mailboxAliasName,
			String mailboxTrueName, Throwable e) {
		// Removing itself here stops this one-shot listener from being called for later loads.
		ListenerRegistry.getInstance(M9.context).removeListener(this);
	}

	@Override
	public final void onMessageSkipped(Account2 account, String mailboxName, Message2 message2) {
		// Unregisters before doing any work, so an exception below still leaves the listener
		// removed.
		ListenerRegistry.getInstance(M9.context).removeListener(this);
		ArrayList attachmentItem = null;
		try {
			// Sized for the single part expected back. get(0) throws if nothing was collected, and
			// the catch only prints the error.
			attachmentItem = new ArrayList(1);
			this.listener.activity.collectAttachments(attachmentItem, message2, this.index);
			AttachmentPart part = (AttachmentPart) (attachmentItem.get(0));
			int cacheSize = part.getSize();
			String cacheFile = AttachmentNameUtils.getCacheFileName(cacheSize, this.fileName);
			// The DetailCallback passed to the task is what later drives the detail screen's
			// progress bar and button.
			DetailCallback callback = new DetailCallback(this.listener.activity);
			DownloadTask2 task = new DownloadTask2(
					this.listener.activity.account, message2, part,
					this.fileName, cacheFile, this.type, (SyncListener) callback,
					DownloadState.Waitting);
			// A false return means the service did not accept the task. The user gets a long error
			// toast, and the progress UI is not changed here.
			boolean downloadSuccess = AttachmentService.instance.startDownload(task);
			if (!downloadSuccess) {
				ToastUtil.makeText(listener.activity,
						R.string.service_error2,
						Toast.LENGTH_LONG);
				ToastUtil.show();
			}
		} catch (Exception mex) {
			mex.printStackTrace();
		}
	}
}
