/*
 * Handles the edit toolbar buttons of the message list by the tag string on the clicked view,
 * applying the matching action to the owner's selected messages and reporting a statistics event
 * name. Views without a tag, or with an unmatched tag, do nothing.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;

import com.melteza.statistics.StatsCollector;

import java.util.ArrayList;
import java.util.List;

final class EditActionClickListener implements View.OnClickListener {

	final MessageListFragment	owner;

	EditActionClickListener(MessageListFragment messageListFragment) {

		this.owner = messageListFragment;
	}

	@Override
	public final void onClick(View v) {
		// A null tag maps to null so the whole dispatch is skipped instead of calling toString on
		// null.
		String tag = (v.getTag() == null) ? null : v.getTag().toString();

		if (tag != null) {
			if (tag.equals("move")) {
				List<Message2> items = owner.getSelectedMessages();
				owner.moveMessages(items);
				StatsCollector.getInstance().onEvent("edit_move");
			} else if (tag.equals("delete")) {
				List<Message2> items = owner.getSelectedMessages();
				owner.deleteMessages(items);
				// Delete clears the selection afterwards, while move leaves it to the owner.
				owner.clearSelection();
				com.umeng.a.a_2.a(owner.context, "EVENT_MAILLIST_LISTACTION_DEL");
				StatsCollector.getInstance().onEvent("edit_delete");
			} else if (tag.equals("select")) {
				ArrayList<Long> allIds = SectionCursorManager.getInstance().getAllIds();
				// Select toggles select-all: with fewer selected than the manager's full id list
				// it copies every id in and recounts, otherwise it clears; e.g. 3 of 10 selected
				// selects all 10, while 10 of 10 clears.
				if (owner.selectedCount < allIds.size()) {
					owner.selectedIds.clear();
					for (long id : allIds) {
						owner.selectedIds.add(id);
					}
					owner.selectedCount = owner.selectedIds.size();
					owner.updateSelectionTitle();
				} else {
					owner.clearSelection();
				}
				// Redraws the rows in both cases so their selection state matches selectedIds.
				owner.adapter.notifyDataSetChanged();
			} else if(tag.equals("flag")){
				owner.setMessagesFlag(MessageFlag.FLAGGED, true);
				owner.clearSelection();
				StatsCollector.getInstance().onEvent("asterisk");
				StatsCollector.getInstance().onEvent("edit_mark");
			} else if(tag.equals("unflag")){
				owner.setMessagesFlag(MessageFlag.FLAGGED, false);
				owner.clearSelection();
				StatsCollector.getInstance().onEvent("unasterisk");
				StatsCollector.getInstance().onEvent("edit_unmark");
			} else if(tag.equals("read")){
				owner.setMessagesFlag(MessageFlag.SEEN, true);
				owner.clearSelection();
				StatsCollector.getInstance().onEvent("edit_delete");
			} else if(tag.equals("unread")){
				owner.setMessagesFlag(MessageFlag.SEEN, false);
				owner.clearSelection();
			} else if(tag.equals("task")){
				
			}
			
		}
	}
}
