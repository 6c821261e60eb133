/*
 * Applies the owner's current swipe action when a swiped row closes or is dismissed: closing
 * toggles the seen or flagged state of that message, dismissing deletes it or just closes the open
 * rows for a move. Each list position is turned into a message index by subtracting one, so
 * position 5 acts on message 4. The other swipe callbacks are left empty.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;

import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.melteza.statistics.StatsCollector;

final class SwipeActionListener implements SwipeListViewListener {

	final MessageListFragment	owner;
	
	SwipeActionListener(MessageListFragment messageListFragment) {
		
		this.owner = messageListFragment;
	}

	@Override
	public final void onChoiceChanged(int arg0, boolean arg1) {

	}

	@Override
	public final void onChoiceEnded() {

	}

	@Override
	public final void onChoiceStarted() {
	}

	@Override
	public final void onClickBackView(int arg0) {

	}

	@Override
	public final void onClickFrontView(int arg0) {

	}

	@Override
	public final void onClosed(int arg0, boolean checked) {
		// A position of -1 is ignored.
		if (arg0 != -1) {
			int visiblePos = arg0 - owner.listView.getFirstVisiblePosition();
			if(visiblePos>0 && visiblePos < owner.listView.getChildCount()){
				owner.listView.getChildAt(visiblePos).findViewById(R.id.back);
			}
			/** 如果为已读状态反转操作 */
			if (owner.swipeAction == MessageFlag.SEEN) {
				// The list is refreshed before the current state is read, and the new flag is its
				// opposite, so a seen message becomes unseen and the reverse.
				owner.refreshMessageList();
				/** 根据邮件原先状态进行反操作 如果原先未读则置为已读，如果原先已读则置为未读 */
				boolean newFlag = !owner.isSeen(arg0 - 1);
				owner.setMessageFlag(arg0 - 1, MessageFlag.SEEN, newFlag);
			}
			/** 如果为收藏反转操作 */
			else if (owner.swipeAction == MessageFlag.FLAGGED) {
				owner.refreshMessageList();
				boolean newFlag = !owner.isFlagged(arg0 - 1);
				owner.setMessageFlag(arg0 - 1, MessageFlag.FLAGGED, newFlag);
			}
		}
	}

	@Override
	public final void onDismiss(int[] arg0) {
		if (owner.swipeAction == MessageFlag.DELETED) {
			// delete operation
			Message2 msg = owner.getMessage(arg0[0] - 1);
			owner.deleteMessage(msg);
			StatsCollector.getInstance().onEvent("inbox_delete");
		} else if (owner.swipeAction == MessageFlag.MOVE) {
			owner.adapter.notifyDataSetChanged();
			owner.listView.closeOpenedItems();
		}
		// Runs after every dismiss, whatever the action.
		owner.refreshMessageList();

	}

	@Override
	public final void onFirstListItem() {

	}

	@Override
	public final void onLastListItem() {

	}

	@Override
	public final void onListChanged() {

	}

	@Override
	public final void onMove(int arg0, float arg1) {
	}

	@Override
	public final void onOpened(int arg0, boolean arg1) {

	}

	@Override
	public final void onStartClose(int arg0, boolean arg1) {

	}

	@Override
	public final void onStartOpen(int arg0, int arg1, boolean arg2) {

	}

	@Override
	public final int onChangeSwipeMode(int position) {
		return -1;
	}
}
