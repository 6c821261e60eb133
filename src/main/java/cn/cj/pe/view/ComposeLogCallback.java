/*
 * Sync listener owned by an AttachmentOpener that reacts to one event. On a folder exception it
 * only unregisters itself. When a message is skipped it unregisters and then posts a
 * ComposeLaunchTask to M9.handler, which forwards that message outside the listener call.
 */
package cn.cj.pe.view;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

final class ComposeLogCallback extends SyncListener {

	ComposeLogCallback(AttachmentOpener attachmentopener1) {
		outer = attachmentopener1;
	}

	@Override
	public final void onFolderException(Account2 account, String s, String s1, Throwable throwable) {
		ListenerRegistry.getInstance(M9.context).unregister(this);
	}

	@Override
	public final void onMessageSkipped(Account2 account, String s, Message2 message) {
		// Unregistering before posting stops later registry events from reaching this callback and
		// posting a second forward.
		ListenerRegistry.getInstance(M9.context).unregister(this);
		M9.handler.post(new ComposeLaunchTask(this, account, message));
	}

	final AttachmentOpener outer;
}
