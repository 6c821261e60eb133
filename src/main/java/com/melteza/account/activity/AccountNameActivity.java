/*
 * Edits one account setting, chosen by the launching intent's action: the name, the description
 * (signature), the alias or the password. onCreate looks the account up by the "account" extra and
 * pre-fills inputEdit, and originalValue keeps that starting text so the back button can tell
 * whether anything changed. Submit goes through saveSettings. That method needs a network, calls
 * saveChanges(true) and, only when it returns true, posts the settings on a new thread through
 * AccountNameUpdater. Alias changes, password changes and remote name changes instead start
 * asynchronous service calls whose callbacks receive this activity. All these paths share the
 * single progressDialog field.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.event.MenuRefreshEvent;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.AliasService;
import com.melteza.account.util.ContactSyncService;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.http.HttpRequest2;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountNameActivity extends ContactBaseActivity implements
		View.OnClickListener {

	private EditText inputEdit;
	EditText passwordInput;
	Intent intent;
	Account2 account;
	LoadingDialog progressDialog;
	private String accountEmail;
	private String originalValue;
	boolean saveEnabled = true;
	boolean dismissEnabled = true;
	/**
	 * Bound to this activity and passed to AccountSetup.changePassword in saveChanges, so the
	 * result of the password change is delivered back through it.
	 */
	Handler handler = new AccountNameHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_account_name);
		EventBus eventBus = EventBus.getDefault();
		// Registration lets onEventMainThread receive MenuRefreshEvent; onDestroy undoes it.
		eventBus.register(this);
		initSubmitIcon(this, "kxw_ok_button");
		hideSubmitButton();
		inputEdit = (EditText) findViewById(R.id.import_text);
		passwordInput = (EditText) findViewById(R.id.import_text_password);
		intent = getIntent();
		accountEmail = intent.getStringExtra("account");
		account = AccountManager.getInstance(this).getAccount(this.accountEmail);

		if ("account_set_alias".equals(intent.getAction())) {
			initTitleBarRes(this, R.string.alias);
			inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			TextView intr = (TextView) this.findViewById(R.id.introduce);
			intr.setText(getString(R.string.alias_format));
			intr.setVisibility(View.VISIBLE);
		}

		if ("account_name".equals(intent.getAction())) {
			TextView intr = (TextView) this.findViewById(R.id.introduce);
			intr.setVisibility(View.VISIBLE);
			initTitleBarRes(this, R.string.account_name);
			// For accounts whose email ends with the checked domain, a non-empty synced contact
			// name takes priority over the local name.
			if (account.getEmail().endsWith("@139.com")
					&& !TextUtils.isEmpty(account.getContactName())) {
				inputEdit.setText(account.getContactName());
			} else {
				inputEdit.setText(account.getName());
			}
		}
		if ("account_description".equals(intent.getAction())) {
			initTitleBarRes(this, R.string.set_account_signature);
			inputEdit.setText(account.getDescription());
		}

		// Moves the cursor to the end of the pre-filled text.
		inputEdit.setSelection(inputEdit.getText().toString().length());

		// Taken after pre-filling, so it is empty for the alias and password actions, which set no
		// text; for alias, any typed text therefore counts as a change.
		originalValue = inputEdit.getText().toString();

		if ("account_password".equals(intent.getAction())) {
			TextView intr = (TextView) this.findViewById(R.id.introduce);
			intr.setText(getString(R.string.reset_password_introduce));
			intr.setVisibility(View.VISIBLE);
			initTitleBarRes(this, R.string.reset_new_password);
			TextView accountEmail = (TextView) this
					.findViewById(R.id.account_email);
			accountEmail.setText(getString(R.string.set_account_email) + " "
					+ account.getEmail());
			this.findViewById(R.id.all_password_view).setVisibility(
					View.VISIBLE);
			// Password mode hides the single-line input, so only passwordInput is read for this
			// action.
			this.findViewById(R.id.ll_import_text).setVisibility(View.GONE);
		}
		passwordInput.addTextChangedListener(new AccountNameInputWatcher(this));
		inputEdit.addTextChangedListener(new AccountNameWatcher(this));
	}

	/**
	 * Dismisses any dialog already held before replacing it. isTakesTime also turns off dismissal
	 * by touching outside. Any exception is printed and ignored.
	 */
	final void showProgressDialog(final Context context,
			final int notificationIcon, final int messageRes,
			final boolean isTakesTime, final boolean canBeCanceled) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = new LoadingDialog(context, isTakesTime,
					notificationIcon, messageRes);
			progressDialog.setCancelable(canBeCanceled);
			progressDialog.setCanceledOnTouchOutside(!isTakesTime);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the progress dialog with an error icon; because isTakesTime is false, it can be
	 * cancelled and closed by an outside touch.
	 */
	static void showErrorDialog(AccountNameActivity activity, Context context,
			int messageRes) {
		activity.showProgressDialog(context, R.drawable.kxw_checks_erroe,
				messageRes, false, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus eventBus = EventBus.getDefault();
		eventBus.unregister(this);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs on the main thread for each MenuRefreshEvent and redraws the submit icon.
	 */
	public void onEventMainThread(MenuRefreshEvent menuRefreshEvent) {
		initSubmitIcon(this, "kxw_ok_button");
	}

	/**
	 * The flag reaches AccountNameCallback: true when called from submit, false when called from
	 * back.
	 */
	private void showSaveConfirm(final boolean saveEnabled) {

		ThreeButtonDialog dialog = new ThreeButtonDialog(
				AccountNameActivity.this);
		dialog.setTitle(R.string.hint);
		dialog.setMessage(getString(R.string.is_save_result_with_unchangeable));
		dialog.setLeftText(getString(R.string.dialog_cancle));
		dialog.setRightText(getString(R.string.dialog_ensure));
		dialog.setListener(new AccountNameCallback(this, saveEnabled));
		dialog.show();
	}

	/**
	 * Returns true only when the body parses as JSON and optInt("result") gives 0. For example,
	 * {"result":0} returns true, {"result":1} returns false, and an empty or unparsable body
	 * returns false. optInt also gives 0 when the key is absent.
	 */
	private static boolean isSuccessResponse(String s) {
		boolean flag = false;
		if (!TextUtils.isEmpty(s))
			try {
				if (new JSONObject(s).optInt("result") == 0)
					flag = true;
			} catch (Exception exception) {
			}
		return flag;
	}

	// pal 为 false 时恢复原值；返回 true 表示调用方需继续上传设置
	final boolean saveChanges(boolean pal) {
		// The result ends up true for every action except password and alias, unless the name
		// branch returns early. For example, description with pal false restores originalValue,
		// saves, and still returns true.
		boolean isSaveToServer = false;

		if ("account_password".equals(intent.getAction())) {
			String pass = passwordInput.getText().toString();
			if (TextUtils.isEmpty(pass)) {
				ToastUtil.makeText(this,
						R.string.password_cannot_be_empty,
						Toast.LENGTH_SHORT);
				ToastUtil.show();
			} else {
				showProgressDialog(this, 0, R.string.update_psw, true, false);
				// The change is asynchronous and its outcome comes through handler, so a
				// non-cancelable progress dialog stays up meanwhile.
				AccountSetup.getInstance().changePassword(this, this.handler, account,
						pass);
			}

		} else {
			if ("account_name".equals(intent.getAction())) {
				String name = inputEdit.getText().toString();
				if (name.equals("")) {
					ToastUtil
							.makeText(this,
									R.string.account_name_cannot_be_empty,
									Toast.LENGTH_SHORT);
					ToastUtil.show();
					return isSaveToServer;
				}
				/**
				 * 修改账户昵称
				 */
				if (account.getEmail().endsWith("@139.com") && pal) {
					// This remote branch is taken only while saving on the checked domain. The
					// name goes to the contact service, the local account is not changed here, and
					// AccountNameSubmitCallback receives the new name.
					showProgressDialog(this, 0, R.string.setting, true, false);
					String uid = account.getUid();
					if (TextUtils.isEmpty(uid)) {
						// When the account has no uid, it falls back to the first element that
						// splitAddress returns for the email.
						uid = EmailAddressUtils.splitAddress(account.getEmail())[0];
					}
					ContactSyncService
							.getInstance()
							.uploadContactInfo(
									uid,
									AccountSetup.getInstance().getServerName(account),
									name,
									new AccountNameSubmitCallback(this,name));
					// Returning false keeps saveSettings from starting the settings upload.
					return false;
				} else {
					if (pal) {
						account.setName(name);
					} else {
						// The revert path writes back the text captured in onCreate and persists
						// it.
						account.setName(originalValue);
					}
					account.save(AccountManager.getInstance(this),
							account.getUuid());
				}
			}

			if ("account_description".equals(intent.getAction())) {
				if (pal){
					account.setDescription(inputEdit.getText().toString());
				} else {
					// 手动设置账户签名内容--cancel
					account.setDescription(originalValue);
				}
				account.save(AccountManager.getInstance(this),
						account.getUuid());
			}

			/**
			 * 修改别名
			 */
			if ("account_set_alias".equals(intent.getAction())) {
				// An alias must be non-empty, 5 to 15 characters long, and match the pattern. For
				// example, "ab_cd1" passes, "abc" fails the length check, and "1abcd" fails
				// because its first character is not in the first class.
				String aliasName = inputEdit.getText().toString();
				if (TextUtils.isEmpty(aliasName)) {
					ToastUtil
							.makeText(this,
									R.string.alias_cannot_be_empty,
									Toast.LENGTH_SHORT);
					ToastUtil.show();
				} else if (!Pattern
						.compile(
								"^[A-z|a-z]{1}[[a-z]|[A-Z]|\\d|\\-|_|\\.]+$")
						.matcher(aliasName).find()
						|| aliasName.length() < 5 || aliasName.length() > 15) {
					ToastUtil
							.makeText(this,
									R.string.alias_format_wrong,
									Toast.LENGTH_SHORT);
					ToastUtil.show();
				} else {
					showProgressDialog(this, 0, R.string.setting, true, false);
					// Uses account.getUid() with no fallback; AccountAliasCallback receives the
					// alias to apply when the call completes.
					AliasService.getInstance().setAlias(
							account.getUid(),
							AccountSetup.getInstance().getServerName(account),
							aliasName,
							new AccountAliasCallback(this,aliasName));
				}
			} else {
				// This is reached for every action except alias, including password, which returns
				// false only because the assignment sits in the outer else branch.
				isSaveToServer = true;
			}
		}
		return isSaveToServer;
	}

	/**
	 * Static entry used by dialog callbacks. With pal false, the name takes the local path even on
	 * the checked domain, and the description is also restored from originalValue.
	 */
	static boolean revertChanges(AccountNameActivity activity) {
		return activity.saveChanges(false);
	}

	private void showDiscardDialog() {
		ThreeButtonDialog dialog = new ThreeButtonDialog(AccountNameActivity.this);
		dialog.setTitle(R.string.hint);
		dialog.setMessage(getString(R.string.is_save_result));
		dialog.setLeftText(getString(R.string.dialog_cancle));
		dialog.setRightText(getString(R.string.dialog_ensure));
		dialog.setListener(new AccountActionListener(this));
		dialog.show();
	}

	/**
	 * The action selects the editing mode. The UUID is passed under "account", which onCreate
	 * hands to AccountManager.getAccount.
	 */
	public static void start(Activity activity, Account2 account,
			String action) {
		Intent intent = new Intent(activity, AccountNameActivity.class);
		intent.setAction(action);
		intent.putExtra("account", account.getUuid());
		intent.putExtra("makeDefault", false);
		activity.startActivity(intent);
	}

	/**
	 * Makes a blocking HTTP form POST with 20-second timeouts, so it must run off the main thread.
	 * Success, a non-success body and any exception each post a different task to the UI thread.
	 */
	protected final void uploadSettings(String mobileNum, String setting) {

		try {
			HashMap<String, String> fields = new HashMap<String, String>();
			fields.put("mobileNum", mobileNum);
			fields.put("settingString", setting);

			HttpRequest2 request = HttpRequest2
					.post("https://stats.example/peStatistics/clientInterface/user/settings/save").readTimeout(20000).connectTimeout(20000);
			String s = request.form(fields, "utf-8").body();

			if (isSuccessResponse(s)) {
				runOnUiThread(new SignupSuccessTask(this));
			} else {
				runOnUiThread(new PasswordErrorTask(this));
			}

		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new NetworkErrorTask(this));
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores a second tap that arrives too soon after the previous one.
		if (NetworkUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			NetworkUtil.hideSoftInput(this);
			if ("account_password".equals(intent.getAction())) {
				String pas = passwordInput.getText().toString();
				// Leaves without asking when the password field is empty or equals the value
				// getServerName returns; otherwise it asks before discarding.
				if (pas.equals(AccountSetup.getInstance().getServerName(
						account))
						|| pas.equals("")) {
					finish();
				} else {
					showDiscardDialog();
				}
			} else {
				String newText = this.inputEdit.getText().toString();
				if (originalValue.equals(newText)) {
					finish();
				} else {
					if ("account_set_alias".equals(intent
							.getAction())) {
						// Alias edits get the save-confirm dialog with false instead of the
						// discard dialog.
						showSaveConfirm(false);
					} else {
						showDiscardDialog();
					}
					return;
				}
			}
			return;
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			NetworkUtil.hideSoftInput(this);
			if ("account_set_alias".equals(intent.getAction())){
				showSaveConfirm(true);
			} else {
				saveSettings();
			}
			break;
		}
	}

	final void saveSettings() {
		// Returns without saving or showing progress when no network is available.
		boolean enabled = NetworkChecker.isNetworkAvailable(this);
		if (!enabled)
			return;

		enabled = saveChanges(true);
		if (!enabled)
			return;
		showProgressDialog(this, 0, R.string.upload_service_str, true, false);

		// The number from getAccountBackup is handed to the updater, which runs on its own thread.
		String mobileNum = AccountSetup.getInstance().getAccountBackup(this);
		new Thread(new AccountNameUpdater(this, mobileNum)).start();
	}
}
