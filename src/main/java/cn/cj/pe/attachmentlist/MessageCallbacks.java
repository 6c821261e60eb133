/*
 * Receives sync events for the message shown in a MessageViewFragment and passes any view work to
 * the fragment's uiHandler as a posted task instead of touching views directly. Result events are
 * matched by object identity against fragment.message. Folder events are matched against
 * fragment.reference by uid, folder name and account uuid. onFolderMessageChanged replaces
 * fragment.message, and the identity checks of the later result events depend on that.
 */
package cn.cj.pe.attachmentlist;

import java.util.Collections;
import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.sync.SyncListener;

final class MessageCallbacks extends SyncListener {

	final MessageViewFragment fragment;

	MessageCallbacks(MessageViewFragment messageViewFragment) {
		fragment = messageViewFragment;
	}

	@Override
	public final void onMessageProgress(Account2 act, Message2 m,
                                        MailItem f, int progress, int max, int required) {
		fragment.uiHandler.updateProgress(act, m, f, progress, max, required);
	}

	@Override
	public final void onMessageResult(Account2 act, Message2 m,
                                      MailItem f, Object entry) {
		// The check is by identity, so a result for any other Message2 object is dropped, even an
		// equal copy of the same mail.
		if (fragment.message == m) {
			fragment.uiHandler.post(new AttachmentSuccessUpdater(this, act,
					m, f));
		}
	}

	@Override
	public final void onMessageResultText(Account2 act, Message2 m,
                                          MailItem folder, Object each, String decrypted) {
		if (fragment.message == m) {
			fragment.uiHandler.post(new AttachmentCancelChecker(this, act, m,
					folder));
		}
	}

	@Override
	public final void onMessageResultFlag(Account2 act, Message2 m,
                                          MailItem f, Object entry, boolean firstZip) {
		if (fragment.message == m) {
			fragment.uiHandler.post(new AttachmentsToggler(this, firstZip));
		}
	}

	@Override
	public final void onFolderMessageFailed(Account2 act, String folderName,
                                            String uid, Message2 m) {
		// fragment.reference must already be set here; only onFolderException checks it for null
		// first.
		if (fragment.reference.uid.equals(uid)
				&& fragment.reference.folderName.equals(folderName)
				&& fragment.reference.accountUuid.equals(act
						.getUuid())) {
			// Before the binder is posted, the message is marked SEEN by its id even though
			// loading it failed.
			List<Long> ids = Collections.singletonList(m.getId());
			fragment.messageController.setFlagByIds(fragment.account, ids, MessageFlag.SEEN, true);

			fragment.uiHandler.post(new AttachmentBinder(this, m, act));
		}
	}

	@Override
	public final void onFolderException(Account2 act, String folderName,
                                        String uid, Throwable exception) {

		if (fragment.reference != null) {

			if (fragment.reference.uid.equals(uid)
					&& fragment.reference.folderName.equals(folderName)
					&& fragment.reference.accountUuid.equals(act
							.getUuid())) {
				fragment.uiHandler
						.post(new LoadErrorHandler(this, exception));
			}

		}
	}

	@Override
	public final void onFolderMessageChanged(Account2 act, String folderName, String uid, Message2 m) {

		if (fragment.reference.uid.equals(uid)
				&& fragment.reference.folderName.equals(folderName)
				&& fragment.reference.accountUuid.equals(act
						.getUuid())) {
			// The new object is stored before the post so that later result callbacks pass their
			// identity check against it.
			fragment.message = m;
			fragment.uiHandler.post(new LoadingUpdater(this, m, act));
		}
	}

	/**
	 * These two events need no work in this view.
	 */
	@Override
	public final void onTagFinished(String t) {
	}

	@Override
	public final void onMessageSkipped(Account2 account, String tag, Message2 message) {
	}

	@Override
    public final void onMessageSeen(Account2 act, String tag,
			Message2 m) {
		// Here the uid is taken from the message itself, and the tag argument is compared with the
		// folder name.
		if (fragment.reference.uid.equals(m.getUid())
				&& fragment.reference.folderName.equals(tag)
				&& fragment.reference.accountUuid.equals(act.getUuid())) {
			fragment.uiHandler.post(new AttachmentSetter(this, m, act));
		}
	}
}
