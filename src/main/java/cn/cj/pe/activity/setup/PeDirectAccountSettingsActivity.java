/*
 * Settings screen for a direct mail account: a mail-load toggle, links to account info, frequency
 * and email-delete screens, and account deletion. onCreate builds the window, reads the account
 * id, then binds the preferences and their stored values. Deletion needs a network, shows a
 * confirm dialog, and hands the account id to DeleteAccountListener. That listener and AccountTask
 * use the static accessors below to share the wait dialog and the task, and to send the
 * params_changed broadcast.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.cj.pe.R;

import unnamed.ConnectionUtil;
import unnamed.AppDialog;
import unnamed.DialogBuilder;
import unnamed.MailQueries;
import unnamed.DirectSettingsHelpListener;
import unnamed.AccountFlags;
import unnamed.DeleteAccountListener;
import unnamed.AccountUtils;
import unnamed.SessionTracker;
import unnamed.AccountTask;

public class PeDirectAccountSettingsActivity extends
		PreferenceActivity implements
		OnPreferenceClickListener {
	private long accountId;

	private PeCheckBoxPreference mailLoadPref;

	private Preference frequencyPref;

	private Preference accountInfoPref;

	private Preference emailDelPref;

	private Preference accountDelPref;

	private ContentResolver contentResolver;

	/**
	 * Built again on each delete click and shown directly, not through showDialog.
	 */
	private Dialog confirmDialog;
	
	/**
	 * Set and read only through the static accessors; this class never assigns it itself.
	 */
	private Dialog waitDialog;
	
	private AccountTask accountTask;

	/**
	 * With no network, nothing is shown and there is no message.
	 */
	private void confirmDelete(long accountId) {
		if (ConnectionUtil.isNetworkAvailable(this)) {
			confirmDialog = createDeleteConfirmDialog(accountId);
			this.confirmDialog.show();
		}
	}

	/**
	 * The broadcast carries the "params_changed" action, a true "accountId_delete" flag, the
	 * account id, and the folder id that MailQueries returns for this account with argument 1.
	 */
	private void broadcastParamsChanged(long accountId) {
		Intent intent = new Intent();
		intent.setAction("params_changed");
		intent.putExtra("accountId_delete", true);
		intent.putExtra("account_id", accountId);
		intent.putExtra("folder_id", MailQueries.getFolderId(getContentResolver(),
				accountId, 1));
		sendBroadcast(intent);
	}


	/**
	 * The title uses the field accountId and the listener gets the parameter; confirmDelete passes
	 * the field, so both are the same account.
	 */
	private Dialog createDeleteConfirmDialog(final long accountId) {
		DialogBuilder builder = new DialogBuilder(this);
		return builder.setTitle(AccountUtils.getDisplayName(this.contentResolver,this.accountId))
				.setMessage(2131493413).setPositiveButton(2131493286, new DeleteAccountListener(this, accountId)).setNegativeButton(2131493290, null).create();
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		// Uses the same layout and title bar as the base account settings screen, with a different
		// preference resource.
		setContentView(2130903079);
		addPreferencesFromResource(2131034114);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);

		setupFooter();
		// Must run before bindPreferences, which reads the mail-load flag through contentResolver
		// and accountId.
		readArguments();
		bindPreferences();

		SessionTracker.getInstance().addActivity(this, true);
	}

	protected void onDestroy() {
		super.onDestroy();
		SessionTracker.getInstance().removeActivity(this);
	}

	private void bindPreferences() {
		mailLoadPref = ((PeCheckBoxPreference) findPreference("pe_setting_mail_load"));
		frequencyPref = findPreference("pe_setting_frequency");
		accountInfoPref = findPreference("pe_setting_account_info");
		emailDelPref = findPreference("pe_setting_email_del");
		accountDelPref = findPreference("pe_setting_account_del");

		accountInfoPref.setOnPreferenceClickListener(this);
		emailDelPref.setOnPreferenceClickListener(this);
		boolean waitNext = AccountFlags.isMailLoadEnabled(contentResolver, accountId);
		// The checkbox starts from the stored flag, not from the preference's own persisted value.
		mailLoadPref.setChecked(waitNext);
		mailLoadPref.setOnPreferenceClickListener(this);
		
		frequencyPref.setOnPreferenceClickListener(this);
		accountDelPref.setOnPreferenceClickListener(this);
		
		// The email-delete entry is removed from the screen after its listener is set, so it is
		// not shown here.
		getPreferenceScreen().removePreference(emailDelPref);
	}

	private void readArguments() {
		contentResolver = getContentResolver();

		Intent intent = getIntent();
		// A missing extra gives -1; getIntent is used without a null check.
		accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1L);
	}

	private void setupFooter() {
		TextView textView = (TextView) findViewById(R.id.top_bar_title);
		textView.setText(2131494028);

		Button helpButton = (Button) findViewById(R.id.top_help_bt);
		helpButton.setOnClickListener(new DirectSettingsHelpListener(this));
	}

	private Dialog createWaitDialog() {
		DialogBuilder builder = new DialogBuilder(this)
				.setTitle(2131493279)
				.setMessage(getString(2131493280));

		AppDialog dialog = builder.create();
		// setCancelable(false) stops the back key from dismissing the wait dialog.
		dialog.setCancelable(false);

		return dialog;
	}

	public void openAccountInfo() {
		Intent intent = new Intent();
		intent.setClass(this, PeDirectAccountInfoActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		startActivity(intent);
		
	}

	public void openFrequencySetting() {
		Intent intent = new Intent();
		intent.setClass(this, PeEmailFrequencySettingActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		startActivity(intent);
		
	}

	public void openEmailDeleteSetting() {
		Intent intent = new Intent();
		intent.setClass(this, PeEmailDeleteSettingActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		startActivity(intent);
		
	}

	/**
	 * One else-if chain, so each click runs at most one action; it always returns true.
	 */
	public boolean onPreferenceClick(Preference preference) {
		
		if ("pe_setting_account_info".equals(preference.getKey()))
			openAccountInfo();
		else if ("pe_setting_mail_load".equals(preference.getKey())) {
			// The checkbox has already toggled in PeCheckBoxPreference.onClick, so this stores the
			// new state.
			boolean waitNext = mailLoadPref.isChecked();
			AccountFlags.setMailLoadEnabled(contentResolver, accountId, waitNext);
		}else
			if("pe_setting_account_del".equals(preference.getKey()))
				confirmDelete(accountId);
			else if ("pe_setting_frequency".equals(preference.getKey()))
				openFrequencySetting();
			else if("pe_setting_email_del".equals(preference.getKey())){
				openEmailDeleteSetting();
			}
			
		return true;
	}

	// Accessors used by the delete listener and the account task.

	public static AccountTask getAccountTask(PeDirectAccountSettingsActivity settingsActivity) {
		return settingsActivity.accountTask;
	}
	
	/**
	 * Both setters return the value they were given, so callers can assign and use it in one
	 * expression.
	 */
	public static AccountTask setAccountTask(PeDirectAccountSettingsActivity settingsActivity, AccountTask accountTask) {
		settingsActivity.accountTask = accountTask;
		return accountTask;
	}
	public static Dialog setWaitDialog(PeDirectAccountSettingsActivity settingsActivity, Dialog waitDialog) {
		settingsActivity.waitDialog = waitDialog;
		return waitDialog;
	}
	public static Dialog getWaitDialog(PeDirectAccountSettingsActivity settingsActivity) {
		return settingsActivity.waitDialog;
	}

	public static Dialog createWaitDialog(PeDirectAccountSettingsActivity settingsActivity) {
		return settingsActivity.createWaitDialog();
	}

	public static Dialog getConfirmDialog(PeDirectAccountSettingsActivity settingsActivity) {
		return settingsActivity.confirmDialog;
	}

	public static void broadcastParamsChanged(PeDirectAccountSettingsActivity settingsActivity, long accountId) {
		settingsActivity.broadcastParamsChanged(accountId);
	}
}
