/*
 * Base activity that provides a lazily built popup menu and ties reminder scheduling to resume and
 * pause. Subclasses fill an id-to-title map in onCreatePopupMenu during onCreate. The first
 * showPopupMenu inflates one row per entry, tagged with its id, and later calls refresh the titles
 * through onPreparePopupMenu. A row click passes the id to onMenuItemClick, then dismisses the
 * popup. onResume schedules reminders and onPause cancels them.
 */
package cn.evledex.calendar.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.calendar.helper.CalendarHooks;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.library.util.PackageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActivtiy extends FragmentActivity {
	PopupWindow mPopupWindow;
	/**
	 * A HashMap, so row order follows hash iteration, not the order entries were added.
	 */
	private Map<Integer, String> mMenus;
	private LinearLayout mMenulayout;
	private View.OnClickListener mMenuClickLinstener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof Integer) {
				int menuId = (Integer) tag;
				onMenuItemClick(menuId);
			}
			// The popup is dismissed even when the tag is not an Integer.
			mPopupWindow.dismiss();
		}
	};

	private void initPopupMenu() {
		mMenulayout = new LinearLayout(this);
		mMenulayout.setOrientation(LinearLayout.VERTICAL);
		Iterator<Integer> keys = mMenus.keySet().iterator();
		LayoutInflater layInflater = getLayoutInflater();
		while (keys.hasNext()) {
			Integer id = keys.next();
			String title = mMenus.get(id);
			View view = layInflater.inflate(PackageUtil.getIdentifierLayout(
			        BaseActivtiy.this, "cx_menu_item"), null);
			view.setOnClickListener(mMenuClickLinstener);
			view.setTag(id);
			TextView tv = (TextView) view.findViewById(PackageUtil
			        .getIdentifierId(BaseActivtiy.this, "cx_menu_textview"));
			tv.setText(title);
			mMenulayout.addView(view);
		}
		mPopupWindow = new PopupWindow(mMenulayout,
		        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set, which lets a PopupWindow close on touches outside it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		DisplayUtil.applyTheme(BaseActivtiy.this,
		        (ViewGroup) mMenulayout.getRootView());
	}

	private void onMobclickAgentPause() {
		CalendarHooks.cancelReminders(BaseActivtiy.this);
	}

	private void onMobclickAgentResume() {
		CalendarHooks.scheduleReminders(BaseActivtiy.this);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenus = new HashMap<Integer, String>();
		this.onCreatePopupMenu(mMenus);
	}

	protected void onCreatePopupMenu(Map<Integer, String> menus) {
	}

	protected void onMenuItemClick(int menuId) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		onMobclickAgentPause();
	}

	/**
	 * Reads the mMenus field, not the parameter, and expects each row to be a ViewGroup whose
	 * first child is the title TextView; entries added after the first build get no row.
	 */
	protected void onPreparePopupMenu(Map<Integer, String> menus) {
		for (int i = 0; i < mMenulayout.getChildCount(); i++) {
			ViewGroup group = (ViewGroup) mMenulayout.getChildAt(i);
			TextView tv = (TextView) group.getChildAt(0);
			Object id = group.getTag();
			String menuString = mMenus.get(id);
			tv.setText(menuString);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onMobclickAgentResume();
	}

	protected void showPopupMenu(View view) {
		// The first call builds rows from the current titles, so no prepare step is needed.
		if (mMenulayout == null) {
			initPopupMenu();
		} else {
			this.onPreparePopupMenu(mMenus);
		}
		mPopupWindow.showAsDropDown(view);
	}
}
