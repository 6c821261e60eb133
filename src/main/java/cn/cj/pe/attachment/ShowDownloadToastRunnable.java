/*
 * Puts the detail screen into its downloading state. It shows the progress bar, turns the button
 * into a cancel button and shows a toast saying the attachment is being fetched.
 */
package cn.cj.pe.attachment;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class ShowDownloadToastRunnable implements Runnable {

	final DetailCallback listener;

	ShowDownloadToastRunnable(DetailCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.progressBar.setVisibility(View.VISIBLE);
		listener.activity.downloadButton
		.setImageResource(R.drawable.attachment_detail_cancel_download);
		// Replacing the listener is what makes the next tap cancel the download instead of
		// starting it again.
		listener.activity.downloadButton.setOnClickListener(new CancelDownloadClickListener(listener.activity));
		ToastUtil.makeText(listener.activity, R.string.message_view_fetching_attachment_toast,
				Toast.LENGTH_SHORT);
		ToastUtil.show();
	}
}
