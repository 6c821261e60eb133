/*
 * Receives a loaded item list through the EmptyDataCallback hook and passes it straight to the
 * owning fragment's updateMessages.
 */
package cn.cj.pe.attachmentlist;

import java.util.ArrayList;

import com.melteza.managers.b.EmptyDataCallback;
import com.melteza.managers.c.ItemInfo;

final class MailListCallback extends EmptyDataCallback {
	final MessageListFragment owner;
		
	 MailListCallback(MessageListFragment messageListFragment) {
		this.owner = messageListFragment;
	}

	@Override
	public final void onItemsLoaded(ArrayList<ItemInfo> items) {
		owner.updateMessages(items);
	}
}
