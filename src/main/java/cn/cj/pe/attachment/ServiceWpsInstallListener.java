/*
 * Button handler for a prompt to install a document viewer, taking the file name directly rather
 * than a DownloadTask2. Left and middle buttons do nothing. The right one opens a fixed app-store
 * details page; if that throws, for example because no app handles market links, a toast names the
 * file.
 */
package cn.cj.pe.attachment;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.ToastUtil;

/**
 * WPS 下载
 */
final class ServiceWpsInstallListener implements TriButtonListener {

	final AttachmentService service;

	private final String fileName;

	ServiceWpsInstallListener(AttachmentService attachmentService,
            String fileName) {
		service = attachmentService;
		this.fileName=fileName;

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
			Uri uri = Uri.parse("market://details?id=cn.wps.moffice_eng");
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
