/*
 * Adapter that shows each VEvent in a list as a row with start and end times, a colored separator,
 * the title and the site. Rows are recycled through a Holder kept in the view tag.
 */
package cn.evledex.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.PackageUtil;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "ScheduleAdapter";
	
	private Context mContext;
	
	private List<VEvent> mSchedules;
	
	private LayoutInflater mInflater;
	
	public ScheduleAdapter(Context context, List<VEvent> schedules) {
		mContext = context;
		mSchedules = schedules;
		// The inflater is fetched once here and reused for each new row.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Looks up the four child views once per inflated row so recycled rows skip findViewById.
	 */
	private Holder getHolder(View convertView) {
		Holder holder = new Holder();
		holder.timeView = (TextView) convertView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_sche_time"));
		holder.separateView = convertView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_separate"));
		holder.tileView = (TextView) convertView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_sche_title"));
		holder.addressView = (TextView) convertView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_sche_address"));
		return holder;
	}
	
	@Override
	public int getCount() {
		return mSchedules.size();
	}

	@Override
	public Object getItem(int pos) {
		return mSchedules.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is just the position, as events carry no id here.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder;
		// The theme is applied only when a row is first inflated; recycled rows keep theirs.
		if(convertView == null) {
			convertView = mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_schedule_listview_item"), null);
			holder = getHolder(convertView);
			convertView.setTag(holder);
			ViewGroup contentView = (ViewGroup) convertView.getRootView();
	        DisplayUtil.applyTheme(mContext, contentView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		VEvent schedule = mSchedules.get(pos);
		// Both times use 24-hour HH:mm and are stacked on two lines, e.g. "09:00\n10:30".
		String ss = DateUtil.fmtTimeMillsToString(schedule.getDtstart(), DateUtil.getSimpleDateFormat("HH:mm"));
		String es = DateUtil.fmtTimeMillsToString(schedule.getDtend(), DateUtil.getSimpleDateFormat("HH:mm"));
		holder.timeView.setText(ss + "\n" + es);
		// If the color can't be parsed, the error is printed and the separator background is left
		// unchanged.
		try {
			int id = DisplayUtil.parseColor(mContext, schedule.getColor());
			holder.separateView.setBackgroundColor(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.tileView.setText(schedule.getTitle());
		holder.addressView.setText(schedule.getSite());
		
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	class Holder {
		TextView timeView;
		
		View separateView;
		
		TextView tileView;
		
		TextView addressView;
	}
}
