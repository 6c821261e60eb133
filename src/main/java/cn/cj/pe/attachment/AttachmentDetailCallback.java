/*
 * Sync listener tied to an AttachmentDetailActivity that unregisters itself from the
 * ListenerRegistry of M9.context as the first step of both overridden callbacks. Only the
 * skipped-message callback goes on to open the attachment, by posting an OpenAttachmentRunnable
 * with the account and message to M9.handler.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

/**
 * AttachmentDetailCallback是一个SyncListener的子类，用于监听同步回调。
 * 出错时注销侦听器；收到邮件回调时注销侦听器，并在主线程执行OpenAttachmentRunnable。
 * 
 * @see SyncListener
 * */
final class AttachmentDetailCallback extends SyncListener {
	/**
	 * Kept so OpenAttachmentRunnable, which receives this callback, can reach the activity.
	 */
	final AttachmentDetailActivity activity;
	
	/**
	 * AttachmentDetailCallback的构造方法，用于构造一个AttachmentDetailCallback对象
	 * 
	 * @param activity AttachmentDetailActivity对象
	 */
	AttachmentDetailCallback(AttachmentDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * 出错时，注销侦听器
	 */
	@Override
	public final void onFolderException(Account2 account, String folder, String workFolderMessage,
			Throwable t) {
		ListenerRegistry.getInstance(M9.context).unregister(this);
	}

	/**
	 * 收到邮件回调时，注销侦听器，并在主线程执行OpenAttachmentRunnable
	 */
	@Override
	public final void onMessageSkipped(Account2 account, String folder, Message2 message) {
		ListenerRegistry.getInstance(M9.context).unregister(this);
		M9.handler.post(new OpenAttachmentRunnable(this, account, message));
	}
}
