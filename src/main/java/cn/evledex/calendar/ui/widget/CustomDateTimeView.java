/*
 * A LinearLayout that inflates the date dialog layout into itself and holds a Calendar, which it
 * passes to onDateChanged each time its window becomes visible.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.library.util.PackageUtil;

import java.util.Calendar;

public class CustomDateTimeView extends LinearLayout {
	
	private Context mContext;
	private Calendar mTempCalendar;
	
	public CustomDateTimeView(Context context) {
		this(context, null);
	}
	
	public CustomDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(PackageUtil.getIdentifierLayout(mContext, "cx_date_dialog_layout"), this);
	}
	
	public void setCalendar(Calendar calendar){
		this.mTempCalendar = calendar;
	}
	
	public void setTitle(CharSequence title){
		TextView mTextView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title"));
		mTextView.setText(title);
	}
	
	/**
	 * Empty here; a subclass can override it to react to the date.
	 */
	public void onDateChanged(Calendar date){};
	
	@Override
	@SuppressWarnings("all")
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only a VISIBLE window with a calendar already set through setCalendar triggers the hook;
		// otherwise nothing happens.
		if(visibility == View.VISIBLE){
			if(null != mTempCalendar){
				onDateChanged(mTempCalendar);
			}
		}
	}

}
