/*
 * Handles the three outcomes of the one-tap SMS login. onFailure and onSuccess both dismiss the
 * login dialog, show the SMS-login error status dialog and record an smLoginFail event; onSuccess
 * also logs an event with code 8196. onResult receives a number and a dynamic password and caches
 * the password. It then records the time in preferences, creates an account from the number, shows
 * a logging-in dialog and starts connection verification, which reports to the activity's handler.
 */
package com.melteza.account.activity;

import android.telephony.TelephonyManager;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.bind.ResultCallback;
import com.melteza.account.util.AccountSetup;
import com.melteza.managers.TempManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.EventLogger;
import com.melteza.util.PrefsHelper;

final class AccountLoginSmsListener implements ResultCallback {

	final AccountLoginActivity activity;

	AccountLoginSmsListener(AccountLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		AccountLoginActivity.dismissLoginDialog(activity);
		AccountLoginActivity.showStatusDialog(
				activity, activity,
				R.drawable.kxw_checks_erroe,
				R.string.smlogin_error, false, true);
		StatsCollector.getInstance().onEvent("smLoginFail");
	}

	@Override
	public final void onResult(String number, String password) {
		AccountLoginActivity.dismissLoginDialog(activity);
		String categoryText = "启动SMS登录!!!:" + password;
		activity.cachedPassword = password;
		// Stores the current time under "time" with commit(), which writes synchronously before
		// returning.
		PrefsHelper.getDptPrefs(M9.appContext).edit()
				.putLong("time", System.currentTimeMillis()).commit();
		activity.userAccount = (AccountSetup.getInstance())
				.createAccount(activity, number + "@139.com",
						password, true, 1);
		activity.userAccount.setPhoneNumber(number);
		AccountLoginActivity.showStatusDialog(
				activity, activity, 0, R.string.login_ing, true, false);

		AccountSetup.getInstance().verifyConnection(
				activity, activity.userAccount, activity.handler, false);
		// Reads the SIM serial through the telephony system service and stores it in TempManager,
		// after verification has already started.
		String simSerialNumber = ((TelephonyManager) activity.getSystemService("phone"))
				.getSimSerialNumber();
		TempManager.getInstance().setSim(simSerialNumber);
		EventLogger.getInstance()
				.log(System.currentTimeMillis(), "一键登录获取动态密码成功", 8195);
		StatsCollector.getInstance().onEvent("smLoginSuccess");
	}

	@Override
	public final void onSuccess() {
		AccountLoginActivity.dismissLoginDialog(activity);
		AccountLoginActivity.showStatusDialog(
				activity, activity,
				R.drawable.kxw_checks_erroe,
				R.string.smlogin_error, false, true);
		StatsCollector.getInstance().onEvent("smLoginFail");
		EventLogger.getInstance()
				.log(System.currentTimeMillis(), "一键登录超时", 8196);
	}

}
