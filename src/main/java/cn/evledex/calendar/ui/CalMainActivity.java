/*
 * Hosts ShowCalendarFragment in the cx_frame_layout container. On a fresh start it creates and
 * commits the fragment. On recreation it looks up the fragment the FragmentManager restored
 * instead, so no duplicate is added.
 */
package cn.evledex.calendar.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

public class CalMainActivity extends FragmentActivity {

	private static final String TAG = "CalMainActivity";
	private Context mContext;
	private ShowCalendarFragment mCalFragment;

	private void initCalFragment(Bundle savedInstanceState) {
		// A null bundle means a fresh start; otherwise the fragment already exists.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
			        .beginTransaction();
			mCalFragment = ShowCalendarFragment.newInstance();
			fragmentTransaction.replace(PackageUtil.getIdentifierId(mContext,
			        "cx_frame_layout"), mCalFragment);
			fragmentTransaction.commit();
		} else {
			mCalFragment = (ShowCalendarFragment) this
			        .getSupportFragmentManager().findFragmentById(
			                PackageUtil.getIdentifierId(mContext,
			                        "cx_frame_layout"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvtLog.d(TAG, "onCreate.");
		// Set before the resource lookups below, which resolve ids through mContext.
		mContext = this;
		setContentView(PackageUtil.getIdentifierLayout(mContext,
		        "cal_main_layout"));
		initCalFragment(savedInstanceState);

	}

}
