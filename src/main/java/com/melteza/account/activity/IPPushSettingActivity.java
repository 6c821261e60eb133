/*
 * Lets the user choose how an account gets mail: IP push, a polling interval, or never. onCreate
 * loads the account named by the intent extra and matches its stored push mode against the
 * parallel modes and layouts arrays, which marks the chosen row and sets savedMode and
 * currentMode. Submitting saves the mode locally and starts the push registration tasks, then
 * uploads the setting on a background thread through IpPushAccountTask. The outcome comes back on
 * the UI thread as UploadSuccessTask, NetworkErrorTask or NetworkErrorRetryTask. The row layouts
 * are static so static helpers such as clearSelections can reach them; each onCreate overwrites
 * them with the newest instance's views.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.bind.OpenPushTask;
import cn.cj.pe.bind.PushRegistrationTask;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.ippush.IPPushService;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.http.HttpRequest2;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.view.HeadIcon;
import com.melteza.view.SettingSelectLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class IPPushSettingActivity extends ContactBaseActivity implements View.OnClickListener{
	private static SettingSelectLayout pushLayout;
	private static SettingSelectLayout fiveMinLayout;
	private static SettingSelectLayout thirtyMinLayout;
	private static SettingSelectLayout tenMinLayout;
	private static SettingSelectLayout oneHourLayout;
	private static SettingSelectLayout oneDayLayout;
	private static SettingSelectLayout fifteenMinLayout;
	private static SettingSelectLayout neverLayout;
	private String accountName;
	Account2 account;
	private SettingSelectLayout[] layouts;
	private PushInterval[] modes;
	private int savedSetting;
	LoadingDialog progressDialog;
	protected PushInterval currentMode;
	PushInterval savedMode;
	boolean isLogin;
	
	public static void startSettings(Activity context, Account2 account,boolean isLogin) {
		Intent i = new Intent(context, IPPushSettingActivity.class);
		i.putExtra("account", account.getEmail());
		i.putExtra("is_login", isLogin);
		context.startActivity(i);
	}
	
	/**
	 * Returns true only when the body is non-empty, parses as a JSON object, and its "result" is
	 * 0. Because optInt returns 0 for a missing key, "{}" also counts as success. For example,
	 * {"result":1} gives false, and a parse error is swallowed and gives false.
	 */
	private static boolean isSuccess(String response) {
		boolean success = false;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				int code = json.optInt("result");
				if (code == 0) {
					success = true;
				}
			} catch (Exception e) {
			}
		}
		return success;
	}
	
	/**
	 * When upload is true, currentMode's value is written to the account; when false, the value
	 * read in onCreate is restored. The account is persisted either way. After that, IP push
	 * starts OpenPushTask, and when uploading it also registers the account's push key with
	 * ListenerRegistry. Any other mode starts PushRegistrationTask and resets and refreshes
	 * IPPushService. The method always returns true.
	 */
	private boolean saveSettings(boolean upload){
		if(upload){
			int mode = currentMode.getValue();
			account.setPushMode(mode);
		}	else{
			account.setPushMode(savedSetting);
		}
			account.persist(AccountManager.getInstance(this), account.getEmail());
			if(upload){
				if(currentMode == PushInterval.IPPUSH){
					OpenPushTask openTask = new OpenPushTask(AccountSetup.getInstance().getDefaultAccountUser(this));
					openTask.start();
					ListenerRegistry.getInstance(M9.context).register(account, account.getPushKey(), (SyncListener) null, (DownloadRequest2) null);
				}else{
				PushRegistrationTask pushTask = new PushRegistrationTask(AccountSetup.getInstance().getDefaultAccountUser(this));
				pushTask.start();
				IPPushService.reset();
				IPPushService.refresh();
				}
			}else if(savedMode == PushInterval.IPPUSH){
				OpenPushTask openTask = new OpenPushTask(AccountSetup.getInstance().getDefaultAccountUser(this));
				openTask.start();
			}else{
				PushRegistrationTask pushTask = new PushRegistrationTask(AccountSetup.getInstance().getDefaultAccountUser(this));
				pushTask.start();
				IPPushService.reset();
				IPPushService.refresh();
			}
		
		return true;
	}
	/**
	 * Depends on onCreate having assigned the static layouts; before that they are null.
	 */
	static void clearSelections() {
		pushLayout.setSelectedState(false, 1);
		fiveMinLayout.setSelectedState(false, 1);
		tenMinLayout.setSelectedState(false, 1);
		fifteenMinLayout.setSelectedState(false, 1);
		thirtyMinLayout.setSelectedState(false, 1);
		oneHourLayout.setSelectedState(false, 1);
		oneDayLayout.setSelectedState(false, 1);
		neverLayout.setSelectedState(false, 1);
	}
	final void submitSettings(){
		// When no connection is found, nothing is saved and no upload starts.
		NetworkUtil.checkNetwork(this);
		if (NetworkChecker.isConnected(this)) {
			// The local save happens before the upload begins, so the device setting is applied no
			// matter what the server replies.
			saveSettings(true);
			progressDialog = new LoadingDialog(this, true, 0, R.string.upload_service_str);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// The account backup value is sent as the mobileNum field of the upload.
			String account = AccountSetup.getInstance().getAccountBackup(this);
			new Thread(new IpPushAccountTask(this,account)).start();
		}
	}
	/**
	 * Makes a blocking HTTP call, so it must run off the main thread. Every outcome is posted back
	 * with runOnUiThread. A reply that isSuccess rejects leads to NetworkErrorTask, and an
	 * exception leads to NetworkErrorRetryTask.
	 */
	protected final void uploadSettings(String account, String mode){
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobileNum", account);
			map.put("settingString", mode);
			HttpRequest2 request = HttpRequest2.post(
					(CharSequence) "http://www.vendor.example/peStatistics/clientInterface/user/settings/save");
			String response = request.readTimeout(20000).connectTimeout(
					20000).form(map, "utf-8").body();
			boolean success = isSuccess(response);
			if (success) {
				runOnUiThread(new UploadSuccessTask(this));
			} else {
				
				runOnUiThread(new NetworkErrorTask(this));
			}

		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new NetworkErrorRetryTask(this));
		
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that follow the previous one too quickly are ignored.
		if(!NetworkUtil.isFastClick()){
			switch(v.getId()){
			case R.id.hjl_btn_local_contact_back:
				// If the choice has not changed, the screen just closes. Otherwise the user is
				// asked whether to save: cancel goes to IPPushFinishClickListener, and confirm
				// goes to RetryDialogClickListener.
				if(currentMode == savedMode){
					finish();
				}else{
					new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否保存修改结果?")
					.setNegativeButton("取消",
							 new IPPushFinishClickListener(this))
					.setPositiveButton("确定",
							new RetryDialogClickListener(this)).show();
				}
			break;
				case R.id.hjl_btn_local_contact_sumbit_edit_add:
					submitSettings();
					
					break;
			}
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_ippush_setting);
		isLogin = getIntent().getBooleanExtra("is_login", false);
		initSubmitIcon(this, "kxw_ok_button");
		initTitleBar(this, "获取邮件设置");
		// In the login flow the back view gets a different icon and is made visible. Outside that
		// flow the submit button is hidden.
		if(isLogin){
			HeadIcon back = (HeadIcon)findViewById(R.id.hjl_btn_local_contact_back);
			back.getImageView().setImageResource(R.drawable.kxw_upper);
			back.setVisibility(View.VISIBLE);
		}else{
			hideSubmitButton();
		}
		 pushLayout = (SettingSelectLayout) findViewById(R.id.push);
		 pushLayout.setBackgroundRes(R.drawable.kxw_settings_background_corners);
		 fiveMinLayout = (SettingSelectLayout) findViewById(R.id.five_min);
		 tenMinLayout = (SettingSelectLayout)findViewById(R.id.ten_min);
		 fifteenMinLayout = (SettingSelectLayout)findViewById(R.id.fifteen_min);
		 thirtyMinLayout = (SettingSelectLayout)findViewById(R.id.thirty_min);
		 oneHourLayout = (SettingSelectLayout)findViewById(R.id.one_hour);
		 oneDayLayout = (SettingSelectLayout)findViewById(R.id.one_day);
		 neverLayout = (SettingSelectLayout)findViewById(R.id.never);

		 accountName = getIntent().getStringExtra("account");
		 account = AccountManager.getInstance(this).getAccount(accountName);
		 // modes and layouts are parallel: index i of one matches index i of the other, so
		 // reordering one array requires the same change in the other.
		 modes = new PushInterval[] {
				 PushInterval.IPPUSH,
				 PushInterval.NEVER,
				 PushInterval.FIVE_MINUTES,
					 PushInterval.TEN_MINUTES,
					 PushInterval.FIFTENT_MINUTES,
					 PushInterval.THRITY_MINUTES,
					 PushInterval.ONE_HOUT,
					 PushInterval.ONE_DAY
			 };
		 layouts = new SettingSelectLayout[]{
				 pushLayout,
				 neverLayout,
				 fiveMinLayout,
				 tenMinLayout,
				 fifteenMinLayout,
				 thirtyMinLayout,
				 oneHourLayout,
				 oneDayLayout
		 };
	
		 // If the stored value matches none of the modes, no row is selected and savedMode and
		 // currentMode stay null.
		 savedSetting= account.getPushMode();
		 clearSelections();
		 for (int i = 0; i < modes.length; i++) {
			 if (savedSetting== modes[i].getValue()) {
				 layouts[i].setSelectedState(true, 1);
				 savedMode = modes[i];
				 currentMode = modes[i];
			 }
		 }
		 pushLayout.setOnClickSuccessListener(new IpPushOffListener(this));
		 neverLayout.setOnClickSuccessListener(new NeverPushListener(this));
		 fiveMinLayout.setOnClickSuccessListener(new FiveMinutesPushListener(this));
		 tenMinLayout.setOnClickSuccessListener(new TenMinutesPushListener(this));
		 fifteenMinLayout.setOnClickSuccessListener(new IPPushFifteenMinutesListener(this));
		 thirtyMinLayout.setOnClickSuccessListener(new IPPushThirtyMinutesListener(this));
		 oneHourLayout.setOnClickSuccessListener(new IPPushOneHourListener(this));
		 oneDayLayout.setOnClickSuccessListener(new IPPushOneDayListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still showing so it does not outlive the activity.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	

	/**
	 * After a failed upload the local settings stay saved: a login flow goes on to the inbox,
	 * otherwise the screen closes.
	 */
	static void handleNetworkError(IPPushSettingActivity activity) {
		if (activity.isLogin) {
			AccountSetup.getInstance().openAccountInbox(activity.account, activity, true);
		} else {
			activity.finish();
		}
	}
}
