/*
 * Takes an email address and password, checks them, creates an account and starts verifying the
 * connection; it also offers a manual-setup path to OperationSetupActivity. attemptLogin runs its
 * checks in order: network, empty address, format, duplicates against stored accounts, then empty
 * password. It then sorts out the login type for the fixed suffix, creates the account and shows a
 * loading dialog. Results come back through handler (a LoginHandler) and the callback classes,
 * which use this activity's package-visible fields such as account, loginType and progressDialog.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.RecipientValidator;
import cn.cj.pe.bind.LoginListener;
import cn.cj.pe.event.MenuRefreshEvent;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.ContactSyncService;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;
import com.melteza.view.SettingRelativeLayout;

import de.greenrobot.event.EventBus;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱账号输入界面
 */
public class AddAccountActivity extends ContactBaseActivity implements
		View.OnClickListener {
	/**
	 * Fixed list of mail domain suffixes, package-visible so helper classes in this package can
	 * read it.
	 */
	static final String[] emailSuffixes = new String[] { "@139.com",
			"@126.com", "@qq.com", "@163.com", "@gmail.com", "@sina.com",
			"@sina.cn", "@sina.com.cn", "@chinamobile.com",
			"@di.chinamobile.com", "@xj.chinamobile.com",
			"@gd.chinamobile.com", "@xz.chinamobile.com",
			"@sd.chinamobile.com", "@gx.chinamobile.com",
			"@tj.chinamobile.com", "@sx.chinamobile.com",
			"@jl.chinamobile.com", "@gz.chinamobile.com",
			"@hi.chinamobile.com", "@sn.chinamobile.com",
			"@yn.chinamobile.com", "@hb.chinamobile.com",
			"@sh.chinamobile.com", "@nm.chinamobile.com",
			"@gs.chinamobile.com", "@js.chinamobile.com",
			"@jx.chinamobile.com", "@hn.chinamobile.com",
			"@fj.chinamobile.com", "@qh.chinamobile.com",
			"@ha.chinamobile.com", "@sc.chinamobile.com",
			"@cq.chinamobile.com", "@he.chinamobile.com",
			"@bj.chinamobile.com", "@ln.chinamobile.com",
			"@hl.chinamobile.com", "@ah.chinamobile.com",
			"@nx.chinamobile.com", "@zj.chinamobile.com",
			"@js.chinamobile.com","@sohu.com","@163.net","@188.com","@189.cn","@21cn.com","@21cn.net","@263.net","@aliyun.com","@eyou.com",
			"@foxmail.com","@googlemail.com","@gzemail.cn","@hotmail.com","@vendor-cn.example","@vendor.example","@live.cn","@live.com","@msn.com",
			"@outlook.com","@sogou.com","@tom.com","@vip.126.com","@vip.163.com","@vip.qq.com","@vip.sina.com","@vip.sohu.com",
			"@wo.com.cn","@yahoo.com","@yeah.net"
			};
	/**
	 * Used by attemptLogin to check the address format before any duplicate scan.
	 */
	RecipientValidator accountHelper = new RecipientValidator();
	LoginListener watcher;
	/**
	 * Receives the verification results from verifyConnection and also runs the dialog tasks that
	 * showDialog posts.
	 */
	private Handler handler = new LoginHandler(this);
	protected LoadingDialog progressDialog; //进度条dialog

	public static void start(Activity from) {
		Intent i = new Intent(from, AddAccountActivity.class);
		i.setAction("add_account_activity");
		from.startActivityForResult(i, 1);
	}

	/**
	 * Passes its arguments unchanged to ShowDialogTask2 and posts it to handler, so the dialog
	 * work runs when the handler's queue reaches it rather than inside the caller.
	 */
	final void showDialog(Context context,
			int state, int message, boolean loading,
			boolean cancel) {
		handler.post(new ShowDialogTask2(this,
				context, loading,state,
				message, cancel));
	}

	private EmailSuffixAdapter emailAdapter;

	public static void startFromFragment(Fragment from) {
		Intent intent = new Intent(from.getActivity(), AddAccountActivity.class);
		intent.setAction("add_account");
		from.startActivityForResult(intent, 0);
	}

	/**
	 * Result dialogs never show the loading state and can always be cancelled.
	 */
	void showResultDialog(Context context, int state, int message) {
		showDialog(context, state, message, false, true);
	}

	/**
	 * Works out the server name from the account, then requests contact info by mobile number;
	 * AddAccountCallback continues with the same account.
	 */
	void syncAccountInfo(Account2 acc) {
		String serverName = AccountSetup.getInstance().getServerName(acc);
		ContactSyncService.getInstance().getContactInfo(acc.getMobile(), serverName, new AddAccountCallback(this, acc));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_add_account);
		initTitleBar(this, "添加邮箱");
		initSubmitIcon(this, "kxw_ok_button");
		emailInput = (AutoCompleteTextView) findViewById(R.id.add_account_email);
		passwordInput = (EditText) findViewById(R.id.add_account_password);
		passwordToggleIcon = (ImageView) findViewById(R.id.add_password_show);
		passwordToggleLayout = (LinearLayout) findViewById(R.id.ll_add_password_show);
		setupItem = (SettingRelativeLayout) findViewById(R.id.add_setup);
		setupOffLayout = (RelativeLayout) findViewById(R.id.add_setup_off);
		
		setupItem.setLeftTextSize(17);
		setupItem.setLeftTextColor(getResources().getColor(R.color.black));
		emailAdapter = new EmailSuffixAdapter(this, this);
		emailInput.setDropDownBackgroundResource(R.drawable.popup_background);
		emailInput.setAdapter(emailAdapter);
		setupItem.setOnClickListener(this);
		passwordToggleLayout.setOnClickListener(this);
		emailInput.addTextChangedListener(new AccountInputWatcher(this));
		emailInput.setOnEditorActionListener(new EditorFocusListener(this));
		passwordInput.setOnEditorActionListener(new EditorDoneListener(this));
		passwordInput.addTextChangedListener(new ClearButtonWatcher(this));
		// watcher is set to a ServerListCallback bound to this activity, so other code can report
		// login progress back here.
		watcher = new ServerListCallback(this);
	}

	// 邮箱账号
	AutoCompleteTextView emailInput;
	// 账号密码
	EditText passwordInput;
	String email;
	String password;
	/**
	 * Stays as it was unless the address ends with the fixed suffix and one of the branches in
	 * attemptLogin assigns it.
	 */
	LoginType loginType;
	
	//密码显示框
	private ImageView passwordToggleIcon;
	LinearLayout passwordToggleLayout;
	/**
	 * Starts false, so the first tap on the toggle reveals the password.
	 */
	protected boolean passwordVisible;
	
	SettingRelativeLayout setupItem;
	RelativeLayout setupOffLayout;
	
	protected int statusCode;

	/**
	 * Same flow as the sign screen's saveSetting, but AddAccountRetryCallback handles the
	 * response.
	 */
	protected final void saveSetting(String mobileNum, String settingString){
		try {
			FinalHttp securityUtil = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("mobileNum", mobileNum);
			params.put("settingString", settingString);
			securityUtil.post(
					"https://www.stats-server.example/peStatistics/clientInterface/user/settings/save",
					params, new AddAccountRetryCallback(this, mobileNum, settingString));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	// 响应按钮事件
	@Override
	public void onClick(View v) {
		// Fast double taps are dropped before any branch, so one quick double press cannot start
		// two logins.
		if (NetworkUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			finish();
			break;
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			attemptLogin();
			break;
		case R.id.ll_add_password_show:
			if(passwordVisible){
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// The cursor is moved back to the end after the input type changes, so typing goes
				// on after the last character.
				passwordInput.setSelection(passwordInput.getText().toString().length());
				passwordToggleIcon.setBackgroundResource(R.drawable.kxw_show_psw);
				passwordVisible = false;
			}else{
				// Revealing adds the visible-password variation on top of the password flags;
				// hiding restores the plain password flags.
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordInput.setSelection(passwordInput.getText().toString().length());
				passwordToggleIcon.setBackgroundResource(R.drawable.kxw_hide_psw);
				passwordVisible = true;
			}
			break;
		case R.id.add_setup:
			// Hands over the raw field text without the checks attemptLogin does, using request
			// code 0.
			Intent i = new Intent(this, OperationSetupActivity.class);
			i.putExtra("email", emailInput.getText().toString());
			i.putExtra("possword", passwordInput.getText().toString());
			i.putExtra("tpye", "imap");
			startActivityForResult(i, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if (resultCode == 5){ 
			 finish(); 
		 }
	}

	final void attemptLogin() {
		// The keyboard is hidden first; with no connection the method simply returns without a
		// message.
		NetworkUtil.hideSoftInput(this);
		email = emailInput.getText().toString().trim();
		if (NetworkChecker.isConnected(this)) {
			if (TextUtils.isEmpty(email)) {
				ToastUtil.makeText(this, "请输入邮箱帐号", Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			}
			if (!accountHelper.isValidAddress(email)) {
				ToastUtil.makeText(this, "请输入正确邮箱格式",  Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			}
			// Each stored account blocks its own email and, for addresses with the fixed suffix,
			// its mobile, alias and passport plus that suffix; e.g. a stored mobile 13800000000
			// blocks "13800000000" plus the suffix.
			Account2[] list = AccountManager.getInstance(M9.app).getAccounts();			
			for(int i=0; i<list.length; i++){
				String accoutEmail = list[i].getEmail();
				String mobileEmail = list[i].getMobile() +"@139.com";
				String aliasEmail = list[i].getAlias() +"@139.com";
				String passportEmail = list[i].getPassport() +"@139.com";
				// A stored account with an empty email is persisted and the method returns, so the
				// entered address is not processed on that tap.
				if(TextUtils.isEmpty(accoutEmail)){
					AccountSetup.getInstance().persistAccount(list[i],this);
					return;
				}
				if(accoutEmail.equals(email)){
					ToastUtil.makeText(this, "该帐户已存在，请勿重复添加",Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				
				if(email.endsWith("@139.com")){
					if(email.equals(mobileEmail)||email.equals(aliasEmail)||email.equals(passportEmail)){
						ToastUtil.makeText(this, "该帐户已存在，请勿重复添加",Toast.LENGTH_SHORT);
						ToastUtil.show();
						return;
					}
								
				}
				
			}
			// The password is checked only after the duplicate scan has passed.
			password = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.makeText(this, "请输入邮箱密码",Toast.LENGTH_SHORT);
				ToastUtil.show();
				return;
			}
			if (email.endsWith("@139.com")) {
				String emailName = email.replace("@139.com", "");
				if (NetworkUtil.isMobileNumber(emailName)) {
					loginType = LoginType.PHONENUMBER;
				} else {
					// A local part made of a letter followed by at least one more letter, digit,
					// hyphen, underscore or dot counts as an alias; "zhang.san" gives ALIAS, while
					// a single letter fails because + needs a further character.
					Pattern pattern = Pattern.compile("^[A-z|a-z]{1}[[a-z]|[A-Z]|\\d|\\-|_|\\.]+$");
					Matcher m = pattern.matcher(emailName);
					if (m.find()) {
						loginType = LoginType.ALIAS; 
					} else {
						// Anything else becomes PASSPORT only when longer than 8 characters;
						// "#1234" (5 characters) leaves loginType as a previous attempt set it.
						if (emailName.length() > 8)
							loginType = LoginType.PASSPORT; 
					}
				}
			}
			account = AccountSetup.getInstance().createAccount(this, email,password, false, 0);
			
			// A loading dialog that can't be cancelled stays up while the connection is being
			// verified, until the handler's results replace it.
			showDialog(this, 0, R.string.login_ing, true, 
					false);
			//验证邮箱帐号密码
			AccountSetup.getInstance().verifyConnection(this, account, handler, false);
		}
	}
	/**
	 * The account most recently created by attemptLogin, which the callbacks read.
	 */
	Account2 account;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().register(this);
		// The dialog is dismissed so it does not outlive the activity's window.
		if(progressDialog!=null){				
			progressDialog.dismiss();
		}
	}
	
	public void onEventMainThread(MenuRefreshEvent event) {
		initSubmitIcon(this, "kxw_ok_button");
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetworkUtil.hideSoftInput(this);
		// The fields lose focus while paused; onResume lets them take focus again on touch.
		emailInput.setFocusable(false);
		passwordInput.setFocusable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		emailInput.setFocusableInTouchMode(true);
		passwordInput.setFocusableInTouchMode(true);
	}

}
