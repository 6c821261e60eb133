/*
 * Shows the choices for starting PE mail and routes each button. updateButtonVisibility picks
 * which buttons appear from the stored accounts, and onClick dispatches by view id. The two local
 * options open a confirmation dialog that carries the clicked id to AccountOptionClickListener,
 * and help opens an info dialog. The existing and create-new buttons open a mailbox and finish.
 * The static finishWithFirstOption and finishWithSecondOption let outside classes record a usage
 * event, open the main screen and close this one.
 */
package cn.cj.pe.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountOptionClickListener;
import unnamed.AccountUtils;
import unnamed.AppDialog;
import unnamed.DialogBuilder;
import unnamed.MailNavigator;
import unnamed.MailQueries;
import unnamed.RegisterBackClickListener;
import unnamed.UsageTracker;

public class PeRegisterActivity extends BaseActivity implements View.OnClickListener
{

	private Button firstOptionButton;

	private Button secondOptionButton;

	private Button helpButton;

	private Button useExistingButton;

	private Button createNewButton;

	/**
	 * 创建添加已有帐户确认对话框
	 * @param clickedViewId 点击按钮的id
	 */
	private AppDialog showAccountDialog(final int clickedViewId)
	{
		// The dialog is returned unshown so onClick can call show. The clicked button id goes to
		// AccountOptionClickListener, so one dialog serves both local options.
		return (new DialogBuilder(this).setTitle((CharSequence) null)
								.setContentText(R.string.account_already_exists)
								.setPositiveButton(R.string.okay_action, new AccountOptionClickListener(this, clickedViewId))
								.setNegativeButton(R.string.cancel_action, null).create());
	}

	private void showHelpDialog()
	{
		new DialogBuilder(this).setTitle(R.string.pe_account_list_info_title)
								.setContentText(R.string.pe_account_list_info_context)
								.setPositiveButton(R.string.okay_action, null)
								.create()
								.show();
	}

	/**
	 * 跳转逻辑处理
	 * @param existing
	 */
	private void openAccount(boolean existing)
	{
		final ContentResolver resolver = getContentResolver();

		// existing picks the default account id, otherwise the PE account id; the mailbox query
		// uses that same id, and the activity finishes after navigation starts.
		long accountId = -1;
		if (existing)
		{
			accountId = AccountUtils.getDefaultAccountId(resolver);
		}
		else
		{
			accountId = AccountUtils.getPeAccountId();
		}
		MailNavigator.openMailbox(this, accountId, MailQueries.queryMailbox(resolver, accountId, 1), 1,
				false, false);
		finish();
	}

	private void finishWithFirstOption()
	{
		// The two finish paths differ only in the event name they record.
		UsageTracker.trackEvent(this, "KTPE5");
		MailNavigator.openMain((Context) this, 0);
		finish();
	}

	private void finishWithSecondOption()
	{
		UsageTracker.trackEvent(this, "KTPE20");
		MailNavigator.openMain((Context) this, 0);
		finish();

	}

	@Override
	public void onClick(View view)
	{
		// Any id not listed is ignored; both local options open the same dialog, told apart only
		// by the id passed in.
		switch (view.getId())
		{
			case R.id.pe_register_LocalFirst_Btn :
				showAccountDialog(view.getId()).show();
				break;

			case R.id.pe_register_LocalSecond_Btn :
				showAccountDialog(view.getId()).show();
				break;

			case R.id.pe_register_help_btn :
				showHelpDialog();
				break;

			case R.id.pe_register_UseExisting_Btn :
				openAccount(true);
				break;
			case R.id.pe_register_CreateNew_Btn :

				openAccount(false);
				break;
		}
	}

	/**
	 * 初始化布局页面
	 */
	private void initTitleAndBack()
	{
		TextView titleView = (TextView) findViewById(R.id.pe_title_text);
		titleView.setText("帐户列表");

		Button backBtn = (Button) findViewById(R.id.pe_title_back_btn);
		backBtn.setOnClickListener(new RegisterBackClickListener(this));
	}

	/**
	 * bind button
	 */
	private void bindButtons()
	{
		firstOptionButton = (Button) findViewById(R.id.pe_register_LocalFirst_Btn);
		secondOptionButton = (Button) findViewById(R.id.pe_register_LocalSecond_Btn);
		helpButton = (Button) findViewById(R.id.pe_register_help_btn);
		useExistingButton = (Button) findViewById(R.id.pe_register_UseExisting_Btn);
		createNewButton = (Button) findViewById(R.id.pe_register_CreateNew_Btn);
		// 注册按钮监听器
		firstOptionButton.setOnClickListener(this);
		secondOptionButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		useExistingButton.setOnClickListener(this);
		createNewButton.setOnClickListener(this);
	}

	/**
	 * 根据account情况设置对应按钮显示
	 */
	private void updateButtonVisibility()
	{

		ContentResolver resolver = getContentResolver();
		final long defaultAccountId = AccountUtils.getDefaultAccountId(resolver);
		// A default id of -1 makes serverMail false without asking isServerAccount.
		final boolean serverMail = (defaultAccountId != -1 ? AccountUtils
				.isServerAccount(resolver, defaultAccountId) : false);

		// 设置“我已有邮箱”按钮状态
		if (AccountUtils.hasMailAccount() && serverMail)
		{
			// Existing mail that is also a server account shows only the use-existing button; in
			// every other case the two local options show instead.
			useExistingButton.setVisibility(View.VISIBLE);
			firstOptionButton.setVisibility(View.GONE);
			secondOptionButton.setVisibility(View.GONE);
		}
		else
		{
			useExistingButton.setVisibility(View.GONE);
			firstOptionButton.setVisibility(View.VISIBLE);
			secondOptionButton.setVisibility(View.VISIBLE);
		}
		// 设置新建按钮与帮助按钮的显示
		if (AccountUtils.hasPeAccount())
		{
			// Create-new appears exactly when a PE account exists, and help takes its place
			// otherwise.
			createNewButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.GONE);

		}
		else
		{
			createNewButton.setVisibility(View.GONE);
			helpButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.pe_login_register);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_head_title);

		/**
		 * 算法：初始化头部--绑定按钮--判断手机是否存在邮箱--设置按钮显示
		 */
		initTitleAndBack();
		// bindButtons must run before updateButtonVisibility, which sets visibility on the fields
		// bindButtons assigns.
		bindButtons();
		updateButtonVisibility();
	}

	public static void finishWithFirstOption(PeRegisterActivity activity)
	{
		activity.finishWithFirstOption();
	}

	public static void finishWithSecondOption(PeRegisterActivity activity)
	{
		activity.finishWithSecondOption();
	}

}
