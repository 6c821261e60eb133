/*
 * Shows and saves three download options for received mail: the message body, its pictures and its
 * attachments. onCreate copies the current values from M9 into the three boolean fields and shows
 * them on the matching switch rows, each of which gets its own listener object holding this
 * activity. onPause writes whatever the fields hold at that moment both to M9's in-memory settings
 * and to the account preferences. Anything that changes a switch must therefore also update its
 * field, or the change is lost.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.view.SettingSelectLayout;

public class LoadEmaiSettingActivity extends ContactBaseActivity implements
		View.OnClickListener {
	private SettingSelectLayout downloadBodyLayout;
	private SettingSelectLayout downloadPictureLayout;
	private SettingSelectLayout downloadAppendixLayout;
	/**
	 * Working copies of the three options. onPause saves these fields, never the switches' visible
	 * state.
	 */
	boolean loadBody;
	boolean loadPicture;
	boolean loadAppendix;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity,
				LoadEmaiSettingActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kxw_load_email_setting);

		initTitleBar(this, "收取邮件设置");
		hideSubmitButton();

		downloadBodyLayout = (SettingSelectLayout) findViewById(R.id.download_body);
		downloadPictureLayout = (SettingSelectLayout) findViewById(R.id.download_picture);
		downloadAppendixLayout = (SettingSelectLayout) findViewById(R.id.download_appendix);

		loadBody = M9.isLoadBody();
		loadPicture = M9.isLoadPicture();
		loadAppendix = M9.isLoadAppendix();

		downloadBodyLayout.setSelectedState(loadBody, 2);
		downloadPictureLayout.setSelectedState(loadPicture, 2);
		downloadAppendixLayout.setSelectedState(loadAppendix, 2);

		downloadBodyLayout.setOnClickSuccessListener(new LoadEmailThemeSwitchListener(
				this));
		downloadPictureLayout
				.setOnClickSuccessListener(new LoadEmailPictureSwitchListener(this));
		downloadAppendixLayout
				.setOnClickSuccessListener(new LoadEmailAppendixSwitchListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// onPause runs every time the screen leaves the foreground, so the options are saved
		// however the user leaves, with no explicit save action.
		SharedPreferences.Editor editor = AccountManager.getInstance(M9.app)
				.getPreferences().edit();

		M9.setLoadBody(loadBody);
		// The preference key strings must match, character for character, the keys used wherever
		// these values are read back at startup.
		editor.putBoolean("loadBody", loadBody);
		M9.setLoadPicture(loadPicture);
		editor.putBoolean("isLoadPicture", loadPicture);
		M9.setLoadAppendix(loadAppendix);
		editor.putBoolean("isLoadAppenddix", loadAppendix);

		// commit writes synchronously, so the values are on disk before the activity can be
		// stopped.
		editor.commit();
	}

}
