/*
 * Settings screen for the gesture pattern. Without a saved pattern it opens straight into drawing
 * a new one. With one, it shows a menu to reset through EmailModifyActivity, change or delete;
 * change and delete first ask for the current pattern. PasswordPatternListener reads and sets mode
 * and formerVerified here, and PasswordHandler resets or closes the screen after 500 ms.
 */
package com.melteza.protect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.protect.AppLockManager;
import com.melteza.protect.view.LockPatternView;

public class PasswordActivity extends ContactBaseActivity {

	/**
	 * -1 while the menu shows, 1 for delete, 2 for change; stays 0 when the screen opened without
	 * a saved pattern.
	 */
	int mode;
	/**
	 * Set once the current pattern was entered correctly in change mode; the next drawing is then
	 * taken as the new pattern.
	 */
	boolean formerVerified = false;

	TextView hintText;
	LockPatternView patternView;
	Handler handler = new PasswordHandler(this);

	AppLockManager lockManager;
	private View resetButton;
	private View modifyButton;
	private View deleteButton;

	/**
	 * Drops any pending first drawing and the verified state, so choosing change again starts from
	 * the current-pattern check.
	 */
	private void showMainMenu() {

		this.mode = -1;
		this.formerVerified = false;

		AppLockManager.getInstance().setPendingPattern(null);

		initTitleBar(this, getString(R.string.hjl_protect));
		this.resetButton.setOnClickListener(this);
		this.modifyButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);

		this.resetButton.setVisibility(View.VISIBLE);
		this.modifyButton.setVisibility(View.VISIBLE);
		this.deleteButton.setVisibility(View.VISIBLE);
		findViewById(R.id.line0_1).setVisibility(View.VISIBLE);
		findViewById(R.id.line0_2).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_rl).setVisibility(View.GONE);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, PasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void showFormerPasswordInput() {

		setupPatternView();

		this.hintText.setText(R.string.hjl_protect_input_former_psw);
		findViewById(R.id.layout_rl).setVisibility(View.VISIBLE);
	}

	/**
	 * patternView and hintText are looked up only here, so they stay null until a drawing mode is
	 * first entered.
	 */
	private void setupPatternView() {
		this.resetButton.setVisibility(View.GONE);
		this.modifyButton.setVisibility(View.GONE);
		this.deleteButton.setVisibility(View.GONE);
		findViewById(R.id.line0_1).setVisibility(View.GONE);
		findViewById(R.id.line0_2).setVisibility(View.GONE);

		initTitleBar(this, getString(R.string.hjl_protect_open));

		this.hintText = (TextView)findViewById(R.id.text);
		this.patternView = ((LockPatternView)findViewById(R.id.lpv_lock));
		this.lockManager = AppLockManager.getInstance();
		this.patternView.setOnPatternListener(new PasswordPatternListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 is EmailModifyActivity, and RESULT_OK there means the pattern was cleared,
		// leaving nothing to manage here.
		if(11 == requestCode  && Activity.RESULT_OK == resultCode ) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reset:
			EmailModifyActivity.start(this);
			break;
		case R.id.modify:
			this.mode = 2;

			showFormerPasswordInput();
			initTitleBar(this, getString(R.string.hjl_protect_change));

			break;
		case R.id.delect:
			showFormerPasswordInput();

			initTitleBar(this, getString(R.string.hjl_protect_del));

			this.mode = 1;
			break;
		case R.id.hjl_btn_local_contact_back:
			// In change or delete mode, back returns to the menu; otherwise it drops any pending
			// first drawing and closes.
			if ((mode == 2) || (mode == 1)) {
				if(patternView.isShown()){
					showMainMenu();
				}
			} else {
				AppLockManager.getInstance().setPendingPattern(null);
				finish();
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hjl_password_main);

		hideSubmitButton();
		
		this.resetButton = findViewById(R.id.reset);
		this.modifyButton = findViewById(R.id.modify);
		this.deleteButton = findViewById(R.id.delect);

		if (AppLockManager.getInstance().hasPassword())
			showMainMenu();
		else {
			setupPatternView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mode = -1;
		// The pending pattern lives on the AppLockManager singleton, so it is cleared here to keep
		// it from carrying into the next visit.
		AppLockManager.getInstance().setPendingPattern(null);
	}



}
