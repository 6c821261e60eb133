/*
 * Settings screen for spoken new-mail alerts, with five mutually exclusive rows, each tied to a
 * NotifyMode value. onCreate reads the current mode from M9, wires a listener to each row and
 * marks the matching row. The static select helpers set notifyMode and clear every row. Leaving
 * through the back button or the back key goes through exitOrStartSpeech: CLOSE saves and
 * finishes, while any other mode creates a SpeechSynthesizer whose init result goes to
 * LingxiSpeechInitListener. showDownloadDialog offers the Lingxi download through
 * LingxiOpenUrlCallback.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.NotifyMode;
import cn.cj.recipient.R;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.util.NetworkUtil;
import com.melteza.view.SettingSelectLayout;

public class LingxiActivity extends ContactBaseActivity implements View.OnClickListener {
	
	boolean speechEnabled = true;
	boolean notifyEnabled = true;
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, LingxiActivity.class));
	}
	private InitListener initListener = new LingxiSpeechInitListener(this);
	NotifyMode notifyMode;
	ThreeButtonDialog downloadDialog;
	private ThreeButtonDialog alertDialog;
	private SynthesizerListener synthesizerListener = new LingxiSynthesizerListener(this);
	private SettingSelectLayout onlyNewEmailLayout;
	private SettingSelectLayout senderSpeakLayout;
	private SettingSelectLayout subjectSpeakLayout;
	private SettingSelectLayout subjectSenderSpeakLayout;
	private SettingSelectLayout closeSpeakLayout;
	
	/**
	 * For modes other than CLOSE, this method neither saves nor finishes. It only creates the
	 * synthesizer, and what happens next depends on initListener.
	 */
	private void exitOrStartSpeech() {
		if (notifyMode == NotifyMode.CLOSE) {
			saveNotifyMode();
			finish();
		} else {
			@SuppressWarnings("unused")
			SpeechSynthesizer tts = new SpeechSynthesizer(this, initListener);
			
		}
		
	}
	
	/**
	 * Enables or disables the title-bar back view of whatever activity is passed in.
	 */
	static void setBackEnabled(Activity activity, boolean enabled) {
		activity.findViewById(R.id.hjl_btn_local_contact_back).setEnabled(enabled);
	}
	
	// Asks the user to install the Lingxi app, which the voice feature needs
	static void showDownloadDialog(LingxiActivity activity, String url) {
		try {
			// Dismisses a previous download dialog so only one is shown. Any exception while
			// building or showing the dialog is printed and dropped.
			if (activity.downloadDialog != null) {
				activity.downloadDialog.dismiss();
			}
			activity.downloadDialog = new ThreeButtonDialog(activity);
			activity.downloadDialog.setTitle("下载灵犀");
			activity.downloadDialog.setMessage("语音功能需要安装灵犀，点击下载灵犀应用");
			activity.downloadDialog.setLeftText("取消");
			activity.downloadDialog.setRightText("下载");
			activity.downloadDialog.setListener(new LingxiOpenUrlCallback(activity, url));
			activity.downloadDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like the other select helpers, this only records the mode and clears every row; it does not
	 * mark any row itself.
	 */
	static void selectOnlyNewEmail(LingxiActivity activity) {
		activity.notifyMode = NotifyMode.ONLY_NEW_EMAIL;
		activity.clearSelections();
	}
	
	static void selectSenderSpeak(LingxiActivity activity) {
		activity.notifyMode = NotifyMode.SENDER_SPEAK;
		activity.clearSelections();
	}
	
	static void selectSubjectSpeak(LingxiActivity activity) {
		activity.notifyMode = NotifyMode.SUBJECT_SPEAK;
		activity.clearSelections();
	}
	
	static void selectSubjectAndSenderSpeak(LingxiActivity activity) {
		activity.notifyMode = NotifyMode.SUBJECT_AND_SENDER_SPEAK;
		activity.clearSelections();
	}
	
	static void selectClose(LingxiActivity activity) {
		activity.notifyMode = NotifyMode.CLOSE;
		activity.clearSelections();
	}
	
	final void clearSelections() {
		onlyNewEmailLayout.setSelectedState(false,	1);
		senderSpeakLayout.setSelectedState(false,	1); 
		subjectSpeakLayout.setSelectedState(false,	1);
		subjectSenderSpeakLayout.setSelectedState(false, 1);
		closeSpeakLayout.setSelectedState(false, 1);
	}
	
	/**
	 * The enum constant's name is what gets stored under "lingxiNotifyMode", so renaming a
	 * constant changes the stored format. commit writes synchronously.
	 */
	final void saveNotifyMode() {
		M9.setNotifyMode(notifyMode);
		
		SharedPreferences prefs = AccountManager
				.getInstance(this).getPrefs();
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("lingxiNotifyMode", notifyMode.name());
		edit.commit();
	}
	
	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isFastClick()){
			switch (v.getId()) {
			case R.id.hjl_btn_local_contact_back:
				exitOrStartSpeech();
				break;
			}
		}
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_lingxi_speak);
		initTitleBar(this,"新邮件语音提醒");
		hideSubmitButton();
		onlyNewEmailLayout = (SettingSelectLayout)findViewById(R.id.only_new_email); 
		senderSpeakLayout = (SettingSelectLayout)findViewById(R.id.sender_speak);
		subjectSpeakLayout = (SettingSelectLayout)findViewById(R.id.subject_speak);
		subjectSenderSpeakLayout = (SettingSelectLayout)findViewById(R.id.subject_sender_speak);
		
		closeSpeakLayout = (SettingSelectLayout)findViewById(R.id.close_speak);
		onlyNewEmailLayout.setOnClickSuccessListener(new LingxiFirstSwitchListener(this));
		senderSpeakLayout.setOnClickSuccessListener(new LingxiSecondSwitchListener(this));
		 subjectSpeakLayout.setOnClickSuccessListener(new LingxiThirdSwitchListener(this));
		 subjectSenderSpeakLayout.setOnClickSuccessListener(new LingxiFourthSwitchListener(this));
		closeSpeakLayout.setOnClickSuccessListener(new LingxiFifthSwitchListener(this));
		notifyMode = M9.getNotifyMode();
		
		// Each case clears all rows first so exactly one row ends up marked. The default case
		// leaves the rows as they were.
		switch(notifyMode){
		case ONLY_NEW_EMAIL:
			clearSelections();
			onlyNewEmailLayout.setSelectedState(true, 1);
			break;
			case SENDER_SPEAK:
				clearSelections();
				senderSpeakLayout.setSelectedState(true, 1);
			break;
			case SUBJECT_SPEAK:
				clearSelections();
				subjectSpeakLayout.setSelectedState(true, 1);
		break;
			case SUBJECT_AND_SENDER_SPEAK:
				clearSelections();
				subjectSenderSpeakLayout.setSelectedState(true, 1);
				break;
		case CLOSE:
			clearSelections();
			closeSpeakLayout.setSelectedState(true, 1);
			break;
		default:
			break;
		}
		
		
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key press that follows the previous one too quickly is dropped.
		if(!NetworkUtil.isFastClick()){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitOrStartSpeech();
			}
		}
		// Returning true consumes every key, including back, so the default back handling never
		// runs and leaving always goes through exitOrStartSpeech.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a download dialog that is still showing so it does not outlive the activity.
		if (downloadDialog != null) {
			
			downloadDialog.dismiss();
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
