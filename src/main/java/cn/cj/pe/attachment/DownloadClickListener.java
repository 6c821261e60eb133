/*
 * Starts an attachment download from the detail screen. After a connectivity check it marks the
 * attachment as accessed in the local store, logs a statistics event and asks ListenerRegistry to
 * load the message. DownloadResultCallback then takes the loaded message and queues the actual
 * download.
 */
package cn.cj.pe.attachment;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.statistics.StatsCollector;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class DownloadClickListener implements View.OnClickListener {
	
	final AttachmentDetailActivity activity;

	DownloadClickListener(AttachmentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Any exception from the account lookup, the store or the load request is swallowed, so a
		// failed tap leaves the screen unchanged and shows no message.
		try {
			// Having neither Wi-Fi nor a mobile connection, or having a network that is not
			// available, ends the same way: an error toast and no download.
			if (!NetworkUtil.isWifiConnected(this.activity)
					&& !NetworkUtil.isMobileConnected(this.activity)) {
				ToastUtil.makeText(this.activity,
						R.string.service_error2, Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			} else if (!NetworkUtil.isNetworkAvailable(this.activity)) {
				ToastUtil.makeText(this.activity,
						R.string.service_error2, Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			} else {
				this.activity.attachmentInfo.resolveAccount(this.activity).getLocalStore()
						.markAttachmentAccessed(String.valueOf(this.activity.attachmentInfo.type));
				StatsCollector.getInstance().onEvent("attachment_in_download");
				// The message reference's uid and folderName are passed as the two id arguments of
				// loadMessage.
				String messageId = this.activity.messageReference.uid;
				String partId = this.activity.messageReference.folderName;
				String attachmentName2 = this.activity.attachmentInfo.name;
				int position = this.activity.attachmentInfo.position;
				int type = this.activity.attachmentInfo.type;
				ListenerRegistry.getInstance(M9.context).loadMessage(this.activity.account,
						messageId,
						partId,
						new DownloadResultCallback(DownloadClickListener.this, type, attachmentName2,
								position));
				return;
			}
		} catch (Exception e) {
		}
	}
}
