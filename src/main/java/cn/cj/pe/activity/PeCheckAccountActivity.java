/*
 * Collects an email address and password, checks them, and starts an IMAP account check in the
 * background behind a progress dialog that cannot be cancelled. An optional comma-separated
 * "EMAIL_END" intent extra supplies email suffixes, and a suffix watcher is attached to the
 * account field only when the first suffix is non-empty. The listeners are separate classes built
 * with this activity, and the public static accessors let outside code reach its private views,
 * suffix arrays, submit step and launch step. onCreate registers the activity in
 * PePublicAccountListActivity.activeActivities, reads the suffixes and then builds the UI.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountFactory;
import unnamed.AccountInfo;
import unnamed.AccountUtils;
import unnamed.AccountVerifier;
import unnamed.Account2;
import unnamed.AddAccountTask;
import unnamed.AppDialog;
import unnamed.BackClickListener;
import unnamed.ConnectionUtil;
import unnamed.DialogBuilder;
import unnamed.DownloadManager;
import unnamed.EditorActionListener;
import unnamed.EmailValidator;
import unnamed.FocusChangeListener;
import unnamed.HintClickListener;
import unnamed.InputWatcher;
import unnamed.NextClickListener;
import unnamed.ServerConfig;
import unnamed.SuffixWatcher;

public class PeCheckAccountActivity extends BaseActivity {
	/**
	 * Stays null until the first submission that passes every check, then holds the dialog created
	 * by showProgressDialog; because it is public, other code can dismiss it.
	 */
	public Dialog progressDialog = null;
	private EditText passwordField;
	private AutoCompleteTextView accountField;
	private TextView hintView;
	private Button nextButton;

	private String[] emailSuffixes;
	/**
	 * Allocated with one slot per suffix and left full of nulls here; it is the array that backs
	 * the dropdown adapter. For "a.com,b.com" it is two nulls.
	 */
	private String[] suffixItems;
	/**
	 * Becomes true only after initUi has wired every view and button, and can be read through
	 * isUiReady.
	 */
	private boolean uiReady = false;

	/**
	 * One watcher instance is shared by both the account field and the password field.
	 */
	TextWatcher textWatcher = new InputWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		PePublicAccountListActivity.activeActivities.add(this);
		super.onCreate(savedInstanceState);
		// Suffixes must be read before initUi, because initViews decides from emailSuffixes
		// whether to attach the suffix watcher.
		readEmailSuffixes();
		initUi();
	}

	private void readEmailSuffixes() {
		Intent intent = getIntent();
		String suffixString = (String) intent.getCharSequenceExtra("EMAIL_END");
		// When the extra is absent, emailSuffixes and suffixItems both stay null.
		if (suffixString != null) {
			// For example, "a.com,b.com" gives a length-2 array, while "" gives a single empty
			// element.
			emailSuffixes = suffixString.split(",");
			suffixItems = new String[emailSuffixes.length];
		}
	}

	private void addAccountWatcher() {
		accountField.addTextChangedListener(new SuffixWatcher(this));
	}

	private void setupSuffixAdapter() {
		ArrayAdapter <String> adapter = new ArrayAdapter(this,
				R.layout.item_dropdown, R.id.item_text, suffixItems);
		accountField.setAdapter(adapter);
	}

	private void initViews() {
		accountField = (AutoCompleteTextView) findViewById(R.id.email);
		accountField.setDropDownBackgroundResource(R.drawable.app_fg);
		accountField.addTextChangedListener(textWatcher);
		passwordField = (EditText) findViewById(R.id.password);
		passwordField.addTextChangedListener(textWatcher);
		hintView = (TextView) findViewById(R.id.hint);
		// The tag starts as Boolean false, so code that reads it later sees a defined value.
		hintView.setTag(false);

		// This rejects a missing extra (null) and an empty extra (one "" element), so no suffix
		// watcher is added in either case.
		if (emailSuffixes != null && emailSuffixes.length >= 1
				&& emailSuffixes[0] != null && !"".equals(emailSuffixes[0])) {
			addAccountWatcher();
		}

		accountField.setOnFocusChangeListener(new FocusChangeListener(this));
		accountField.setOnEditorActionListener(new EditorActionListener(this));
		hintView.setOnClickListener(new HintClickListener(this));
	}

	private void initButtons() {
		TextView titleView = (TextView) findViewById(R.id.left_neutral_button);
		titleView.setText(R.string.back);

		Button cancelButton = (Button) findViewById(R.id.left_neutral_button_sep);
		cancelButton.setOnClickListener(new BackClickListener(this));

		nextButton = (Button) findViewById(R.id.right_neutral_button);
		nextButton.setBackgroundResource(R.drawable.ic_msg_wm_status_tips);
		// The next button starts disabled, so submission is impossible until something enables it.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new NextClickListener(this));
	}

	private void initUi() {
		// requestWindowFeature must run before setContentView, otherwise Android throws, and the
		// custom title layout is only set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_check_account_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.pe_email_title_bar);
		initButtons();
		initViews();
		// Set last, so uiReady being true means all views and listeners are in place.
		uiReady = true;
	}

	private void submitAccount() {

		AccountInfo account = new AccountInfo();
		account.account = accountField.getText().toString();
		account.password = passwordField.getText().toString();

		// The checks run in order: email format, then a blank trimmed account, then network
		// availability. When no network is available nothing happens and no message is shown.
		if (!EmailValidator.isValidEmail(account.account)) {
			Toast.makeText(this, R.string.invited_email_hint,
					Toast.LENGTH_SHORT).show();
		} else if (AccountUtils.isBlank(account.account.trim())) {
			Toast.makeText(this, R.string.account_blank_hint,
					Toast.LENGTH_SHORT).show();
		} else if (ConnectionUtil.isNetworkAvailable(this)) {
			if (validateInputs()) {

				// The account is built with "imap" as the protocol argument, and its server config
				// is passed both to the task and to the enqueue call.
				Account2 info = AccountFactory.createAccount(
						account.account,account.password,"imap");
				AccountVerifier verifier = new AccountVerifier(
						PeCheckAccountActivity.this, info);
				ServerConfig inboundConfig = AccountUtils.getServerConfig(info);
				AddAccountTask task = new AddAccountTask(this, verifier,
						inboundConfig, info);

				DownloadManager.getInstance(PeCheckAccountActivity.this)
						.enqueue(task, inboundConfig);
				// The dialog is shown only after the task has been enqueued.
				showProgressDialog();
			}
		}
	}

	/**
	 * Both fields are checked without returning early, so an empty account and an empty password
	 * each get their own error at the same time.
	 */
	private boolean validateInputs() {
		boolean validate = true;

		if (accountField.getText().toString().trim().length() == 0) {
			accountField.setError(getString(R.string.error_field_required));
			validate = false;
		}
		if (passwordField.getText().toString().trim().length() == 0) {
			passwordField.setError(getString(R.string.error_field_required));
			validate = false;
		}
		return validate;
	}

	private void showProgressDialog() {
		progressDialog = createProgressDialog();
		progressDialog.show();
	}

	private Dialog createProgressDialog() {
		AppDialog dialog = new DialogBuilder(this)
				.setTitle(R.string.please_wait)
				.setMessage(R.string.account_setup_checking_message).create();
		// Back and outside touches cannot close the dialog, so it stays up until code dismisses
		// it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * These static accessors and wrappers pass through to private members of the given activity
	 * instance.
	 */
	public static String[] getEmailSuffixes(PeCheckAccountActivity activity) {
		return activity.emailSuffixes;
	}

	public static String[] getSuffixItems(PeCheckAccountActivity activity) {
		return activity.suffixItems;
	}

	public static void setupSuffixAdapter(PeCheckAccountActivity activity) {
		activity.setupSuffixAdapter();
	}

	public static boolean isUiReady(PeCheckAccountActivity activity) {
		return activity.uiReady;
	}

	public static Button getNextButton(PeCheckAccountActivity activity) {
		return activity.nextButton;
	}

	public static EditText getPasswordField(PeCheckAccountActivity activity) {
		return activity.passwordField;
	}

	public static AutoCompleteTextView getAccountField(
			PeCheckAccountActivity activity) {
		return activity.accountField;
	}

	public static TextView getHintView(PeCheckAccountActivity activity) {
		return activity.hintView;
	}

	public static void submitAccount(PeCheckAccountActivity activity) {
		activity.submitAccount();
	}

	private void launchRecvCheck(Account2 account) {
		Intent intent = new Intent();
		intent.setClass(this, PeRecvCheckActivity.class);
		intent.putExtra("KEY_DIRECT_ACCOUNT",
				account);
		// The account travels under "KEY_DIRECT_ACCOUNT", which compiles only because Account2
		// matches a putExtra overload; the mode is fixed at 0.
		intent.putExtra("KEY_ACCOUNT_MODE", 0);
		startActivity(intent);
	}

	public static void launchRecvCheck(PeCheckAccountActivity activity,
			Account2 account) {
		activity.launchRecvCheck(account);
	}
}
