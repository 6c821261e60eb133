/*
 * Edits one account's title, sender name and password, and opens PeEnterpristServiceInfoActivity
 * in enterprise or normal mode from two buttons. loadAccount fills the fields from the account row
 * and keeps the stored password for comparison. Saving writes the title and sender name at once,
 * then handles the password: an unchanged password closes the screen, an empty one may raise a
 * warning dialog, and a new one is checked with the server through DownloadManager while wait
 * dialog 1 is shown. handleVerifyResult gets the outcome; on success it stores the password, shows
 * a notification and finishes.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountUri;
import unnamed.AccountUtils;
import unnamed.AppDialog;
import unnamed.CancelListener;
import unnamed.ConnectionManager;
import unnamed.ConnectionUtil;
import unnamed.ContinueListener;
import unnamed.DialogBuilder;
import unnamed.DownloadManager;
import unnamed.EnterpriseBackListener;
import unnamed.ErrorMessages;
import unnamed.NotificationManager;
import unnamed.SaveClickListener;
import unnamed.VerifyResultListener;
import unnamed.VerifyTask;
import unnamed.WaitCancelListener;

public class PeEnterpriseAccountInfoActivity extends BaseActivity implements View.OnClickListener
{
	private EditText titleEdit;
	private EditText fromNameEdit;
	private EditText passwordEdit;
	private Button enterpriseServiceButton;
	private Button normalServiceButton;
	private TextView addressView;

	private long accountId;
	private String originalPassword;
	private boolean isCheckMode;

	/**
	 * The window feature is requested before content is set. loadAccount runs after initViews
	 * because it writes into the views initViews looks up. In check mode the password field gets
	 * focus.
	 */
	private void initLayout()
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_enterprise_account_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903159);
		initTitleBar();
		initViews();
		loadAccount();
		if (isCheckMode)
		{
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
		}
	}

	/**
	 * Shows the managed wait dialog and keeps the returned task id so that cancelPendingTask can
	 * stop the check.
	 */
	protected void verifyAccount(long accountId, String accountPassword)
	{
		// dialog id 1 is the verify wait dialog
		showDialog(1);
		VerifyTask task = new VerifyTask(this, new VerifyResultListener(this, accountPassword));
		taskId = DownloadManager.getInstance(this).submitVerify(task, accountId, accountPassword);
	}

	/**
	 * Code 3 is a failure: it shows the ErrorMessages text for arg1 plus a retry hint and keeps
	 * the screen open. Code 2 stores the password carried by the listener, not the current field
	 * text, then notifies and finishes. Any other code leaves the wait dialog up.
	 */
	public void handleVerifyResult(Message msg, String accountPassword)
	{
		switch (msg.what)
		{
			case 3:
				dismissDialog(1);
				showMessage(ErrorMessages.getMessage(this, msg.arg1) + "\n" + getString(R.string.account_settings_verify_failed_retry));
				break;

			case 2:
				dismissDialog(1);
				AccountUtils.setPassword(getContentResolver(), accountId, accountPassword);
				NotificationManager.getInstance(PeEnterpriseAccountInfoActivity.this).showText(R.string.notification_text_password_changed);
				NotificationManager.getInstance(PeEnterpriseAccountInfoActivity.this).show();
				finish();
				break;

		}
	}

	protected void openServiceInfo(boolean isEnterprise)
	{
		Intent intent = new Intent();
		intent.setClass(this, PeEnterpristServiceInfoActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		intent.putExtra("KEY_SETTING_SERVICE", isEnterprise);
		startActivity(intent);
	}

	/**
	 * Returns true only when the password is unchanged, and the caller finishes only then. An
	 * empty password shows the warning only if one was stored before. A new password is verified
	 * only when the network is up and no receive is running; without a network it returns false
	 * with no message.
	 */
	protected boolean onPasswordChanged(String newPassword)
	{
		if (newPassword.equals(originalPassword))
		{
			return true;
		}
		else if (TextUtils.isEmpty(newPassword))
		{
			if (!TextUtils.isEmpty(originalPassword))
			{
				showEmptyPasswordDialog();
			}
			return false;
		}
		else
		{
			if (ConnectionUtil.isNetworkAvailable(this))
			{
				if (!ConnectionManager.getInstance().isRunning())
				{
					verifyAccount(accountId, newPassword);
				}
				else
				{
					Toast.makeText(this, R.string.pe_receiving_wait, Toast.LENGTH_LONG).show();
				}
				return false;
			}
			else
			{
				return false;
			}
		}
	}

	protected void initViews()
	{
		titleEdit = (EditText) findViewById(R.id.email_setting_account_title);
		fromNameEdit = (EditText) findViewById(R.id.email_setting_from_name);
		addressView = (TextView) findViewById(R.id.pe_setting_mailaddress_shortcut);
		passwordEdit = (EditText) findViewById(R.id.pe_setting_account_password);
		enterpriseServiceButton = (Button) findViewById(R.id.pe_inquiry_terminal);
		normalServiceButton = (Button) findViewById(R.id.pe_inquiry_deploy_status);
		enterpriseServiceButton.setOnClickListener(this);
		normalServiceButton.setOnClickListener(this);
		// The address is displayed but cannot be edited.
		addressView.setEnabled(false);
	}

	private void showMessage(String message)
	{
		AppDialog errorDialog = new DialogBuilder(this)
				.setTitle(R.string.dialog_common_title)
				.setMessageText(message)
				.setPositiveButton(2131493286, null)
				.create();
		errorDialog.show();
	}

	/**
	 * Android calls this only the first time a dialog id is shown and reuses that dialog
	 * afterwards, so the address in the wait message is the one read when it was first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		final Dialog result;
		switch (id)
		{
			case 1:
				result = createWaitDialog();
				break;

			default:
				result = super.onCreateDialog(id);
				break;
		}
		return result;
	}

	private Dialog createWaitDialog()
	{
		String hostAddress = addressView.getText() + "\n";
		AppDialog dialog = new DialogBuilder(this)
				.setTitle(R.string.account_settings_verify_title)
				.setMessage(hostAddress + getString(R.string.account_settings_verify_tip))
				.setNegativeButton(getText(R.string.dialog_cancel), new WaitCancelListener(this))
				.create();
		// The dialog cannot be dismissed by touch or back, so only its cancel button closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * -1 means no check is pending; verifyAccount sets it from DownloadManager.
	 */
	protected int taskId;

	/**
	 * Resets to -1 after cancelling, so a second call does nothing.
	 */
	public void cancelPendingTask()
	{
		if (taskId != -1)
		{
			DownloadManager.getInstance(this).cancelTask(taskId, false);
			taskId = -1;
		}
	}

	private void loadAccount()
	{
		Cursor cursor = null;
		// A negative id, including the -1 default for a missing extra, skips the query and leaves
		// every field empty.
		accountId = getIntent().getLongExtra("KEY_SETTING_ACCOUNTID", -1);
		isCheckMode = getIntent().getBooleanExtra("IS_CHECK", false);
		if (accountId >= 0)
		{
			try
			{
				Uri uri = AccountUri.forAccount(accountId);
				cursor = getContentResolver().query(uri, null, null, null, null);
				// Only the first row is used. Empty columns become a hint instead of text, so the
				// field itself stays empty.
				if (cursor.moveToNext())
				{
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String address = cursor.getString(cursor.getColumnIndex("mailAddress"));
					String userName = cursor.getString(cursor.getColumnIndex("fromName"));
					String password = cursor.getString(cursor.getColumnIndex("password"));
					// Kept as the baseline for onPasswordChanged; it is null when no row was read.
					originalPassword = password;
					addressView.setText(address);
					if (TextUtils.isEmpty(title))
					{
						titleEdit.setHint(R.string.noname);
					}
					else
					{
						titleEdit.setText(title);
					}
					if (TextUtils.isEmpty(password))
					{
						passwordEdit.setHint(R.string.noname);
					}
					else
					{
						passwordEdit.setText(password);
					}
					if (TextUtils.isEmpty(userName))
					{
						fromNameEdit.setHint(R.string.noname);
					}
					else
					{
						fromNameEdit.setText(userName);
					}
				}
			}
			catch (Exception e)
			{
				// the fields keep their defaults when the account cannot be read
			}
			finally
			{
				// Closes the cursor whether or not reading succeeded.
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}
	}

	private void initTitleBar()
	{
		TextView title = (TextView) findViewById(R.id.pe_preference_title);
		title.setText(R.string.pe_mysetting_term_management);
		Button backBtn = (Button) findViewById(R.id.pe_preference_back_btn);
		backBtn.setOnClickListener(new EnterpriseBackListener(this));
		// The save button lives in the custom title layout and starts saveAccountInfo through its
		// listener.
		Button saveButton = (Button) findViewById(R.id.account_settings_save);
		saveButton.setEnabled(true);
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	protected void showEmptyPasswordDialog()
	{
		AppDialog dialog = new DialogBuilder(this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.account_settings_password_empty)
				.setPositiveButton(2131493286, new ContinueListener(this))
				.setNegativeButton(R.string.dialog_cancel, new CancelListener(this))
				.create();
		// The warning can be dismissed only through its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The title and sender name are written before the password check, so they are kept even when
	 * the check holds the screen open or fails.
	 */
	public void saveAccountInfo()
	{
		ContentValues values = new ContentValues();
		String title = String.valueOf(titleEdit.getText());
		String fromName = String.valueOf(fromNameEdit.getText());
		values.put("title", title);
		values.put("fromName", fromName);
		ContentResolver contentResolver = getContentResolver();
		Uri uri = AccountUri.forAccount(accountId);
		AccountUri.update(contentResolver, uri, values);
		// A password that needs verification finishes the screen later, from handleVerifyResult.
		if (onPasswordChanged(String.valueOf(passwordEdit.getText())))
		{
			finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.pe_inquiry_terminal:
				// Enterprise service
				openServiceInfo(true);
				break;

			case R.id.pe_inquiry_deploy_status:
				// Normal service.
				openServiceInfo(false);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initLayout();
	}
}
