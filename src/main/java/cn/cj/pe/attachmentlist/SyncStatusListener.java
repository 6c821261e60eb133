/*
 * Maps the play control to the alarm scheduler's list mode: play sets COMPELET and pause sets
 * ONGOING, and each then has the owner redraw its alarm view.
 */
package cn.cj.pe.attachmentlist;

import com.melteza.alarm.AlarmScheduler;
import com.melteza.alarm.ListMode;
import com.melteza.view.PlaybackControl;

final class SyncStatusListener implements PlaybackControl {
	final MessageListFragment	owner;
	
	SyncStatusListener(MessageListFragment messageListFragment) {
		
		this.owner = messageListFragment;
	}

	@Override
	public final void onPlay() {
		AlarmScheduler.getInstance(owner.context).setListMode(ListMode.COMPELET);
		owner.updateAlarmView();
	}

	@Override
	public final void onPause() {
		AlarmScheduler.getInstance(owner.context).setListMode(ListMode.ONGOING);
		owner.updateAlarmView();
	}
}
