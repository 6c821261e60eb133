/*
 * Lets the user set a receiver address and a signature for an account that has just been set up,
 * saves the account and posts a settings backup to a remote endpoint. start() opens this screen
 * from the previous one and closes that screen. onCreate loads the account by its UUID and fills
 * in the fields. onResume records the receiver as shown, so onClick can tell whether it changed.
 * On submit, a changed receiver on an account with the fixed mail suffix is uploaded behind a
 * loading dialog and SignCallback carries on. Otherwise the flow goes on to push settings or to
 * the new-mail reminder screen.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.event.MenuRefreshEvent;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.ContactSyncService;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.managers.dialog.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class AccountSignActivity extends ContactBaseActivity implements View.OnClickListener{
	private Account2 account;
	protected int resultCode;
	private 	EditText receiverInput;    //信任邮箱
	private 	EditText signInput;
	private boolean isAddAccount;
	private String lastReceiver;
	Dialog progressDialog; //进度条dialog

	/**
	 * Only the account UUID is passed, because onCreate looks the account up again through
	 * AccountManager; the caller gets result 5 and is finished, the code these screens treat as
	 * "setup done, close".
	 */
	public static void start(Activity from, Account2 account,
			boolean isAddAccount) {
		Intent i = new Intent(from, AccountSignActivity.class);
		i.putExtra("account", account.getUuid());
		i.putExtra("makeDefault", false);
		i.putExtra("is_add_account", isAddAccount);
		from.startActivity(i);
		from.setResult(5);
		from.finish();
	}
	
	//保存个人配置
	protected final void saveSetting(String mobileNum, String settingString){
		// Sends the mobile number and the settings string as form parameters, and RetryCallback is
		// given both so it can send them again; any exception while building or posting is only
		// printed, so onClick goes on regardless.
		try {
			FinalHttp securityUtil = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("mobileNum", mobileNum);
			params.put("settingString", settingString);
			securityUtil.post(
					"https://www.stats-server.example/peStatistics/clientInterface/user/settings/save",
					params, new RetryCallback(this, mobileNum, settingString));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Result 5 from a later screen in the flow means setup finished, so this screen closes as
		 // well.
		 if (resultCode == 5){ 
			 finish(); 
		 }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			String receiver = receiverInput.getText().toString();
			String sign = signInput.getText().toString();
			// An empty receiver field keeps the stored receiver, but the signature is always
			// overwritten, even with an empty string.
			if (!TextUtils.isEmpty(receiver))
				account.setReceiver(receiver);
			account.setDescription(sign);
			account.save(AccountManager.getInstance(this), account.getUuid());
			String settingData = AccountSetup.getInstance().getAccountBackup(this);
			saveSetting(AccountSetup.getInstance().getDefaultAccountUser(this), settingData);
			// lastReceiver was taken in onResume, so the upload happens only on a real edit: shown
			// "a@x", typed "b@x" uploads; left unchanged, the flow skips straight to the next
			// screen.
			if (account.getEmail().endsWith("@139.com")&&!lastReceiver.equals(receiver)) {
				//上传信任邮箱
				Account2 acc = account;
				try{
					// Any earlier dialog is dismissed before the field is replaced, so no open
					// dialog is left without a reference.
					if(progressDialog!=null){				
						progressDialog.dismiss();
					}
					progressDialog = new LoadingDialog(this, true,0, R.string.setting);
					// The dialog can't be dismissed by Back or an outside tap, so the user stays
					// here until the upload's callback acts.
					progressDialog.setCancelable(false);//设置点击返回键无效
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				ContactSyncService.getInstance().uploadContactInfo(acc.getMobile(), AccountSetup.getInstance().getServerName(acc), receiver, new SignCallback(this, acc, receiver));
			} else {
				// Push mode 1 leads to the IP push settings; any other value opens the reminder
				// screen for a result, and its result 5 closes this screen through
				// onActivityResult.
				if (account.getPushMode() == 1) {
					IPPushSettingActivity.startSettings(this, account, true);
				}else{
					NewEmailRmindActivity.startForResult(this, account, "new_email_rmind");
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The contact cache and the login are prepared before super.onCreate runs.
		ContactCache.getInstance();
		ContactCache.loadWebContacts(false);
		ContactSyncManager.ensureLogin(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_login_sign);
		 initSubmitIcon(this, "kxw_next");
		 hideBackButton();
		 initTitleBar(this, "设置签名");
		receiverInput 	= (EditText) findViewById(R.id.account_receiver);
		signInput = (EditText) findViewById(R.id.account_sign);
		Intent i = getIntent();
		String accountUuid = i.getStringExtra("account");
		isAddAccount = i.getBooleanExtra("is_add_account",false);
		account = AccountManager.getInstance(this).getAccount(accountUuid);
		// The receiver field shows the stored receiver, or the account's default receiver when
		// none is stored.
		if (TextUtils.isEmpty(account.getReceiver())) {
			receiverInput.setText(account.getDefaultReceiver());
		} else {
			receiverInput.setText(account.getReceiver());
		}
		// The signature field always starts from the string resource, not from the account's saved
		// description.
		signInput.setText(R.string.account_description2);
	}

	/**
	 * Swaps the submit icon from the kxw_next set in onCreate to kxw_ok_button.
	 */
	public void onEventMainThread(MenuRefreshEvent event) {
		initSubmitIcon(this,"kxw_ok_button");
	}
	@Override
	protected void onResume() {
		super.onResume();
		lastReceiver = receiverInput.getText().toString();		
	}
}
