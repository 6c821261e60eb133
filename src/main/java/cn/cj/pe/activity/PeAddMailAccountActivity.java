/*
 * Collects a new mail account's settings from a form, checks them and saves them in the
 * background. onCreate wires the title and the back and save buttons, then bindViews looks up the
 * form views. bindListeners must come after bindViews, because it attaches listeners to the
 * layouts and fields that bindViews finds. On save, saveAccount stops when there is no network or
 * the input is invalid; otherwise it records the email address, fills an AccountInfo, starts
 * SaveAccountTask and shows a progress dialog. Listener and callback classes read the form fields,
 * the progress dialog and the saved address through the static getters. onCreate also registers
 * the activity in PePublicAccountListActivity.activeActivities.
 */
package cn.cj.pe.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.ConnectionUtil;
import unnamed.SaveAccountTask;
import unnamed.SaveAccountCallback;
import unnamed.AccountInfo;
import unnamed.ExtraClickListener;
import unnamed.AdvancedCheckedChangeListener;
import unnamed.SaveClickListener;
import unnamed.AddAccountBackListener;
import unnamed.EmailFocusChangeListener;
import unnamed.ShowAdvancedClickListener;

public class PeAddMailAccountActivity extends BaseActivity {

	private LinearLayout basicLayout;
	private LinearLayout detailLayout;
	private LinearLayout extraLayout;

	private EditText emailEdit;
	private EditText displayNameEdit;
	private EditText usernameEdit;
	private EditText incomingPortEdit;
	private EditText serverEdit;
	private EditText outgoingPortEdit;
	private CheckBox sslCheck;
	private CheckBox tlsCheck;
	private CheckBox advancedCheck;
	private EditText domainEdit;
	private EditText syncFolderEdit;
	private EditText signatureEdit;
	private ProgressDialog progressDialog;
	private String emailAddress;
	private LinearLayout advancedLayout;

	private void initActions() {

		TextView titleTextView = (TextView) findViewById(R.id.tv_title_info);

		titleTextView.setText(R.string.add_account_title);

		Button backButoon = (Button) findViewById(R.id.btn_about_back);

		backButoon.setOnClickListener(new AddAccountBackListener(this));

		Button saveButton = (Button) findViewById(R.id.btn_save_account);

		saveButton.setOnClickListener(new SaveClickListener(this));

	}
	
	public static void triggerSave(PeAddMailAccountActivity peAddMailAccountActivity) {
		peAddMailAccountActivity.saveAccount();
	}

	private boolean isValidEmail(EditText emailEdit) {
		String email = this.emailEdit.getText().toString();
		
		// 正则表达式：验证邮箱
		String regex = "([\\w-\\.\\\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return email.matches(regex);
	}
	
	public static boolean checkEmail(PeAddMailAccountActivity peAddMailAccountActivity, EditText emailEdit)
	{
		
		return peAddMailAccountActivity.isValidEmail(emailEdit);
	}	

	private void showAdvancedFields() {
		// Hides the basic section and shows the detail and extra sections.
		basicLayout.setVisibility(View.GONE);
		detailLayout.setVisibility(View.VISIBLE);
		extraLayout.setVisibility(View.VISIBLE);
	}
	
	public static void triggerShowAdvanced(PeAddMailAccountActivity peAddMailAccountActivity) {
		peAddMailAccountActivity.showAdvancedFields();
	}

	public static EditText getEmailEdit(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.emailEdit;
	}

	private void bindViews() {
		basicLayout = (LinearLayout) this
				.findViewById(R.id.ll_mail_account_baisc);
		detailLayout = (LinearLayout) this
				.findViewById(R.id.ll_mail_account_detail);
		extraLayout = (LinearLayout) this
				.findViewById(R.id.ll_show_advanced);
		emailEdit = (EditText) this.findViewById(R.id.et_mail_account_from);
		displayNameEdit = (EditText) this
				.findViewById(R.id.et_mail_account_displayname);
		usernameEdit = (EditText) this
				.findViewById(R.id.et_mail_account_username);
		incomingPortEdit = (EditText) this
				.findViewById(R.id.et_mail_account_incomingport);
		serverEdit = (EditText) this.findViewById(R.id.et_mail_account_server);
		outgoingPortEdit = (EditText) this
				.findViewById(R.id.et_mail_account_outgoingport);
		sslCheck = (CheckBox) this.findViewById(R.id.cb_mail_account_incomingSsl);
		tlsCheck = (CheckBox) this.findViewById(R.id.cb_mail_account_outgoingTls);
		domainEdit = (EditText) this.findViewById(R.id.et_mail_account_domain);
		syncFolderEdit = (EditText) this
				.findViewById(R.id.et_mail_account_sync_folder);
		signatureEdit = (EditText) this
				.findViewById(R.id.et_mail_account_signature);
		advancedCheck = (CheckBox) this.findViewById(R.id.ck_show_advanced);
		advancedLayout = (LinearLayout) this.findViewById(R.id.ll_mail_account_advanced_settings);
	}
	
	public static EditText getUsernameEdit(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.usernameEdit;
	}

	private void bindListeners() {
		basicLayout.setOnClickListener(new ShowAdvancedClickListener(this));
		emailEdit.setOnFocusChangeListener(new EmailFocusChangeListener(this));
		advancedCheck.setOnCheckedChangeListener(new AdvancedCheckedChangeListener(this));
		advancedLayout.setOnClickListener(new ExtraClickListener(this));
	}
	
	public static EditText getServerEdit(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.serverEdit;
	}

	private void saveAccount() {
		// The network check comes first, so no field errors are shown while offline.
		if (!ConnectionUtil.isNetworkAvailable(this)) {
			return;
		}
		boolean valid = validateInputs();
		if (!valid) {
			return;
		}
		// Stored in a field so getEmailAddress can return it to code that runs after the save
		// starts.
		emailAddress = emailEdit.getText().toString();
		AccountInfo account = new AccountInfo();
		account.emailAddress = emailAddress;
		account.displayName = displayNameEdit.getText().toString();
		// Both ports are parsed before either is assigned, so one bad value makes both fall back;
		// for example "993" and "abc" give 110 and 25. Numbers too large for int fall back in the
		// same way.
		try {
			int incomingPort = Integer
					.parseInt(incomingPortEdit.getText().toString());
			int outgoingPort = Integer
					.parseInt(outgoingPortEdit.getText().toString());
			account.incomingPort = incomingPort;
			account.outgoingPort = outgoingPort;
		} catch (NumberFormatException nfe) {
			account.incomingPort = 110;
			account.outgoingPort = 25;
		}

		account.username = usernameEdit.getText().toString();
		account.server = serverEdit.getText().toString();
		account.useSsl = sslCheck.isChecked();
		account.useTls = tlsCheck.isChecked();
		account.syncFolder = syncFolderEdit.getText().toString();
		account.domain = domainEdit.getText().toString();
		account.signature = signatureEdit.getText().toString();

		// The task is started before the progress dialog appears.
		new SaveAccountTask(this, new SaveAccountCallback(this, null)).start();
		showProgress();
	}
	
	public static EditText getIncomingPortEdit(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.incomingPortEdit;
	}
	
	private boolean validateInputs() {
		// Every field is checked without stopping at the first failure, so each empty or invalid
		// field shows its own error at once. The email gets either the empty message or the
		// invalid message, never both. The port fields are checked here only for being empty, not
		// for being numbers.
		boolean valid = true;
		if (emailEdit.getText().toString().length() == 0) {
			emailEdit.setError(getString(R.string.toast_not_null));
			valid = false;
		} else if (!isValidEmail(emailEdit)) {
			emailEdit.setError(getString(R.string.toast_invalid_email));
			valid = false;
		}

		if (displayNameEdit.getText().toString().length() == 0) {
			displayNameEdit.setError(getString(R.string.toast_not_null));
			valid = false;
		}

		if (usernameEdit.getText().toString().length() == 0) {
			usernameEdit.setError(getString(R.string.toast_not_null));
			valid = false;
		}

		if (incomingPortEdit.getText().toString().length() == 0) {
			incomingPortEdit.setError(getString(R.string.toast_not_null));
			valid = false;
		}

		if (serverEdit.getText().toString().length() == 0) {
			serverEdit.setError(getString(R.string.toast_not_null));
			valid = false;
		}

		if (outgoingPortEdit.getText().toString().length() == 0) {
			outgoingPortEdit.setError(getString(R.string.toast_not_null));
			valid = false;
		}
		return valid;
	}

	public static EditText getOutgoingPortEdit(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.outgoingPortEdit;
	}
	
	private void showProgress() {
		// The last argument makes it an indeterminate spinner; the reference is kept so
		// getProgressDialog and onPause can dismiss it.
		progressDialog = ProgressDialog.show(this,
				getString(R.string.toast_alert), getString(R.string.toast_saving), true);
	}
	
	public static CheckBox getAdvancedCheck(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.advancedCheck;
	}
	
	public static EditText getDisplayNameEdit(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.displayNameEdit;
	}

	public static ProgressDialog getProgressDialog(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.progressDialog;
	}

	public static String getEmailAddress(PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.emailAddress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is added to the shared list before super.onCreate runs.
		PePublicAccountListActivity.activeActivities.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_add_mail_account);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				2130903159);
		initActions();
		bindViews();
		bindListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dismisses a visible progress dialog when the screen is left, so the dialog does not
		// outlive the window; the save task itself is not stopped here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
