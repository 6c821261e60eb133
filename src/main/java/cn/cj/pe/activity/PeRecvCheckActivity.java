/*
 * Handles the incoming-server step of adding or editing a mail account. onCreate runs loadAccount,
 * which reads the mode from the intent and fills account from a content query when editing, or
 * from a serialized extra when adding. The title layout, views and field values are then set up in
 * that order, because each step depends on the one before. Saving reads the inputs back into
 * account, checks a new address, converts it to a ServerConfig and runs an AccountCheckTask
 * through DownloadManager behind a progress dialog. Listener classes drive the flow through the
 * static methods at the end, which wrap private fields and methods.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.io.Serializable;

import unnamed.Account2;
import unnamed.AccountCheckCallback;
import unnamed.AccountCheckTask;
import unnamed.AccountUtils;
import unnamed.AdvancedHintClickListener;
import unnamed.AppDialog;
import unnamed.ConnectionUtil;
import unnamed.DialogBuilder;
import unnamed.DownloadManager;
import unnamed.EmailValidator;
import unnamed.FlagUtils;
import unnamed.InputTextWatcher;
import unnamed.NextClickListener;
import unnamed.ProtocolSelectedListener;
import unnamed.RecvBackClickListener;
import unnamed.SecuritySelectedListener;
import unnamed.ServerConfig;

public class PeRecvCheckActivity extends BaseActivity
{

	private EditText accountInput;

	private EditText passwordInput;

	private EditText serverInput;

	private EditText portInput;

	private Dialog progressDialog;

	private Button nextButton;

	private Spinner protocolSpinner;

	private TextView protocolHint;

	private Spinner securitySpinner;

	private TextView advancedHint;

	/**
	 * Shared by loading, populateFields and saveAccount; populateFields dereferences it, so
	 * loadAccount must have set it.
	 */
	private Account2 account;

	private long accountId;

	/**
	 * True when the intent carries KEY_ACCOUNT_MODE 1. It picks the title layout and button
	 * drawables, whether the address and protocol can change, and which checks saveAccount runs.
	 */
	private boolean isEditing;

	/**
	 * 文本框监听器
	 * 
	 */
	TextWatcher textWatcher = new InputTextWatcher(this);

	/**
	 * The window feature is requested in onCreate before setContentView; only the custom title
	 * layout chosen here varies with the mode.
	 */
	private void setupTitleAndButtons()
	{
		/**
		 * 算法：1、通过isEditing控制标题 2、设置nextButton点击监听 3、设置backButton点击监听
		 */
		if (isEditing) getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_title_edit_status);
		else getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_title_add_status);

		TextView titleView = (TextView) findViewById(R.id.pe_title_text);
		titleView.setText(R.string.account_setup_incoming_title);

		Button btnBack = (Button) findViewById(R.id.pe_title_back_btn);
		btnBack.setOnClickListener(new RecvBackClickListener(this));

		nextButton = (Button) findViewById(R.id.pe_title_next_btn);
		nextButton.setOnClickListener(new NextClickListener(this));
	}

	/*
	 * 点击保存按钮时触发
	 */
	private void attemptSave()
	{
		/**
		 * 算法：1、检查新建和更新的必要信息是否准确2、判断网络是否有效 3、保存账号
		 */
		boolean tiEXTvALID = this.isInputValid();

		// When either check fails nothing more happens here: saveAccount is not called and no
		// dialog is shown.
		if (tiEXTvALID)
		{
			// 判断网络是否可用
			if (ConnectionUtil.isNetworkAvailable(this))
			{
				saveAccount();
			}
		}

	}

	/**
	 * The address and password are written into account before any check, so they stay there even
	 * when a later check returns early.
	 */
	private void saveAccount()
	{
		/**
		 * 算法：读取输入信息，新建时校验邮箱，然后转换为服务器配置并启动检查
		 */
		account.userName = String.valueOf(accountInput.getText());
		account.password = String.valueOf(passwordInput.getText());

		if (!isEditing)
		{
			// Only new accounts are checked: the address must be valid and must not already belong
			// to a PE account, compared after trimming. Each failure shows a toast and returns
			// before any task or dialog starts.
			if (!EmailValidator.isValid(this.account.userName))
			{
				Toast.makeText(this, R.string.pe_nogoodemail, Toast.LENGTH_SHORT).show();
				return;
			}

			// 查询当前email是否是已存在PE帐户，如果存在，则不允许添加
			if (AccountUtils.isPeAccount(this.account.userName.trim()))
			{
				Toast.makeText(this, R.string.pe_hasbeenaddedpeaccount, Toast.LENGTH_SHORT).show();
				return;
			}
			// When adding, the outgoing password is set equal to the incoming one; when editing it
			// keeps the value loadAccount read.
			this.account.outPassword = String.valueOf(passwordInput.getText());
		}
		this.account.inServer = String.valueOf(serverInput.getText());
		this.account.inPort = String.valueOf(portInput.getText());

		// security
		this.account.inSecurity = securitySpinner.getSelectedItemPosition();
		// 协议类型：位置0为IMAP，其余为POP3
		this.account.protocol = (protocolSpinner.getSelectedItemPosition() == 0 ? "imap" : "pop3");

		// 将Account2 bean转换成ServerConfig
		ServerConfig config = AccountUtils.toServerConfig(this.account);
		AccountCheckTask task = new AccountCheckTask(this, new AccountCheckCallback(this, null));
		DownloadManager manager = DownloadManager.getInstance(this);
		// The task is given an AccountCheckCallback bound to this activity, and the progress
		// dialog is shown right after the task is handed to DownloadManager.
		manager.execute(task, config);

		showProgress();
	}

	private void showProgress()
	{
		progressDialog = createProgressDialog();
		progressDialog.show();
	}

	private Dialog createProgressDialog()
	{
		AppDialog dialog = new DialogBuilder(this).setTitle(R.string.dialog_please_wait)
								.setMessage(R.string.dialog_checking_mail).create();

		// Neither the back key nor an outside touch closes it, so it stays until code dismisses
		// it, for example through getProgressDialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 输入检查，当前总是通过
	 */
	private boolean isInputValid()
	{
		return true;
	}

	/**
	 * 使能确认按钮
	 */
	private void enableNextButton()
	{
		if (isEditing) nextButton.setBackgroundResource(R.drawable.pe_sr_btn_selector);
		else nextButton.setBackgroundResource(R.drawable.pe_commit_btn);
		nextButton.setEnabled(true);

	}

	/**
	 * 置灰确认按钮
	 */
	private void disableNextButton()
	{
		if (isEditing) nextButton.setBackgroundResource(R.drawable.pe_sr_btn_disabled);
		else nextButton.setBackgroundResource(R.drawable.pe_commit_btn_disabled);
		nextButton.setEnabled(false);
	}

	private void startSendCheck(Account2 account)
	{
		/**
		 * 算法：生成跳转页面intent，设置内容后启动页面
		 */
		Intent intent = new Intent();
		intent.setClass(this, PeSendCheckActivity.class);
		intent.putExtra("KEY_DIRECT_ACCOUNT", account);
		// These are the same keys loadAccount reads, so the next screen gets the account and a
		// mode of 1 for editing or 0 for adding.
		intent.putExtra("KEY_ACCOUNT_MODE", isEditing ? 1 : 0);
		this.startActivity(intent);
	}

	private void setupViews()
	{
		accountInput = (EditText) findViewById(R.id.pe_emailAccount_edittext);
		passwordInput = (EditText) findViewById(R.id.pe_emailPassword_edittext);

		accountInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);

		protocolSpinner = (Spinner) findViewById(R.id.pe_protocol_spinner);
		protocolHint = (TextView) findViewById(R.id.pe_protocol_hint);
		serverInput = (EditText) findViewById(R.id.pe_imapServer_edittext);
		serverInput.addTextChangedListener(textWatcher);

		securitySpinner = (Spinner) findViewById(R.id.pe_security_spinner);
		advancedHint = (TextView) findViewById(R.id.pe_accountSetting_dividerText);

		// The hint starts with a Boolean false tag, which other code can read through
		// getAdvancedHint.
		advancedHint.setTag(false);
		portInput = (EditText) findViewById(R.id.pe_mailPort_edittext);
		portInput.addTextChangedListener(textWatcher);
	}

	private void loadAccount()
	{
		Intent intent = this.getIntent();

		// Get the bundle
		int i = intent.getIntExtra("KEY_ACCOUNT_MODE", 0);
		// A missing extra defaults to 0, so the screen opens in add mode unless the intent says 1.
		isEditing = (i == 1 ? true : false);

		// Load the account
		// 如果是编辑状态，则属于已存在的pem帐户，读取数据库进行添加
		// 如果是创建，则读取之前填写的信息
		if (isEditing)
		{
			accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1L);

			// A negative or missing account id (default -1) skips loading entirely, leaving
			// account unassigned.
			if (accountId >= 0)
			{
				Cursor cursor = null;
				this.account = new Account2();
				Uri uri = intent.getData();

				try
				{
					cursor = this.getContentResolver().query(uri, null, null, null, null);

					// Only the first row of the query is read; if there is none, account keeps its
					// empty fields, and any exception is ignored while the finally block still
					// closes the cursor.
					if (cursor.moveToNext())
					{
						// 账户信息
						this.account.userName = cursor.getString(cursor.getColumnIndex("userName"));
						this.account.inPort = cursor.getString(cursor.getColumnIndex("inPort"));
						this.account.password = cursor.getString(cursor.getColumnIndex("password"));
						this.account.inServer = cursor.getString(cursor.getColumnIndex("inServer"));

						// 发件服务器信息
						this.account.outPort = cursor.getString(cursor.getColumnIndex("outPort"));
						this.account.outServer = cursor.getString(cursor.getColumnIndex("outServer"));

						int flag = cursor.getInt(cursor.getColumnIndex("flags"));
						// Any nonzero security value from the flags becomes 1, so a value of 2 is
						// stored as 1 and 0 stays 0.
						this.account.inSecurity = (FlagUtils.getIncomingSecurity(flag) == 0 ? 0 : 1);
						this.account.outSecurity = (FlagUtils.getOutgoingSecurity(flag) == 0 ? 0 : 1);
						this.account.state = FlagUtils.getAccountState(flag);

					}
				}
				catch (Exception e)
				{
					// ignore
				}
				finally
				{
					if (cursor != null && !cursor.isClosed())
					{
						cursor.close();
					}
				}

				// 固定信息
				this.account.protocol = AccountUtils.getAccountProtocol(accountId);
				// Like the protocol above, the outgoing password comes from AccountUtils by id
				// rather than from the cursor, so both are set even when the query failed or found
				// no row.
				this.account.outPassword = AccountUtils.getOutgoingPassword(accountId);
				this.account.outProtocol = "smtp";
			}
		}
		else
		{
			Serializable accountData = intent.getSerializableExtra("KEY_DIRECT_ACCOUNT");

			// If the extra is missing or not an Account2, account is left unassigned.
			if (accountData instanceof Account2)
			{
				this.account = (Account2) accountData;
			}
		}
	}

	/**
	 * 根据协议类型（IMAP/POP3）确定默认端口
	 * @param useSecurity true 使用安全端口，false 使用非安全端口
	 */
	private int getDefaultPort(boolean useSecurity)
	{
		int port = -1;
		// Position 0 gives IMAP ports, 993 secure or 143 plain; every other position, including 1,
		// gives POP3 ports, 995 or 110.
		switch (this.protocolSpinner.getSelectedItemPosition())
		{
			case 0 :
				// imap
				port = (useSecurity ? 993 : 143);
				break;
			case 1 :
				// pop3
				port = (useSecurity ? 995 : 110);
				break;
			default :
				port = (useSecurity ? 995 : 110);
				break;
		}
		return port;
	}

	private int getPortForProtocol(int protocol)
	{
		int tempPort;
		// Security comes from the security spinner, any position other than 0 counting as secure;
		// with protocol 0 and security position 1 this returns 993.
		final boolean hasSecurity = this.securitySpinner.getSelectedItemPosition() != 0;
		switch (protocol)
		{
			case 0 :
				tempPort = (hasSecurity) ? 993 : 143; // IMAP
				break;
			case 1 :
				tempPort = hasSecurity ? 995 : 110; // POP
				break;
			default :
				tempPort = hasSecurity ? 995 : 110;
		}
		return tempPort;
	}

	private void populateFields()
	{
		/**
		 * 算法：判断为编辑模式还是新建账户模式，用account的值设置界面元素的值
		 */
		accountInput.setText(this.account.userName);
		if (isEditing)
		{
			accountInput.setEnabled(false); // 编辑的时候不能修改accountName
		}

		passwordInput.setText(this.account.password);

		// 安全类型选择器
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.pe_account_setup_incoming_security_values, R.layout.pe_security_list_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.securitySpinner.setAdapter(adapter);

		// 显示安全类型Spinner
		if (this.account.protocol != null)
		{
			// Restored only when account has a protocol; otherwise the spinner keeps its default
			// first item.
			this.securitySpinner.setSelection(this.account.inSecurity);
		}
		this.securitySpinner.setOnItemSelectedListener(new SecuritySelectedListener(this));
		this.advancedHint.setOnClickListener(new AdvancedHintClickListener(this));

		// 协议类型
		ArrayAdapter<CharSequence> protocolAdapter = ArrayAdapter.createFromResource(this,
				R.array.pe_protocol, R.layout.pe_security_list_item);

		protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.protocolSpinner.setAdapter(protocolAdapter);

		// 显示协议类型Spinner
		if (this.account.protocol != null)
		{
			// The stored protocol is lowercased before comparing, so "IMAP" selects position 0 and
			// anything else position 1; the hint text comes from the same index of pe_protocol.
			this.protocolSpinner.setSelection("imap".equals(this.account.protocol.toLowerCase()) ? 0 : 1);
			String[] protocolTitles = getResources().getStringArray(R.array.pe_protocol);
			this.protocolHint.setText((("imap".equals(this.account.protocol.toLowerCase()) ? protocolTitles[0]
					: protocolTitles[1])));
		}
		this.protocolSpinner.setOnItemSelectedListener(new ProtocolSelectedListener(this));

		// 编辑模式下协议不可修改
		if (this.isEditing)
		{
			this.protocolSpinner.setVisibility(View.GONE);
			this.protocolHint.setVisibility(View.VISIBLE);
			this.protocolHint.setEnabled(false);
			// When editing, focus goes to the password box with the cursor at its end, or at 0
			// when the password is null.
			passwordInput.requestFocus();
			passwordInput.setSelection(this.account.password == null ? 0 : this.account.password.length());
		}
		else
		{
			this.protocolSpinner.setVisibility(View.VISIBLE);
			this.protocolHint.setVisibility(View.GONE);
		}

		// 地址和端口
		serverInput.setText(this.account.inServer);
		portInput.setText(String.valueOf(this.account.inPort));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		PePublicAccountListActivity.activeActivities.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 设置布局界面
		setContentView(R.layout.pe_account_recv_check);
		// loadAccount must run first: setupTitleAndButtons reads isEditing, and populateFields
		// needs both the views from setupViews and the loaded account.
		loadAccount();
		setupTitleAndButtons();
		setupViews();
		populateFields();

	}

	public static boolean isEditing(PeRecvCheckActivity activity)
	{
		return activity.isEditing;
	}

	public static void enableNextButton(PeRecvCheckActivity activity)
	{
		activity.enableNextButton();
	}

	public static void disableNextButton(PeRecvCheckActivity activity)
	{
		activity.disableNextButton();
	}

	public static void startSendCheck(PeRecvCheckActivity activity, Account2 account)
	{
		activity.startSendCheck(account);
	}

	public static void triggerSave(PeRecvCheckActivity activity)
	{
		activity.attemptSave();
	}

	public static Dialog getProgressDialog(PeRecvCheckActivity activity)
	{
		return activity.progressDialog;
	}

	public static EditText getPasswordInput(PeRecvCheckActivity activity)
	{
		return activity.passwordInput;
	}

	public static EditText getPortInput(PeRecvCheckActivity activity)
	{
		return activity.portInput;
	}

	public static EditText getAccountNameInput(PeRecvCheckActivity activity)
	{
		return activity.accountInput;
	}

	public static EditText getServerInput(PeRecvCheckActivity activity)
	{
		return activity.serverInput;
	}

	public static TextView getAdvancedHint(PeRecvCheckActivity activity)
	{
		return activity.advancedHint;
	}

	public static Account2 getAccount(PeRecvCheckActivity activity)
	{
		return activity.account;
	}

	public static int getDefaultPort(PeRecvCheckActivity activity, boolean useSecurity)
	{
		return activity.getDefaultPort(useSecurity);
	}

	public static int getPortForProtocol(PeRecvCheckActivity activity, int protocol)
	{
		return activity.getPortForProtocol(protocol);
	}

}
