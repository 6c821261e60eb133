/*
 * Shows the settings of one account and sends each row to an editor screen, mostly
 * AccountNameActivity with a matching action. For accounts on the checked domain, onCreate guesses
 * the login type from the local part of the address. It then may start a login and a contact-info
 * fetch, each behind a non-cancelable progress dialog. onStart reloads the account and
 * refreshViews redraws every row, so edits made in the editor screens appear on return. Logout
 * goes through a confirm dialog whose listener receives this activity. Static helpers let such
 * listeners and callbacks set flags, show logout progress, start account removal and report
 * success.
 */
package com.melteza.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.event.AccountRemovedEvent;
import cn.cj.pe.bind.LoginTask;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.ContactSyncService;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.http.HttpRequest2;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.statistics.StatsCollector;
import com.melteza.statistics.collect.datatype.ActionTypePE;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;
import com.melteza.view.SettingRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountSetupActivity extends ContactBaseActivity implements
		View.OnClickListener {
	String accountKey;
	Account2 account;
	LoadingDialog progressDialog;
	boolean configured = true;
	boolean initialized = true;
	String displayEmail;
	private SettingRelativeLayout nameRow, signRow, remindRow, passportRow,
			aliasRow, passwordRow, renamePasswordRow, emailRow;
	SettingRelativeLayout setAliasRow;
	private TextView logoffText;
	LoginType loginType;
	/**
	 * verified becomes true once a contact name or a passport plus uid is present; ready switches
	 * what a tap on the set-alias row does.
	 */
	boolean verified, ready;
	private ImageView aliasLine, passportLine, renamePasswordLine;
	/**
	 * Holds the list position from the intent under accountPositionKey, -1 when absent, and
	 * returns it in onLogoutSuccess.
	 */
	int remindInterval;
	private static String accountPositionKey = "account_list_position";
	protected int accountIndex;

	/**
	 * Type-1 accounts display the uid with the domain appended and keep the layout's logoff text;
	 * other types display the email and relabel the logoff text.
	 */
	final void refreshViews() {
		if (account.getAccountType() == 1) {
			displayEmail = account.getUid() + "@139.com";
		} else {
			displayEmail = account.getEmail();
			this.logoffText.setText("注销帐号");
		}
		this.emailRow.setRightText(displayEmail);
		emailRow.setArrowVisible(View.INVISIBLE);
		passportRow.setArrowVisible(View.INVISIBLE);
		if (this.account.isPasswordHidden()) {
			this.passwordRow.setVisibility(View.GONE);
			this.findViewById(R.id.setup_password_line).setVisibility(
					View.GONE);
		} else {
			this.passwordRow.setRightText("******");
		}

		if (TextUtils.isEmpty(account.getContactName())) {
			nameRow.setRightText(account.getName());
		} else {
			nameRow.setRightText(account.getContactName());
		}
		signRow.setRightText(account.getDescription());
		// Maps the interval as follows: -1 is manual, -2 is push, 1 to 59 is minutes, 60 is
		// hourly, 61 to 1439 is whole hours by integer division (90 shows 1 hour), and 1440 is
		// daily. Any other value leaves the row's text unchanged.
		int val = this.account.getCheckInterval();
		if (this.account.getCheckInterval() == -1) {
			this.remindRow.setRightText(R.string.manual);
		} else if (this.account.getCheckInterval() == -2) {
			this.remindRow.setRightText(R.string.push_mail);
		} else if ((val > 0) && (val < 60))
			remindRow.setRightText(getString(R.string.every) + val
					+ getString(R.string.minute));
		else if (val == 60)
			remindRow.setRightText(R.string.every_hour);
		else if ((val > 60) && (val < 1440))
			remindRow.setRightText(getString(R.string.every) + val / 60
					+ getString(R.string.hour));
		else if (val == 1440) {
			remindRow.setRightText(R.string.every_day);
		}

		if (this.account.getEmail().endsWith("@139.com")) {

			aliasLine.setVisibility(View.VISIBLE);

			// With an alias, a read-only alias row replaces the set-alias row; without one, the
			// set-alias row shows a prompt.
			if (!TextUtils.isEmpty(this.account.getAlias())) {
				this.aliasRow.setVisibility(View.VISIBLE);
				this.setAliasRow.setVisibility(View.GONE);
				this.aliasRow.setRightText(this.account.getAlias() + "@139.com");
				this.aliasRow.setArrowVisible(View.INVISIBLE);
			} else {
				this.setAliasRow.setVisibility(View.VISIBLE);
				this.aliasRow.setVisibility(View.GONE);
				this.setAliasRow.setRightText("点击此可设置别名");
			}

			if (!TextUtils.isEmpty(account.getPassport())) {
				this.passportRow.setRightText(this.account.getPassport() + "@139.com");
				this.passportRow.setVisibility(View.VISIBLE);
				this.passportLine.setVisibility(View.VISIBLE);
			}
			// Clears the set-alias prompt when either the passport or the uid is missing.
			if (TextUtils.isEmpty(account.getPassport())
					|| TextUtils.isEmpty(account.getUid())) {
				this.setAliasRow.setRightText("");
			}
		}
		/**
		 * 139邮箱允许用户在应用内重置139密码
		 */
		if (displayEmail.endsWith("@139.com")
				&& !this.account.isPasswordHidden()) {
			// The reset-password row appears only when the displayed address ends with the domain
			// and the password is not hidden.
			this.renamePasswordRow.setVisibility(View.VISIBLE);
			this.renamePasswordLine.setVisibility(View.VISIBLE);
			this.renamePasswordRow
					.setOnClickListener(new PasswordClickListener(this));
		}
	}

	/**
	 * Replaces any current dialog with one that neither Back nor an outside touch can cancel.
	 */
	private void showProgress(Context context) {
		try {
			if (this.progressDialog != null)
				this.progressDialog.dismiss();
			this.progressDialog = new LoadingDialog(context, true, 0,
					R.string.setting_sync);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadContactInfo(Account2 account) {
		// 账户尚未获取联系人信息时向服务器请求，否则视为已验证
		if ((account == null)
				|| (!TextUtils.isEmpty(account.getContactName()))) {
			this.verified = true;
		} else {
			String serverName = AccountSetup.getInstance().getServerName(
					account);
			// When offline, it returns without showing progress and without setting verified;
			// otherwise SetupCallback receives the account.
			if (!NetworkChecker.isNetworkAvailable(this))
				return;
			showProgress(this);
			ContactSyncService.getInstance().getContactInfo(
					account.getUid(),
					serverName, new SetupCallback(this,account));
		}
	}

	/**
	 * True only for a JSON body whose optInt("result") is 0; empty or unparsable bodies give
	 * false.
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

	/**
	 * Blocking HTTP form POST with 20-second timeouts. Success, a non-success body and any
	 * exception each post a different task to the UI thread.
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
				runOnUiThread(new SetupFinishTask(this));
			} else {
				runOnUiThread(new UploadFailureTask(this));
			}

		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new AliyunUploadFailTask(this));
		}
	}

	private void startLogin(Account2 account) {
		// An account that already has both a passport and a uid counts as verified with no network
		// call; otherwise LoginTask runs with loginType and the address's local part.
		if ((!TextUtils.isEmpty(account.getPassport()) && !TextUtils
				.isEmpty(account.getUid()))) {
			this.verified = true;
		} else {
			String serverName = AccountSetup.getInstance().getServerName(
					account);
			if (!NetworkChecker.isNetworkAvailable(this)) {
				return;
			}
			showProgress(this);
			LoginTask task = new LoginTask(loginType,
					EmailAddressUtils.splitAddress(account.getEmail())[0],
					serverName, new ServerFolderCallback(this,account));
			task.start();
		}
	}

	/**
	 * Checks in a fixed order: mobile number first, then the pattern, then length over 8. For
	 * example, a 10-digit string that is not a mobile number fails the pattern, because a digit is
	 * not in the first class, and becomes PASSPORT. When nothing matches, loginType keeps its
	 * previous value.
	 */
	private void detectLoginType(String userAccount) {
		if (NetworkUtil.isMobileNumber(userAccount)) {
			loginType = LoginType.PHONENUMBER;
			String str = "进入到了帐户密码登录， 是手机号登录" + userAccount;
		} else if (Pattern.compile("^[A-z|a-z]{1}[[a-z]|[A-Z]|\\d|\\-|_|\\.]+$")
				.matcher(userAccount).find()) {
			loginType = LoginType.ALIAS;
			String str = "进入到了帐户密码登录， 是别名登录" + userAccount;
		} else if (userAccount.length() > 8) {
			loginType = LoginType.PASSPORT;
			String str = "进入到了帐户密码登录， 是通行证登录" + userAccount;
		}
	}

	/**
	 * Sets the activity's dialog field directly, with outside-touch dismissal turned off.
	 */
	static void showLogoutProgress(AccountSetupActivity activity,
			Context context) {
		try {
			activity.progressDialog = new LoadingDialog(context, true, 0,
					R.string.upload_service_logouting);
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void requestContactInfo(AccountSetupActivity activity,
			Account2 account) {
		activity.loadContactInfo(account);
	}

	static void setVerified(AccountSetupActivity activity) {
		activity.verified = true;
	}

	static void setReady(AccountSetupActivity activity) {
		activity.ready = true;
	}

	/**
	 * Persists the account and sets result code 1 with the stored list position. It then posts
	 * AccountRemovedEvent and shows a toast naming displayEmail; it does not finish the activity.
	 */
	static void onLogoutSuccess(AccountSetupActivity activity) {
		AccountSetup.getInstance().persistAccount(activity.account, activity);
		Intent intent = new Intent();
		intent.putExtra("account_list_position", activity.remindInterval);
		activity.setResult(1, intent);
		EventBus.getDefault().post(new AccountRemovedEvent());
		ToastUtil.makeTextFromString(activity,
				activity.getString(R.string.logout_account_success) + " "
						+ activity.displayEmail, Toast.LENGTH_SHORT);
		ToastUtil.show();
	}

	static void startLogoutThread(AccountSetupActivity activity) {
		// Account removal runs on a background thread.
		new Thread(new RemoveAccountTask(activity)).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		switch (i) {
		// Ids not listed below are ignored after the base class has handled the click.
		default:
			return;
		case R.id.set_account_alias:
			// When ready is set, this row reruns the same verification as onCreate instead of
			// opening the alias editor.
			if (ready) {
				// 账户验证程序
				Account2 account = this.account;
				String email = account.getEmail();

				if ((account != null) && (email.endsWith("@139.com"))) {
					detectLoginType(EmailAddressUtils.splitAddress(email)[0]);

					startLogin(account);

					if (this.loginType == LoginType.PHONENUMBER) {
						loadContactInfo(account);
					}
				}
				break;
			}
			AccountNameActivity.start(this, this.account, "account_set_alias");
			break;
		case R.id.account_setup_password:
			AccountNameActivity.start(this, this.account,
					"account_password");
			break;
		case R.id.account_setup_name:
			AccountNameActivity.start(this, this.account, "account_name");
			break;
		case R.id.account_setup_sign:
			AccountNameActivity.start(this, this.account,
					"account_description");
			break;
		case R.id.new_email_remind:
			// Type-1 accounts open the IP push settings screen; others open the reminder screen.
			if (account.getAccountType() == 1){
				IPPushSettingActivity.startSettings(this, this.account, false);
			} else {
				NewEmailRmindActivity.start(this, this.account, "new_email_rmind",
						false);
			}
			break;
		case R.id.account_logoff:
			StatsCollector.getInstance().recordAction(
					ActionTypePE.ActionCode.COLLECT_LOGOUT,
					this.account.getAccountNumber(), null, null, null, null);
			
			// The logout action is recorded for both account types. Type 1 then confirms through
			// ExitListener, and other types through AccountSyncListener, after recording an extra
			// event.
			if (this.account.getAccountType() == 1) {
				ThreeButtonDialog dialog = new ThreeButtonDialog(
						AccountSetupActivity.this);
				dialog.setTitle(R.string.logout_account);
				dialog.setMessage(getString(R.string.logout_account_or_change_account));
				dialog.setLeftText(getString(R.string.dialog_cancle));
				dialog.setRightText(getString(R.string.dialog_ensure));
				dialog.setListener(new ExitListener(AccountSetupActivity.this));
				dialog.show();

			} else {
				StatsCollector.getInstance().onEvent("setting_cancel");
				ThreeButtonDialog dialog = new ThreeButtonDialog(
						AccountSetupActivity.this);
				dialog.setTitle(R.string.logout_account);
				dialog.setMessage(getString(R.string.is_sure_logout_account));
				dialog.setLeftText(getString(R.string.dialog_cancle));
				dialog.setRightText(getString(R.string.dialog_ensure));
				dialog.setListener(new AccountSyncListener(
						AccountSetupActivity.this));
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kxw_account_setup);
		initTitleBarRes(this, R.string.account_setup);
		hideSubmitButton();

		accountKey = getIntent().getStringExtra("account");
		account = AccountManager.getInstance(this).getAccount(accountKey);
		remindInterval = getIntent().getIntExtra(accountPositionKey, -1);

		Account2 account = this.account;
		String email = account.getEmail();

		// This runs before the rows are looked up; these calls touch only the progress dialog and
		// services, not the row views.
		if ((account != null) && (email.endsWith("@139.com"))) {

			detectLoginType(EmailAddressUtils.splitAddress(email)[0]);

			startLogin(account);

			if (this.loginType == LoginType.PHONENUMBER) {
				loadContactInfo(account);
			}
		}
		this.emailRow = ((SettingRelativeLayout) findViewById(R.id.account_setup_email));
		this.passportRow = ((SettingRelativeLayout) findViewById(R.id.account_passport));
		this.aliasRow = ((SettingRelativeLayout) findViewById(R.id.account_alias));
		this.setAliasRow = ((SettingRelativeLayout) findViewById(R.id.set_account_alias));
		this.passportLine = ((ImageView) findViewById(R.id.account_passport_line));
		this.aliasLine = ((ImageView) findViewById(R.id.account_alias_line));
		this.renamePasswordLine = ((ImageView) findViewById(R.id.rename_password_line));
		this.passwordRow = ((SettingRelativeLayout) findViewById(R.id.account_setup_password));
		this.renamePasswordRow = ((SettingRelativeLayout) findViewById(R.id.account_rename_password));
		this.renamePasswordRow.setRightText("******");
		this.nameRow = ((SettingRelativeLayout) findViewById(R.id.account_setup_name));
		this.signRow = ((SettingRelativeLayout) findViewById(R.id.account_setup_sign));
		this.remindRow = ((SettingRelativeLayout) findViewById(R.id.new_email_remind));
		this.logoffText = ((TextView) findViewById(R.id.account_logoff));
		this.setAliasRow.setOnClickListener(this);
		this.nameRow.setOnClickListener(this);
		this.passwordRow.setOnClickListener(this);
		this.signRow.setOnClickListener(this);
		this.remindRow.setOnClickListener(this);
		logoffText.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.progressDialog != null)
			this.progressDialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads by key so that changes saved by the editor screens show up in refreshViews.
		this.account = AccountManager.getInstance(this).getAccount(this.accountKey);
		refreshViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Started for a result with request code 3, passing the list position that onLogoutSuccess
	 * returns.
	 */
	public static void start(Fragment fragment, Account2 account,
			int position) {
		Intent intent = new Intent(fragment.getActivity(),
				AccountSetupActivity.class);
		intent.putExtra(accountPositionKey, position);
		intent.putExtra("account", account.getUuid());
		intent.putExtra("makeDefault", false);
		fragment.startActivityForResult(intent, 3);
	}

}
