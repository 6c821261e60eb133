/*
 * Screen for adding a mail account by hand: address, password, incoming and outgoing server, ports
 * and one SSL switch for each direction. On submit, onClick checks the fields in screen order and
 * rejects addresses that are already configured. It then builds store and transport URIs with
 * URL-encoded credentials and creates the account as "imap" or "pop", depending on whether the
 * incoming scheme contains "imap". AccountSetup configures the account, a blocking progress dialog
 * is shown, and a connection check reports back through the handler. Package-visible fields such
 * as password, handler, receivePortEdit and firstInput are shared with the helper classes built
 * here (handler, text watchers, listener and callbacks).
 */
package com.melteza.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.RecipientValidator;
import cn.cj.pe.bind.LoginListener;
import cn.cj.pe.event.MenuRefreshEvent;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.account.util.SettingsUploader;
import com.melteza.account.view.MyEditText;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 *         操作设置界面
 */
public class OperationSetupActivity extends ContactBaseActivity implements
		View.OnClickListener {

	/**
	 * Dismissed in onDestroy if it was ever set, so the dialog does not outlive the screen.
	 */
	Dialog loadingDialog;// 转圈dialog
	private RecipientValidator validator = new RecipientValidator();
	/**
	 * The trimmed password read on submit; it stays package-visible for the helper classes.
	 */
	String password;
	/**
	 * Ports are kept as text and only parsed with Integer.valueOf when the URIs are built.
	 */
	private String receivePort, sendPort;
	MyEditText passwordEdit, receivePortEdit;
	private MyEditText emailEdit, receiveServerEdit, sendServerEdit, sendPortEdit;
	private AccountSetup accountmgr;// 帐号设置类
	private LinearLayout emailLayout, passwordLayout, receiveServerLayout,
			receivePortLayout, sendServerLayout, sendPortLayout;
	private ImageView passwordShowImage, receiveSslImage, smtpSslImage;// 显示隐藏密码，接收ssl打开关闭，发送ssl打开关闭
	private RelativeLayout receiveSslLayout, smtpSslLayout;// 接收ssl区域，发送ssl区域
	LinearLayout passwordShowLayout;
	/**
	 * Dialog tasks are posted to this handler, and the same handler is passed to verifyConnection
	 * to receive its results.
	 */
	private Handler handler = new OperationSetupHandler(this);
	private boolean passwordVisible;// 判断是否显示密码
	private InputMethodManager inputMethodManager;// 软键盘管理类
	private String protocolType;
	// 本地数据
	private String initialEmail, initialPassword, email, receiveServer,
			sendServer, receiveProtocol, sendProtocol, domain;
	/**
	 * Each URI is only assigned when its scheme is non-empty. Otherwise it keeps its earlier
	 * value, which is null on the first submit.
	 */
	private URI receiveUri, sendUri;
	boolean firstInput = true;
	/**
	 * Both SSL flags start true, which matches the SSL ports 993/995 and 465 prefilled in
	 * onCreate.
	 */
	boolean receiveSsl = true;// 是否选中接收SSL
	private boolean smtpSsl = true;// 是否选中发送SSL
	Account2 account;
	protected LoginListener listener;
	protected LoginType loginType;

	/**
	 * Makes all six inputs non-focusable, so only the row the user taps (through focusEditText)
	 * can take input. onResume calls it every time the screen comes back.
	 */
	private void disableFieldFocus() {
		emailEdit.setFocusable(false);
		passwordEdit.setFocusable(false);
		receiveServerEdit.setFocusable(false);
		receivePortEdit.setFocusable(false);
		sendServerEdit.setFocusable(false);
		sendPortEdit.setFocusable(false);
	}

	/**
	 * Posts a ShowDialogTask3 instead of showing the dialog directly. The dialog appears later on
	 * the handler's thread, and this call returns first.
	 */
	final void showDialog(final Context context,
			final int iconId, final int messageId, final boolean isOnlycancel,
			final boolean isCancel) {
		handler.post(new ShowDialogTask3(this, context, isOnlycancel, iconId,
				messageId, isCancel));
	}

	// --------------------------------------------------------
	// 将EditText调起，并将光标放到末尾输入
	// --------------------------------------------------------

	private void focusEditText(EditText et) {
		// Clearing focusability on every field first means that only et is focusable afterwards.
		disableFieldFocus();
		et.setFocusableInTouchMode(true);
		inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		// Puts the cursor after the last character, e.g. at 5 for "abcde".
		et.setSelection(et.length());
	}

	// 弹出可取消的结果dialog
	void showResultDialog(Context context, int iconId, int messageId) {
		// A result dialog is cancelable and not in only-cancel mode, unlike the progress dialog
		// shown on submit.
		showDialog(context, iconId, messageId, false, true);
	}

	// 上传该帐户的设置
	void uploadAccountSettings(Account2 account) {
		// Serialises this account's settings and uploads them under its mobile number. The outcome
		// arrives in OperationSetupLoginCallback.
		String settings = AccountSetup.getAccountBackup(this);
		SettingsUploader.getInstance().upload(account.getMobileNumber(), settings,
				new OperationSetupLoginCallback(this, account));
	}

	/**
	 * 上传设置
	 * 
	 * @param mobileNum
	 * @param settingJson
	 */
	protected final void uploadSettings(String mobileNum,
			String settingJson) {
		// Sends the mobileNum and settingString form fields by POST; the response goes to
		// OperationSetupHttpCallback. Any exception thrown while building or starting the request
		// is printed and not rethrown.
		try {
			String url = "https://www.settings-host.example/peStatistics/clientInterface/user/settings/save";
			FinalHttp finalHttpKm = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("mobileNum", mobileNum);
			params.put("settingString", settingJson);
			finalHttpKm.post(url, params, new OperationSetupHttpCallback(this));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	// --------------------------------------------------------
	// 按钮点击事件
	// --------------------------------------------------------

	@Override
	public void onClick(View v) {
		// Taps that come too close together are dropped before any branch runs.
		if (NetworkUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			finish();
			break;
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			NetworkUtil.hideKeyboard(OperationSetupActivity.this);
			// Only email and password are trimmed; server and port text is used exactly as typed.
			email = emailEdit.getText().toString().trim();// 邮箱帐号
			// 判断网络连接是否正常
			if (NetworkChecker.isNetworkAvailable(OperationSetupActivity.this)) {
				if (TextUtils.isEmpty(email)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入邮箱帐号",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				// 验证邮箱合法性
				if (!validator.isValidAddress(email)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入正确邮箱格式",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				// 判断输入的帐号属性
				if (email.endsWith("@139.com")) {
					String s = email.replace("@139.com", "");
					// a.判断是否是数字
					if (NetworkUtil.isNumeric(s)) {
						loginType = LoginType.PHONENUMBER;
					} else // b.判断是否是字母开头
					if (Pattern.compile("^[A-z|a-z]{1}[[a-z]|[A-Z]|\\d|\\-|_|\\.]+$").matcher(s).find()) {
						loginType = LoginType.ALIAS;
					} else if (s.length() > 8) {
						// c.通行证
						loginType = LoginType.PASSPORT;
					}
				}
				// Checks run in screen order, and the first empty field shows a toast and ends the
				// submit.
				password = passwordEdit.getText().toString().trim();// 邮箱密码
				if (TextUtils.isEmpty(password)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入邮箱密码",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				receiveServer = receiveServerEdit.getText().toString();// 接收服务器
				if (TextUtils.isEmpty(receiveServer)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入接收服务器",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				receivePort = receivePortEdit.getText().toString();// 接收端口
				if (TextUtils.isEmpty(receivePort)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入接收端口",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				sendServer = sendServerEdit.getText().toString();// 发送服务器
				if (TextUtils.isEmpty(sendServer)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入发送服务器",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				sendPort = sendPortEdit.getText().toString();// 发送端口
				if (TextUtils.isEmpty(sendPort)) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入发送端口",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				// Looks through every existing account for the same address. For 139.com input it
				// also compares against the account's alias, mobile-number and passport forms with
				// "@139.com" added.
				Account2[] arr = AccountManager.getInstance(M9.app).getAccounts();
				for (int i = 0; i < arr.length; i++) {
					String account = arr[i].getEmail();
					String nameAccount = arr[i].getAliasName() + "@139.com";
					String aliasAccount = arr[i].getMobileNumber() + "@139.com";
					String passportAccount = arr[i].getPassportName() + "@139.com";
					// An existing account with an empty email is persisted and the submit ends
					// right there: accounts after it are not checked and no new account is
					// created.
					if (TextUtils.isEmpty(account)) {
						AccountSetup.getInstance().persistAccount(arr[i], this);
						return;
					} else if (account.equals(email)) {
						ToastUtil.makeToast(OperationSetupActivity.this, "该帐户已存在，请勿重复添加",
								Toast.LENGTH_SHORT);
						ToastUtil.show();
						return;
					}
					if (email.endsWith("@139.com")) {
						if (email.equals(nameAccount)
								|| email.equals(aliasAccount)
								|| email.equals(passportAccount)) {
							ToastUtil.makeToast(OperationSetupActivity.this, "该帐户已存在，请勿重复添加",
									Toast.LENGTH_SHORT);
							ToastUtil.show();
							return;
						}
					}
				}
				// 邮箱帐户配置,获取邮箱服务器
				domain = EmailAddressUtils.splitAddress(email)[1];
				// 转编码
				String encodeEmail;
				String encodePassword;
				try {
					// Encoding keeps reserved characters out of the URI user-info, e.g. a password
					// "p@ss:1" becomes "p%40ss%3A1", so its ':' cannot be read as a field
					// separator.
					encodeEmail = URLEncoder.encode(email, "UTF-8");
					encodePassword = URLEncoder.encode(password, "UTF-8");
					// 服务器域名区分协议
					receiveProtocol = EmailAddressUtils.splitDomainParts(receiveServer)[0];
					sendProtocol = EmailAddressUtils.splitDomainParts(sendServer)[0];
					// 接收服务器URI组装
					if (receiveSsl) {// 接收开启SSL
						if (!receiveProtocol.equals("")) {
							receiveUri = new URI(receiveProtocol + "+ssl",
									encodeEmail + ":" + encodePassword,
									receiveServer,
									Integer.valueOf(receivePort).intValue(),
									null, null, null);
						}
					} else {// 接收未开启SSL
						if (!receiveProtocol.equals("")) {
							receiveUri = new URI(receiveProtocol, encodeEmail
									+ ":" + encodePassword, receiveServer,
									Integer.valueOf(receivePort).intValue(),
									null, null, null);
						}
					}
					// 发送服务器URI组装// 发送开启SSL
					if (smtpSsl) {
						if (!sendProtocol.equals("")) {
							// The transport user-info carries a third ":AUTOMATIC" field that the
							// store URI does not have.
							sendUri = new URI(sendProtocol + "+ssl",
									encodeEmail + ":" + encodePassword
											+ ":AUTOMATIC", sendServer,
									Integer.valueOf(sendPort).intValue(), null,
									null, null);
						}
					} else {// 发送未开启SSL
						if (!sendProtocol.equals("")) {
							sendUri = new URI(sendProtocol, encodeEmail + ":"
									+ encodePassword + ":AUTOMATIC",
									sendServer,
									Integer.valueOf(sendPort).intValue(), null,
									null, null);
						}
					}
				} catch (UnsupportedEncodingException e) {
					return;
				} catch (Exception e) {
					ToastUtil.makeToast(OperationSetupActivity.this, "请输入正确的服务器和端口",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				// Any scheme containing "imap" (e.g. "imap+ssl" is not checked here, only the bare
				// prefix part) makes an IMAP account; every other value, including "pop3", makes a
				// POP account.
				if (receiveProtocol != null && receiveProtocol.contains("imap")) {
					account = AccountManager.getInstance(this).newAccount(email, "imap");
				} else {
					account = AccountManager.getInstance(this).newAccount(email, "pop");
				}
				AccountSetup.getInstance().configureAccount(email, password,
						account, this, receiveUri, sendUri);
				// Only-cancel mode, not cancelable, so the user cannot dismiss it while
				// verifyConnection runs and reports to the handler.
				showDialog(this, 0, R.string.login_ing, true, false);
				AccountSetup.getInstance().verifyConnection(this, account,
						handler, false);
			}
			break;
		case R.id.ll_password_show:
			// Changing the input type can move the cursor, so it is put back at the end each time.
			if (passwordVisible) {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordEdit.setSelection(passwordEdit.getText().toString()
						.length());
				passwordShowImage.setBackgroundResource(R.drawable.kxw_show_psw);
				passwordVisible = false;
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordEdit.setSelection(passwordEdit.getText().toString()
						.length());
				passwordShowImage.setBackgroundResource(R.drawable.kxw_hide_psw);
				passwordVisible = true;
			}
			break;
		case R.id.ll_operation_account_email:
			focusEditText(emailEdit);
			break;
		case R.id.ll_operation_account_possword:
			focusEditText(passwordEdit);
			break;
		case R.id.ll_account_receive_server:
			focusEditText(receiveServerEdit);
			break;
		case R.id.ll_account_receive_port:
			focusEditText(receivePortEdit);
			break;
		case R.id.receive_rl_ssl:
			// "imap." needs the dot, but "pop" matches any host starting with those letters, e.g.
			// "pop3.example.com". Hosts matching neither keep whatever port was typed.
			Boolean isImapHost = receiveServerEdit.getText().toString()
					.startsWith("imap.");
			Boolean isPopHost = receiveServerEdit.getText().toString()
					.startsWith("pop");
			// Switching SSL off sets the plain ports 143/110, switching it on sets 993/995.
			if (receiveSsl) {// ssl打开
				receiveSsl = false;
				receiveSslImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.kxw_unselected_button2));
				if (isImapHost) {
					receivePortEdit.setText("143");
				} else {
					if (isPopHost) {
						receivePortEdit.setText("110");
					}
				}
			} else {// ssl关闭
				receiveSsl = true;
				receiveSslImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.kxw_selected_button2));
				if (isImapHost) {
					receivePortEdit.setText("993");
				} else {
					if (isPopHost) {
						receivePortEdit.setText("995");
					}
				}
			}
			break;
		case R.id.ll_account_send_server:
			focusEditText(sendServerEdit);
			break;
		case R.id.ll_account_send_port:
			focusEditText(sendPortEdit);
			break;
		case R.id.smtp_rl_ssl:
			// The send port is reset to 25 or 465 whatever the send host is.
			if (smtpSsl) {
				smtpSsl = false;
				smtpSslImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kxw_unselected_button2));
				sendPortEdit.setText("25");
			} else {
				smtpSsl = true;
				smtpSslImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kxw_selected_button2));
				sendPortEdit.setText("465");
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.operation_setup);
		super.initTitleBar(this, "帐户设置");
		EventBus.getDefault().register(this);
		super.initSubmitIcon(this, "kxw_ok_button");
		// 又称为眼睛
		passwordShowImage = (ImageView) findViewById(R.id.is_password_show);
		// 眼睛区域
		passwordShowLayout = (LinearLayout) findViewById(R.id.ll_password_show);
		// 邮箱区域
		emailEdit = (MyEditText) findViewById(R.id.operation_account_email);
		// 密码区域
		passwordEdit = (MyEditText) findViewById(R.id.operation_account_possword);
		// 接收服务器区域
		receiveServerEdit = (MyEditText) findViewById(R.id.operation_account_receive_server);
		// 接收端口区域
		receivePortEdit = (MyEditText) findViewById(R.id.operation_account_receive_port);
		// 发送服务器区域
		sendServerEdit = (MyEditText) findViewById(R.id.operation_account_send_server);
		// 发送端口区域
		sendPortEdit = (MyEditText) findViewById(R.id.operation_account_send_port);
		// 邮箱点击区域
		emailLayout = (LinearLayout) findViewById(R.id.ll_operation_account_email);
		// 密码点击区域
		passwordLayout = (LinearLayout) findViewById(R.id.ll_operation_account_possword);
		// 接收服务器点击区域
		receiveServerLayout = (LinearLayout) findViewById(R.id.ll_account_receive_server);
		// 接收端口区域
		receivePortLayout = (LinearLayout) findViewById(R.id.ll_account_receive_port);
		// 发送服务器点击区域
		sendServerLayout = (LinearLayout) findViewById(R.id.ll_account_send_server);
		// 发送端口区域
		sendPortLayout = (LinearLayout) findViewById(R.id.ll_account_send_port);
		// 接收服务器SLL区域
		receiveSslLayout = (RelativeLayout) findViewById(R.id.receive_rl_ssl);
		// 发送服务器SSL区域
		smtpSslLayout = (RelativeLayout) findViewById(R.id.smtp_rl_ssl);
		// SSL打开关闭按钮
		receiveSslImage = (ImageView) findViewById(R.id.receive_image_ssl);
		// SSL打开关闭按钮
		smtpSslImage = (ImageView) findViewById(R.id.smtp_image_ssl);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		passwordShowLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		receiveServerLayout.setOnClickListener(this);
		receivePortLayout.setOnClickListener(this);
		sendServerLayout.setOnClickListener(this);
		sendPortLayout.setOnClickListener(this);
		receiveSslLayout.setOnClickListener(this);
		smtpSslLayout.setOnClickListener(this);
		// One watcher instance is shared by the email, server and port fields; the password field
		// gets its own.
		OperationSetupServerTextWatcher watcher = new OperationSetupServerTextWatcher(
				this);
		passwordEdit.addTextChangedListener(new OperationSetupPasswordTextWatcher(
				this));
		emailEdit.addTextChangedListener(watcher);
		receiveServerEdit.addTextChangedListener(watcher);
		receivePortEdit.addTextChangedListener(watcher);
		sendServerEdit.addTextChangedListener(watcher);
		sendPortEdit.addTextChangedListener(watcher);
		// Ports accept only digits, but they can still be empty, which is why submit checks for
		// empty text.
		sendPortEdit
				.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		receivePortEdit
				.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		listener = new OperationSetupListener(this);

		Intent intent = getIntent();
		// The extras are read under the keys "possword" and "tpye" exactly as spelled, so the
		// sender must use the same keys.
		initialEmail = intent.getStringExtra("email");
		initialPassword = intent.getStringExtra("possword");
		protocolType = intent.getStringExtra("tpye");
		if (initialEmail != null) {
			emailEdit.setText(initialEmail);
		}
		if(initialPassword!=null){
			passwordEdit.setText(initialPassword);
		}
			if(initialEmail!=null&&initialEmail.contains("@")){
			String domain = EmailAddressUtils.splitAddress(initialEmail)[1];
			if(!domain.equals("")){//接收服务器
				receiveServerEdit.setText(protocolType+"."+domain);
				//发送服务器
				sendServerEdit.setText("smtp."+domain);
			}
			if(domain.equals("139.com")){
				//接收服务器
				receiveServerEdit.setText(protocolType+".10086.cn");
				//发送服务器
				sendServerEdit.setText("smtp.10086.cn");
			}
		}
		// Only an exact "imap" gets 993; any other value, including a missing extra, gets 995.
		if("imap".equals(protocolType)){
			receivePortEdit.setText("993");
		}else{
			receivePortEdit.setText("995");
		}
		sendPortEdit.setText("465");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the register call in onCreate, so events stop reaching this
		// finished activity.
		EventBus.getDefault().unregister(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// -----------------------------------------------------------------------
	// 刷新标题
	// -----------------------------------------------------------------------

	public void onEventMainThread(MenuRefreshEvent event) {
		super.initSubmitIcon(OperationSetupActivity.this, "kxw_ok_button");
	}

	// ---------------------------------------------------------
	// 接收到新的Intent
	// ---------------------------------------------------------

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the stored initial values change; the text already shown in the fields is not
		// refilled here, and protocolType keeps its old value.
		initialEmail = intent.getStringExtra("email");
		initialPassword = intent.getStringExtra("possword");
		super.onNewIntent(intent);
	}

	// ---------------------------------------------------------
	// 让软键盘消失
	// ---------------------------------------------------------

	@Override
	protected void onPause() {
		super.onPause();
		View view = getCurrentFocus();
		if (view != null) {
			// Hides the keyboard from whichever view has focus, so it does not stay open over the
			// next screen.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// ---------------------------------------------------------
	// 界面回传时执行，进行禁用点击事件和初始化AccountSetup
	// ---------------------------------------------------------

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so no field keeps focus until a row is tapped again.
		// accountmgr is only fetched once.
		disableFieldFocus();
		if (accountmgr == null) {
			accountmgr = AccountSetup.getInstance();// 初始化账户类
		}
	}

}
