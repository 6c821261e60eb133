package cn.evledex.calendar.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the share message list.
 */
class ScheduleShareListActivity$Holder {
	final ScheduleShareListActivity activity;
	CheckBox sharBox;
	TextView shareTime;
	TextView shareUser;
	ImageView readedView;

	ScheduleShareListActivity$Holder(ScheduleShareListActivity activity) {
		this.activity = activity;
	}
}
