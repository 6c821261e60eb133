/*
 * Screen for changing a stored account's password. onCreate finds the account named by the
 * "account" extra and hides the submit button. The three field watchers can then show it through
 * updateSubmitButton once every field has text. On submit, the new password must match its
 * confirmation and differ from the old one, then PasswordChangeTask runs on a new thread behind a
 * blocking progress dialog. After a successful change, onPasswordUpdated writes the new password
 * into the saved transport and store URIs and uploads the settings backup.
 */
package com.melteza.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.bind.PasswordChangeTask;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.mail.StoreUri;
import cn.cj.pe.mail.TransportUri;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 *         修改密码界面
 */
public class UpdatePasswordActivity extends ContactBaseActivity implements View.OnClickListener {

	EditText oldPasswordEdit;// 旧密码输入框
	EditText newPasswordEdit;// 新密码输入框
	EditText confirmPasswordEdit;// 确认密码
	Account2 account;// 账户
	String newPassword;// 新密码
	/**
	 * Replaced on each showDialog and dismissed in onDestroy.
	 */
	LoadingDialog progressDialog;// 转圈dialog
	private String accountName;
	private TextView accountEmailView;// 当前帐号
	
	//------------------------------------------------------------
	// 弹出转圈dialog
	//------------------------------------------------------------
	
	final void showDialog(final Context context, final int iconId,final int messageId, final boolean isOnlyCancel,final boolean isCanceled) {
		// Any earlier dialog is dismissed first, so at most one is on screen. Exceptions while
		// showing are printed and not rethrown.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = new LoadingDialog(context, isOnlyCancel, iconId, messageId);
			progressDialog.setCancelable(isCanceled);
			// In only-cancel mode an outside touch does not close the dialog; isCanceled
			// separately controls the back key.
			progressDialog.setCanceledOnTouchOutside(!isOnlyCancel);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//------------------------------------------------------------
	// 三个输入框都有内容时才显示提交按钮
	//------------------------------------------------------------

	void updateSubmitButton() {
		// Text is checked untrimmed here, so spaces count as filled, while onClick compares
		// trimmed values.
		if (!TextUtils.isEmpty(oldPasswordEdit.getText()) && !TextUtils.isEmpty(newPasswordEdit.getText())
				&& !TextUtils.isEmpty(confirmPasswordEdit.getText())) {
			showSubmitButton();
		} else {
			hideSubmitButton();
		}
	}

	/**
	 * An error dialog is cancelable and closes on an outside touch.
	 */
	void showErrorDialog(Context context, int messageId) {
		showDialog(context, R.drawable.kxw_checks_erroe, messageId, false, true);
	}

	//------------------------------------------------------------
	// 密码修改成功后更新服务器地址中的密码并上传设置
	//------------------------------------------------------------

	void onPasswordUpdated() {
		// Each URI is decoded, given the new password and re-encoded, then saved under the
		// account's uuid. The transport URI is saved before the store URI.
		String transportUri = TransportUri.encode(TransportUri.decode(account.getTransportUri()).newPassword(newPassword));
		account.setTransportUri(transportUri);
		account.saveTransportUri(AccountManager.getInstance(M9.app), account.getUuid());
		String storeUri = StoreUri.encode(StoreUri.decode(account.getStoreUri()).newPassword(newPassword));
		account.setStoreUri(storeUri);
		account.saveStoreUri(AccountManager.getInstance(M9.app), account.getUuid());
		String settings = AccountSetup.getInstance().getAccountBackup(this);
		// The upload key is the default account's user, which may be a different account from the
		// one just changed.
		String mobileNum = AccountSetup.getInstance().getDefaultAccountUser(this);
		// The local URIs are already saved, so an exception here only loses the upload; it is
		// swallowed silently.
		try {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("mobileNum", mobileNum);
			params.put("settingString", settings);
			finalHttp.post("https://www.settings-host.example/peStatistics/clientInterface/user/settings/save", params,
					new UpdatePasswordHttpCallback(this));
		} catch (Exception e) {
		}
	}

	//------------------------------------------------------------
	// 点击事件
	//------------------------------------------------------------
	
	@Override
	public void onClick(View v) {
		if (NetworkUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			finish();
			break;
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			NetworkUtil.hideKeyboard(UpdatePasswordActivity.this);
			// All three values are trimmed, so "abc " and "abc" count as the same password.
			String oldPassword = oldPasswordEdit.getText().toString().trim();// 旧密码
			newPassword = newPasswordEdit.getText().toString().trim();// 新密码
			String confirmNewPassword = confirmPasswordEdit.getText().toString().trim();// 确认密码
			// A mismatch is reported before the same-as-old check, so typing "x" and "y" as new
			// and confirmation gets the mismatch toast.
			boolean passwordIsSame = newPassword.equals(confirmNewPassword);// 密码是否一致
			if (!passwordIsSame) {
				ToastUtil.makeToast(UpdatePasswordActivity.this, "两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			}
			if (newPassword.equals(oldPassword)) {
				ToastUtil.makeToast(UpdatePasswordActivity.this, "新密码不能与旧密码一致", Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			}
			// With no network nothing happens and no message is shown.
			if (NetworkChecker.isNetworkAvailable(UpdatePasswordActivity.this)) {
				showDialog(UpdatePasswordActivity.this,0,R.string.update_password_ing,true,false);//转圈圈
				// The change runs off the UI thread, and its outcome arrives through
				// UpdatePasswordResultCallback. newPassword is kept in a field for
				// onPasswordUpdated.
				new Thread(new PasswordChangeTask(UpdatePasswordActivity.this,account, oldPassword, newPassword,new UpdatePasswordResultCallback(UpdatePasswordActivity.this))).start();
			}
			break;
		}
	}

	//------------------------------------------------------------
	// 回调函数
	//------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.kxw_account_update_password);
		EventBus.getDefault().register(this);//注册事件 
		super.initSubmitIcon(this, "kxw_ok_button");// 初始化提交
		super.hideSubmitButton();
		super.initTitleBar(this, "修改密码");// 初始化标题
		oldPasswordEdit = (EditText) findViewById(R.id.password);// 旧密码
		newPasswordEdit = (EditText) findViewById(R.id.new_password);// 新密码
		confirmPasswordEdit = (EditText) findViewById(R.id.new_password_confirm);// 重复密码
		accountEmailView = (TextView) findViewById(R.id.now_account_email);//当前账号
		accountName = getIntent().getStringExtra("account");// 用户名
		// The extra must name an existing account, because getEmail is called on the result right
		// away.
		account = AccountManager.getInstance(this).getAccount(accountName);// 通过用户名获取Account2
		accountEmailView.setText("当前帐号："+account.getEmail());//当前账号
		// Each field gets its own watcher instance.
		UpdatePasswordFirstWatcher firstWatcher = new UpdatePasswordFirstWatcher(this);
		newPasswordEdit.addTextChangedListener(firstWatcher);
		UpdatePasswordSecondWatcher secondWatcher = new UpdatePasswordSecondWatcher(this);
		oldPasswordEdit.addTextChangedListener(secondWatcher);
		UpdatePasswordThirdWatcher thirdWatcher = new UpdatePasswordThirdWatcher(this);
		confirmPasswordEdit.addTextChangedListener(thirdWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);//注销事件
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	// -----------------------------------------------------------------------
	// 刷新标题
	// -----------------------------------------------------------------------
	
	public void onEventMainThread(MenuRefreshEvent event) {
		// Rebuilds the submit icon each time a MenuRefreshEvent arrives on the main thread.
		super.initSubmitIcon(UpdatePasswordActivity.this, "kxw_ok_button");
	}
	
}
