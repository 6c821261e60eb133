/*
 * Retry action shown with a failed-download notification; running it syncs the fetcher's account
 * and message with the same true flag used once every attachment is done.
 */
package cn.cj.pe.bind;

import cn.cj.recipient.AppGlobals;
import cn.cj.pe.sync.ListenerRegistry;
import com.melteza.notfication.RetryAction;

final class ReloadTask extends RetryAction {
	final AttachmentFetcher attachmentFetcher;
	ReloadTask(AttachmentFetcher attachmentFetcher){
		this.attachmentFetcher = attachmentFetcher;
	}
	@Override
	public final void run () {
		ListenerRegistry.getInstance(AppGlobals.context).startSync(attachmentFetcher.account,
				attachmentFetcher.mail, true);
	}
}
