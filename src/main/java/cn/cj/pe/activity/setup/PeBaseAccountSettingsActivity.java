/*
 * Shows and edits the settings of one mail account, whose id arrives as the
 * "KEY_SETTING_ACCOUNTID" intent extra. onCreate builds the screen, reads the id, then loads each
 * preference's starting value from AccountFlags. onPreferenceClick sends every click to its
 * action: it stores the mail-load flag, opens other screens or dialogs, or sends a suspend or
 * resume request through DownloadManager. Sync and suspend requests are tracked by syncId and
 * suspendId, where -1 means nothing is running. The listener and callback classes reach the
 * private steps through the static methods at the end of the class.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;

import com.chinaMobile.MobileAgent;

import unnamed.MailNavigator;
import unnamed.SuspendErrorListener;
import unnamed.SyncStartTask;
import unnamed.SyncCancelListener;
import unnamed.FilterCancelListener;
import unnamed.FilterConfirmListener;
import unnamed.DownloadModeClickListener;
import unnamed.BaseSettingsHelpListener;
import unnamed.DownloadCancelListener;
import unnamed.DownloadConfirmListener;
import unnamed.ConnectionUtil;
import unnamed.SyncObserver;
import unnamed.SuspendHandler;
import unnamed.ResumeErrorListener;
import unnamed.DownloadManager;
import unnamed.DialogBuilder;
import unnamed.AccountContent;
import unnamed.SyncHandler;
import unnamed.AccountFlags;
import unnamed.SuspendListener;
import unnamed.SessionTracker;
import unnamed.ContactGate;

public class PeBaseAccountSettingsActivity extends PreferenceActivity implements OnPreferenceClickListener
{
	/**
	 * Set to -1 when the intent lacks the extra; stays 0 when there is no intent at all.
	 */
	private long accountId;

	private PeCheckBoxPreference mailLoadPref;

	private PeCheckBoxPreference accountPausePref;

	private Preference accountInfoPref;

	private Preference downloadPref;

	private Preference emailFilterPref;

	private Preference emailDelPref;

	/**
	 * Records which way the last pause request went, true for suspend and false for resume.
	 * onSuspendResult and onSuspendFailed use it to pick dialog 3 or 4 and the matching toast.
	 */
	private boolean isSuspending;

	private ContentResolver contentResolver;

	/**
	 * Built and shown directly rather than through showDialog, so the Activity does not manage it;
	 * listeners reach it through getDownloadDialog.
	 */
	private Dialog downloadDialog;

	private SyncObserver observer;

	private SyncHandler handler;

	/**
	 * -1 means no sync is running; startSync checks this so a second sync cannot start while one
	 * is registered.
	 */
	private int syncId = -1;

	/**
	 * Suspend and resume share this id, so while either request is running, a new pause click
	 * sends nothing.
	 */
	private int suspendId = -1;

	/**
	 * Lists three download modes and preselects index, the mode stored for the account; each
	 * button's listener is given this activity.
	 */
	private Dialog createFormatDialog(int index)
	{
		CharSequence[] modeItems =
		{ getResources().getString(2131493519), getResources().getString(2131493521), getResources().getString(2131493523) };
		DialogBuilder builder = new DialogBuilder(this).setTitle(2131493518).setSingleChoiceItems(modeItems, index, new DownloadModeClickListener(this))
				.setPositiveButton(getResources().getString(2131493684), new DownloadConfirmListener(this))
				.setNegativeButton(getResources().getString(2131493290), new DownloadCancelListener(this));

		return builder.create();
	}

	/**
	 * Dialogs shown with showDialog are cached until removeDialog is called. That is why the
	 * completion paths remove ids 2, 3 and 4 instead of only dismissing them, so the next
	 * showDialog builds a fresh one.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = createConfirmDialog();
			break;
		case 2:
			dialog = createSyncDialog();
			break;
		case 3:
			dialog = createSuspendErrorDialog();
			break;
		case 4:
			dialog = createResumeErrorDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * currentPaused is the state the user asked for: true sends a suspend request, false sends a
	 * resume request.
	 */
	private void applySuspendState(boolean currentPaused)
	{
		if (currentPaused)
			suspendAccount();
		else
			resumeAccount();
	}

	/**
	 * Stores the mode and updates the summary. Only mode 2 then opens PeAttachmentFormatSet, with
	 * the account's content URI as its data.
	 */
	private void saveDownloadFormat(int selectedItem)
	{
		AccountFlags.setDownloadMode(contentResolver, accountId, selectedItem);
		updateDownloadSummary(selectedItem);

		if (selectedItem == 2) {
			Intent intent = new Intent(this, PeAttachmentFormatSet.class);
			intent.setData(AccountContent.getUri(accountId));
			startActivity(intent);
		}
	}

	private void updateDownloadSummary(int index)
	{
		String[] downloadFormat = getResources().getStringArray(2131165188);

		// An index outside the array leaves the summary unchanged; with three entries, -1 or 3
		// does nothing.
		if ((downloadFormat != null) && (index >= 0) && (index < downloadFormat.length))
			downloadPref.setSummary(downloadFormat[index]);
	}

	private void bindPreferences()
	{
		mailLoadPref = ((PeCheckBoxPreference) findPreference("pe_setting_mail_load"));
		accountPausePref = ((PeCheckBoxPreference) findPreference("pe_setting_account_pause"));
		accountInfoPref = findPreference("pe_setting_account_info");
		downloadPref = findPreference("pe_setting_download");
		emailFilterPref = findPreference("pe_setting_email_filter");
		emailDelPref = findPreference("pe_setting_email_del");

		accountInfoPref.setOnPreferenceClickListener(this);
		downloadPref.setOnPreferenceClickListener(this);
		emailFilterPref.setOnPreferenceClickListener(this);
		emailDelPref.setOnPreferenceClickListener(this);

		boolean waitNext = AccountFlags.isMailLoadEnabled(contentResolver, accountId);
		mailLoadPref.setChecked(waitNext);
		mailLoadPref.setOnPreferenceClickListener(this);

		// Both checkbox values come from the stored flags, not from the preference's own persisted
		// value.
		boolean paused = AccountFlags.isAccountPaused(contentResolver, accountId);
		// The checkbox is checked while the account is paused.
		accountPausePref.setChecked(paused);
		accountPausePref.setOnPreferenceClickListener(this);

		updateDownloadSummary(AccountFlags.getDownloadMode(contentResolver, accountId));

		// The email-delete entry is removed from the screen after its listener is set, so users
		// never see it here.
		getPreferenceScreen().removePreference(emailDelPref);
	}

	private void readAccountId()
	{
		// Runs before bindPreferences, which reads the flags through this resolver.
		contentResolver = getContentResolver();

		Intent intent = getIntent();
		if (intent != null){
			accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1L);
		}
	}

	private Dialog createSyncDialog()
	{
		DialogBuilder builder = new DialogBuilder(this).setTitle(2131493459).setMessage(getString(2131493717)).setNegativeButton(getText(2131493290), new SyncCancelListener(this));

		Dialog dialog = builder.create();

		return dialog;
	}

	/**
	 * The analytics event is logged on every call, even when a sync is already running. Only when
	 * no sync is running does it register the observer, start the sync and post SyncStartTask on
	 * the new handler.
	 */
	private void startSync()
	{
	    MobileAgent.onEvent(this, "szgl");
	    
		if (syncId == -1) {
			observer = new SyncObserver(this, null);
			syncId = DownloadManager.getInstance(PeApplication.appContext).startSync(observer, accountId);
			handler = new SyncHandler(this, null);
			handler.post(new SyncStartTask(this));
		}
	}

	/**
	 * Cancels the request with the true flag, clears the id and drops the sync dialog; it does
	 * nothing when no sync is running.
	 */
	private void stopSync()
	{
		if (syncId != -1) {
			DownloadManager.getInstance(this).cancel(syncId, true);
			syncId = -1;
			removeDialog(2);
		}
	}

	/**
	 * Unlike stopSync, this only detaches the observer and clears the state, without cancelling
	 * the request. getSyncHandler returns null afterwards, and a new startSync is allowed.
	 */
	private void cancelSync()
	{
		if (syncId != -1) {
			DownloadManager.getInstance(this).removeObserver(syncId, observer);
			observer = null;
			syncId = -1;
			handler = null;
		}
	}

	private void setupFooter()
	{
		TextView textView = (TextView) findViewById(R.id.top_bar_title);
		textView.setText(2131494028);

		Button helpButton = (Button) findViewById(R.id.top_help_bt);
		helpButton.setOnClickListener(new BaseSettingsHelpListener(this));
	}

	private void showConfirmDialog()
	{
		showDialog(1);
	}

	private Dialog createConfirmDialog()
	{
		DialogBuilder builder = new DialogBuilder(this).setTitle(2131493459).setMessage(2131493716).setPositiveButton(2131493286, new FilterConfirmListener(this)).setNegativeButton(2131493290, new FilterCancelListener(this));

		Dialog dialog = builder.create();

		return dialog;
	}

	/**
	 * SuspendListener wraps a fresh SuspendHandler, and the id returned by setAccountSuspended
	 * marks the request as running. Dialog 3 then stays up until a result or failure callback
	 * removes it.
	 */
	private void suspendAccount()
	{
	    MobileAgent.onEvent(this, "szzt");
	    
		if (suspendId == -1) {
			SuspendHandler suspendInfo = new SuspendHandler(this, null);
			SuspendListener mediaPlayerListener = new SuspendListener(this, suspendInfo);
			suspendId = DownloadManager.getInstance(this).setAccountSuspended(mediaPlayerListener, accountId, true);

			showDialog(3);
			isSuspending = true;
		}
	}

	/**
	 * Mirrors suspendAccount with the false flag and dialog 4; it is skipped while any suspend or
	 * resume request is running.
	 */
	private void resumeAccount()
	{
	      MobileAgent.onEvent(this, "szhf");
	    
		if (suspendId == -1) {
			SuspendHandler suspendInfo = new SuspendHandler(this, null);
			SuspendListener mediaPlayerListener = new SuspendListener(this, suspendInfo);
			suspendId = DownloadManager.getInstance(this).setAccountSuspended(mediaPlayerListener, accountId, false);

			showDialog(4);
			isSuspending = false;
		}
	}

	private void onSuspendDone()
	{
		cancelSuspendRequest();
		removeDialog(3);
	}

	private void onResumeDone()
	{
		cancelSuspendRequest();
		removeDialog(4);
	}

	/**
	 * Cancels with the false flag and resets the id to -1, so the next pause click can send a new
	 * request.
	 */
	private void cancelSuspendRequest()
	{
		if (suspendId != -1) {
			DownloadManager.getInstance(this).cancel(suspendId, false);
			suspendId = -1;
		}
	}

	private Dialog createSuspendErrorDialog()
	{
		DialogBuilder builder = new DialogBuilder(this).setTitle(2131493447).setMessage(getString(2131493450)).setNegativeButton(getText(2131493290), new SuspendErrorListener(this));

		Dialog dialog = builder.create();

		return dialog;
	}

	private Dialog createResumeErrorDialog()
	{
		DialogBuilder builder = new DialogBuilder(this).setTitle(2131493451).setMessage(getString(2131493452)).setNegativeButton(getText(2131493290), new ResumeErrorListener(this));

		Dialog dialog = builder.create();

		return dialog;
	}

	/**
	 * Called when a request succeeds. A successful suspend also stores "account_satus" = true in
	 * the "account_status_altert" preferences, keys spelled as they are here. Both branches then
	 * sync the checkbox to the stored flag.
	 */
	private void onSuspendResult()
	{
		if (isSuspending) {
			removeDialog(3);
			Toast.makeText(this, 2131493457, Toast.LENGTH_SHORT).show();

			SharedPreferences sp = getSharedPreferences("account_status_altert", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("account_satus", true);
			editor.commit();
		} else {
			removeDialog(4);
			Toast.makeText(this, 2131493458, Toast.LENGTH_SHORT).show();
		}

		refreshPauseState();
	}

	/**
	 * The local resolver shadows the field; the checkbox now shows the flag as stored after the
	 * request.
	 */
	private void refreshPauseState()
	{
		ContentResolver contentResolver = getContentResolver();

		boolean paused = AccountFlags.isAccountPaused(contentResolver, accountId);
		accountPausePref.setChecked(paused);
	}

	/**
	 * The checkbox is not refreshed here. onPreferenceClick already put it back to its old value,
	 * so after a failure it still shows the previous state.
	 */
	private void onSuspendFailed()
	{
		if (isSuspending) {
			removeDialog(3);
			Toast.makeText(this, 2131493714, Toast.LENGTH_SHORT).show();
		} else {
			removeDialog(4);
			Toast.makeText(this, 2131493715, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * After a successful sync, drops the progress dialog and opens the account's mail folder.
	 */
	private void onSyncFinished()
	{
		removeDialog(2);
		MailNavigator.openMailFolder(this, accountId);
	}

	private void onSyncFailed()
	{
		removeDialog(2);
		Toast.makeText(this, 2131493464, Toast.LENGTH_SHORT).show();
	}

	/**
	 * requestWindowFeature must come before super.onCreate and setContentView, and setFeatureInt
	 * must come after setContentView. readAccountId must run before bindPreferences, which reads
	 * flags for accountId.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(2130903079);
		addPreferencesFromResource(2131034113);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);

		setupFooter();
		readAccountId();
		bindPreferences();
	
		// Paired with removeActivity in onDestroy.
		SessionTracker.getInstance().addActivity(this, true);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		SessionTracker.getInstance().removeActivity(this);
	}

	/**
	 * Two separate if chains: the first handles navigation and dialogs, the second handles the two
	 * checkboxes. It always returns true, marking the click as handled.
	 */
	public boolean onPreferenceClick(Preference preference)
	{
		if ("pe_setting_account_info".equals(preference.getKey()))
			openAccountInfo();
		else if ("pe_setting_download".equals(preference.getKey())) {
			downloadDialog = createFormatDialog(AccountFlags.getDownloadMode(contentResolver, accountId));
			downloadDialog.show();
		}
		else if ("pe_setting_email_filter".equals(preference.getKey())) {
			// With no network, or when ContactGate.check fails, the click does nothing here.
			if ((ConnectionUtil.isNetworkAvailable(getApplicationContext())) && (ContactGate.check(accountId, this))) {
				showConfirmDialog();
			}
		} else if ("pe_setting_email_del".equals(preference.getKey())) {
			openEmailDeleteSetting();
		}

		// Preference.performClick runs PeCheckBoxPreference.onClick before this listener, so
		// isChecked already holds the toggled value. That value is stored directly.
		if ("pe_setting_mail_load".equals(preference.getKey())) {
			boolean waitNext = mailLoadPref.isChecked();
			AccountFlags.setMailLoadEnabled(contentResolver, accountId, waitNext);
		}

		else if ("pe_setting_account_pause".equals(preference.getKey())) {
			// This reads the new, toggled value, which is the state the user asked for; the next
			// line shows the old value again. Example: unpaused to paused gives autoSyncDisabled =
			// true, the box shows unchecked, and it becomes checked only when refreshPauseState
			// reads the flag after a successful suspend.
			boolean autoSyncDisabled = accountPausePref.isChecked();
			accountPausePref.setChecked(!autoSyncDisabled);
			// With no network, or when the gate fails, no request is sent and the box keeps its
			// old value.
			if (ConnectionUtil.isNetworkAvailable(this)) {
				if (ContactGate.check(accountId, this)) {
					applySuspendState(autoSyncDisabled);
				}
			}
		}

		return true;
	}

	public void openAccountInfo()
	{
		Intent intent = new Intent();
		intent.setClass(this, PeBaseAccountInfoActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		startActivity(intent);
	}

	public void openEmailDeleteSetting()
	{
		Intent intent = new Intent();
		intent.setClass(this, PeEmailDeleteSettingActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		startActivity(intent);
	}

	/**
	 * MobileAgent.onPause here and MobileAgent.onResume in onResume are called as a pair across
	 * the lifecycle.
	 */
	protected void onPause()
	{
		super.onPause();
		MobileAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		MobileAgent.onResume(this);
	}

	// Accessors used by the dialog listeners and sync/suspend callbacks.

	public static void cancelSync(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.cancelSync();
	}

	public static SyncHandler getSyncHandler(PeBaseAccountSettingsActivity settingsActivity) {
		return settingsActivity.handler;
	}

	public static int getSyncId(PeBaseAccountSettingsActivity settingsActivity) {
		return settingsActivity.syncId;
	}

	/**
	 * Returns the value it was given, so a caller can use it inside an expression.
	 */
	public static int setSuspendId(PeBaseAccountSettingsActivity settingsActivity, int suspendId) {
		settingsActivity.suspendId = suspendId;
		return suspendId;
	}

	public static void  saveDownloadFormat(PeBaseAccountSettingsActivity settingsActivity,  int  selectedItem) {
		settingsActivity.saveDownloadFormat(selectedItem);
	}

	public static void updateDownloadSummary(PeBaseAccountSettingsActivity settingsActivity,  int  selectedItem) {
		settingsActivity.updateDownloadSummary(selectedItem);
	}

	public static Dialog getDownloadDialog(PeBaseAccountSettingsActivity settingsActivity) {
		return settingsActivity.downloadDialog;
	}

	public static void onSuspendDone(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.onSuspendDone();
	}

	public static void onSyncFinished(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.onSyncFinished();
	}

	public static void onSyncFailed(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.onSyncFailed();
	}

	public static void stopSync(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.stopSync();
	}

	public static void startSync(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.startSync();
	}

	public static void onSuspendFailed(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.onSuspendFailed();
	}

	public static void onResumeDone(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.onResumeDone();
	}

	public static void onSuspendResult(PeBaseAccountSettingsActivity settingsActivity) {
		settingsActivity.onSuspendResult();
	}

}
