/*
 * Handles the three buttons of an install prompt, taking the file name directly rather than a
 * DownloadTask2. Only the right button acts: it opens a fixed app-store details page. Any failure
 * to start it, for example because no app handles market links, shows a toast naming the file.
 */
package cn.cj.pe.attachment;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.ToastUtil;

/**
 * 思想空间下载
 */

final class ServiceThinkingspaceListener implements TriButtonListener {

	private final String fileName;

	final AttachmentService service;

	ServiceThinkingspaceListener(AttachmentService attachmentService,String fileName) {
		service = attachmentService;
		this.fileName = fileName;

	}

	@Override
	public final void onLeftClick() {
		// no action

	}

	@Override
	public final void onMidClick() {
		// no action

	}

	@Override
	public final void onRightClick() {
		try {
			Uri uri = Uri.parse("market://details?id=net.thinkingspace");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
		} catch (Throwable e) {
			ToastUtil.makeText(service.getApplicationContext(),
					service.getApplicationContext().getString(
                                    R.string.message_view_no_viewer,
									fileName), Toast.LENGTH_LONG);
			ToastUtil.show();
		}
	}
}
