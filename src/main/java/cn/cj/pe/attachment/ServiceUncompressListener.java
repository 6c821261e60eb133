/*
 * Button handler for a prompt to get an uncompression app, taking the file name directly rather
 * than a DownloadTask2. Only the right button acts: it opens an app-store search whose query is a
 * Chinese term when NetworkUtil.isChineseLocale returns true and an English term otherwise. If the
 * activity cannot start, a toast names the file.
 */
package cn.cj.pe.attachment;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

/**
 * 解压软件
 */
final class ServiceUncompressListener implements TriButtonListener {

	final AttachmentService service;
	private final String fileName;

	ServiceUncompressListener(AttachmentService attachmentService,String fileName) {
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
			Uri uri = NetworkUtil.isChineseLocale() ? Uri
                    .parse("market://search?q=解压缩") : Uri
					.parse("market://search?q=uncompression");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			// NEW_TASK is required when startActivity is called from a context that is not an
			// activity.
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
