/*
 * Connects the folder popup to the message list: choosing a mailbox opens the folder by its name,
 * and dismissing the popup closes it through the owner.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.pe.activity.MailboxItem;
import cn.cj.pe.view.FolderSelectListener;

final class ToolbarActionListener implements FolderSelectListener {
	final MessageListFragment	owner;

	ToolbarActionListener(MessageListFragment messageListFragment) {
		
		this.owner = messageListFragment;
	}

	@Override
	public final void onDismiss() {
		owner.dismissPopup();
	}

	@Override
	public final void onSelect(MailboxItem item) {
		owner.openFolder(item.name);
	}
}
