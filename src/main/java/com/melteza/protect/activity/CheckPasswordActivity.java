/*
 * Lock screen that asks for the saved gesture pattern. CheckPatternListener checks each drawing.
 * After a wrong one, it posts a message that CheckPasswordHandler uses to reset the view 500 ms
 * later. The forgot link opens EmailModifyActivity, and once that clears the pattern, onResume
 * closes this screen.
 */
package com.melteza.protect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.protect.AppLockManager;
import com.melteza.protect.view.LockPatternView;
import com.melteza.util.NetworkUtil;

public class CheckPasswordActivity extends Activity implements View.OnClickListener {

	TextView hintText;
	LockPatternView patternView;
	AppLockManager lockManager;

	Handler handler = new CheckPasswordHandler(this);
	private TextView forgotLink;

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity, as
	 * onAppResume may pass.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, CheckPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.text:
			EmailModifyActivity.start(this);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hjl_password_check_main);
		// Compel stays set while this screen exists, so leaving and returning brings the lock back
		// regardless of onAppResume's timing checks.
		AppLockManager.getInstance().setCompel(true);

		hintText = (TextView)findViewById(R.id.text1);
		forgotLink = (TextView)findViewById(R.id.text);
		forgotLink.setOnClickListener(this);
		this.patternView = ((LockPatternView)findViewById(R.id.lpv_lock));
		this.lockManager = AppLockManager.getInstance();
		this.patternView.setOnPatternListener(new CheckPatternListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls M9.appManager.exitApp and finishes M9.mainActivity when they are set, and
		// keeps compel on so the next resume still asks for the pattern.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (M9.appManager != null)
				M9.appManager.exitApp();

			if (M9.mainActivity != null) {
				M9.mainActivity.finish();
			}
			AppLockManager.getInstance().setCompel(true);

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetworkUtil.checkNetwork(this);
		this.patternView.clearPattern();

		// Closes itself once no pattern is saved, e.g. after EmailModifyActivity cleared it.
		if (!AppLockManager.getInstance().hasPassword()) {
			finish();
		}
	}
}
