/*
 * Binds the activity's mMessageData list to list rows, one row per entry. Each row shows the
 * message text, a short formatted creation time and an unread marker for status UNREAD. A checkbox
 * appears only while the activity is in multiple-selection mode, ticked from mCheckedStates by
 * position.
 */
package cn.evledex.calendar.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.library.util.PackageUtil;

class ScheduleShareListActivity$ShareAdapter extends BaseAdapter {

	final ScheduleShareListActivity activity;

	ScheduleShareListActivity$ShareAdapter(ScheduleShareListActivity scheduleSharelistActivity) {
		super();
		activity = scheduleSharelistActivity;
	}

	/**
	 * Looks up the four row views once so that recycled rows can reuse them through the view tag.
	 */
	private ScheduleShareListActivity$Holder getHolder(View view) {
		ScheduleShareListActivity$Holder holder = new ScheduleShareListActivity$Holder(
				activity);
		holder.sharBox = (CheckBox) view.findViewById(PackageUtil.getIdentifierId(activity.mContext, "cx_share_checkbox"));
		holder.shareTime = (TextView) view.findViewById(PackageUtil.getIdentifierId(activity.mContext, "cx_share_time"));
		holder.shareUser = (TextView) view.findViewById(PackageUtil.getIdentifierId(activity.mContext, "cx_share_user"));
		holder.readedView = (ImageView) view.findViewById(PackageUtil.getIdentifierId(activity.mContext, "cx_readed_imageview"));
		return holder;
	}

	@Override
	public int getCount() {
		return activity.mMessageData.size();
	}

	@Override
	public Object getItem(int index) {
		return activity.mMessageData.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids shift whenever rows are removed.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup) {
		ScheduleShareListActivity$Holder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(activity.mContext, "cx_schedule_share_item"), null);
			holder = getHolder(view);
			view.setTag(holder);
		} else {
			holder = (ScheduleShareListActivity$Holder) view.getTag();
		}
		// For a position outside the list, the row is returned unchanged and keeps whatever it
		// last showed.
		if(index < activity.mMessageData.size() && index >= 0){
			if (activity.mIsMultipleMode) {
				holder.sharBox.setVisibility(View.VISIBLE);
				boolean isChecked = false;
				// A position with no entry or a null value in mCheckedStates shows as unchecked.
				if(activity.mCheckedStates != null && activity.mCheckedStates.containsKey(index) && activity.mCheckedStates.get(index) != null){
					isChecked = activity.mCheckedStates.get(index);
				}
				holder.sharBox.setChecked(isChecked);
			} else {
				holder.sharBox.setVisibility(View.INVISIBLE);
			}
			MessageListResponse.MessageVar messageVo = activity.mMessageData.get(index);
			holder.shareUser.setText(messageVo.message);
			holder.shareTime.setText(CalendarUtil.formatShortDateTime(messageVo.createTime));
			// Both branches set visibility because rows are recycled; otherwise a marker from
			// another message could carry over.
			if (messageVo.status == ScheduleShareListActivity.UNREAD) {
				holder.readedView.setVisibility(View.VISIBLE);
			}else{
				holder.readedView.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
}
