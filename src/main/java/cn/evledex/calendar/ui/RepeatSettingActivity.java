/*
 * Lets the user choose an event's repeat rule and returns it to the caller as an interval value
 * plus a date flag string. init reads the incoming extras and selects the matching spinner entry.
 * Selecting position 2 shows a panel of seven day checkboxes, whose states are kept as '0'/'1'
 * characters in mDateFlags. On confirm, submit builds the flag string: from the checkboxes for
 * interval 4, or from the start date for other intervals. It then finishes with RESULT_OK.
 */
package cn.evledex.calendar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日程重复设置界面
 *
 */
public class RepeatSettingActivity extends BaseActivtiy implements OnClickListener, OnItemSelectedListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "RepeatSettingActivity";

	/**重复间隔*/
	public static final String SEND_INTERVAL = "SendInterval";
	
	/**重复日期*/
	public static final String DATE_FALG = "DateFlag";
	
	/**开始时间*/
	public static final String DTSTART = "dtstart";
	
	private Context mContext;
	
	private View mRightView;
	
	private View mLeftView;
	
	private LayoutInflater mInflater;
	
	private LayoutParams mParams;
	
	private LinearLayout mRepeatDetailLayout;
	
	private Spinner mRepeatSpn;
	
	private String[] mRepeatTypes;
	
	private int[] mRepeatVales;
	
	private int mSendInterval;
	
	private long mDtstart;
	
	private String mDateFlag;
	
	/**
	 * One character per checkbox, indexed by the checkbox's String tag parsed as an int. It is
	 * filled from the incoming flag and turned back into a string by checkWeekData.
	 */
	char[] mDateFlags = {'0','0','0','0','0','0','0'};
	
	/**
	 * A tap on a row toggles its first child checkbox, which in turn fires mCheckListener.
	 */
	private OnClickListener checkLayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox)((LinearLayout)v).getChildAt(0);
			boolean isCheck = checkBox.isChecked();
			checkBox.setChecked(!isCheck);
		}
	};
	
	/**
	 * Keeps the text color and the flag slot in step with the checkbox state. The tag must parse
	 * to an index from 0 to 6.
	 */
	private OnCheckedChangeListener mCheckListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked) {
				buttonView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				mDateFlags[Integer.parseInt((String)buttonView.getTag())] = '1';
			} else {
				buttonView.setTextColor(Color.rgb(0x01, 0xa2, 0xe4));
				mDateFlags[Integer.parseInt((String)buttonView.getTag())] = '0';
			}
		}
	};
	
	/**
	 * 检查是否勾选了周重复
	 */
	private boolean checkWeekData() {
		
		// Also stores the joined flags in mDateFlag as a side effect. Checking only tags 0 and 2
		// gives "1010000" and returns true; nothing checked returns false.
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDateFlags.length; i++) {
			sb.append(mDateFlags[i]);
			if(mDateFlags[i] == '1') flag = true;
		}
		mDateFlag = sb.toString();
		return flag;
	}
	
	private View getWeekSettingView() {
		
		// Only LinearLayout children are treated as day rows; any other children of the inflated
		// layout are left untouched.
		ViewGroup weekView = (ViewGroup) mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_week_list"), null);
		for(int i = 0; i < weekView.getChildCount(); i++) {
			View childView = weekView.getChildAt(i);
			
			if(childView instanceof LinearLayout) {
				childView.setOnClickListener(checkLayoutListener);

				LinearLayout itemLayout = (LinearLayout) childView;
				CheckBox item = (CheckBox)itemLayout.getChildAt(0);
				int index = Integer.parseInt((String)item.getTag());
				// The box is checked before its listener is attached, so restoring the saved state
				// does not call mCheckListener.
				if(mDateFlags[index] == '1') {
					item.setChecked(true);
				}
				item.setOnCheckedChangeListener(mCheckListener);
			}
		}
		return weekView;
	}
	private void init() {
		mInflater = getLayoutInflater();
		
		//重复方式
		mRepeatTypes = getResources().getStringArray(PackageUtil.getIdentifierArray(mContext, "cx_repeat_type"));
		mRepeatVales = getResources().getIntArray(PackageUtil.getIdentifierArray(mContext, "cx_repeat_type_value"));
		
		Intent intent = getIntent();
		// Missing extras default to interval 0, a null flag and a start time of 0.
		mSendInterval = intent.getIntExtra(SEND_INTERVAL, 0);
		mDateFlag = intent.getStringExtra(DATE_FALG);
		mDtstart = intent.getLongExtra(DTSTART, 0);
		
		// Only a weekly rule (interval 4) with a flag restores the checkboxes; otherwise all seven
		// stay '0'.
		if(mSendInterval == 4 && mDateFlag != null) {
			initDateFlags();
		}
		EvtLog.d(TAG, "重复类型：" + mSendInterval + "，" + "重复周期：" + mDateFlag);
		mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
		titleTextView.setText(PackageUtil.getIdentifierString(mContext, "cx_repeat_setting"));
		
		mRightView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
		mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
		
		mRightView.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		
		mRepeatDetailLayout = (LinearLayout) findViewById(PackageUtil.getIdentifierId(mContext, "cx_repeat_detail"));
		mRepeatSpn = (Spinner) findViewById(PackageUtil.getIdentifierId(mContext, "cx_repeat_spn"));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, 
				PackageUtil.getIdentifierLayout(mContext, "cx_interval_item"), 
				PackageUtil.getIdentifierId(mContext, "cx_textView"),
				mRepeatTypes);
		
		mRepeatSpn.setAdapter(adapter); //设置重复方式
		mRepeatSpn.setOnItemSelectedListener(this);
		
		selectRepeatType();
	}
	
	private void initDateFlags() {
		for(int i = 0; i < mDateFlag.length(); i++) {
			mDateFlags[i] = mDateFlag.charAt(i);
		}
	}
	
	/**
	 * 根据重复方式值，定位重复规则
	 */
	private void selectRepeatType() {
		// binarySearch needs cx_repeat_type_value sorted in ascending order. A value that isn't
		// found gives a negative index and leaves the spinner at its default.
		int index = Arrays.binarySearch(mRepeatVales, mSendInterval);
		if(index >= 0) {
			mRepeatSpn.setSelection(index);
		}
	}
	private void submit() {
		// Interval 4 must stay in step with spinner position 2, which shows the week panel. The
		// position is mapped through mRepeatVales.
		if(mSendInterval == 4) {
			boolean flag = checkWeekData();
			if(!flag) {
				ToastUtils.showToast(this, 
						 PackageUtil.getIdentifierString(mContext, "cx_select_at_least_one_day"));
				return;
			} 
		} else {
			if(mSendInterval == AppConfig.pageLimit) { //按月
				// Compared with AppConfig.pageLimit. A start date of 5 March gives "05" here and
				// "0305" in the other branch.
				mDateFlag = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(mDtstart));
			} else { //按年
				mDateFlag = new SimpleDateFormat("MMdd", Locale.getDefault()).format(new Date(mDtstart));
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra(SEND_INTERVAL, mSendInterval);
		intent.putExtra(DATE_FALG, mDateFlag);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v == mRightView) {
			submit();
		} else if(v == mLeftView) {
			finish();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(PackageUtil.getIdentifierLayout(mContext, "cx_repeat_layout"));
		init();
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        DisplayUtil.applyTheme(this, contentView);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The panel is rebuilt on every selection. Re-selecting the weekly entry shows the boxes
		// from mDateFlags, so earlier ticks are kept.
		mRepeatDetailLayout.removeAllViews();
		if (pos == 2) {
			View weekView = getWeekSettingView();
			mRepeatDetailLayout.addView(weekView);
		}
		
		// Updates the interval on every selection, including the first one triggered by
		// setSelection in init.
		mSendInterval = mRepeatVales[pos];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
