/*
 * Processes login responses. onFailure receives a semicolon-separated list of number,type entries.
 * For alias and passport logins, a type-2 entry creates a new account on that number, fills its
 * alias (type 0) and passport (type 3) from every entry, and starts connection verification that
 * reports to the activity's handler. Each entry's type-0 and type-3 values are then applied again,
 * and the numbers are saved once. onSuccess turns result codes into handler messages for non-phone
 * logins.
 */
package com.melteza.account.activity;

import android.os.Message;
import android.text.TextUtils;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.pe.bind.LoginListener;
import com.melteza.account.util.AccountSetup;

final class AccountLoginListener implements LoginListener {

	final AccountLoginActivity activity;

	AccountLoginListener(AccountLoginActivity activity) {
		this.activity = activity;
	}

	// response is a ";"-separated list of "number,type" entries
	@Override
	public final void onFailure(String response) {
		// An empty response splits into one empty entry; the loop skips it, but saveNumbers below
		// still runs.
		String[] entries = response.split(";");
		if (entries.length > 0) {
			int count = entries.length;
			for (int index = 0; index < count; index++) {
				if (TextUtils.isEmpty(entries[index]))
					continue;
				String[] fields = entries[index].split(",");
				if ((activity.loginType == LoginType.ALIAS) || (activity.loginType == LoginType.PASSPORT)) {
					// Example: "100,2;abc,0;xyz,3" creates an account for 100 with the mail
					// suffix, sets alias abc and passport xyz, and starts verification. The
					// entries abc,0 and xyz,3 then set the same values again.
					if ((fields.length < 2) || (!"2".equals(fields[1])))
						continue;
					activity.userAccount = (AccountSetup.getInstance())
							.createAccount(activity, fields[0] + "@139.com",
									activity.password, false, 1);
					activity.userAccount.setPhoneNumber(fields[0]);
					for (int other = 0; other < count; other++) {
						String[] otherFields = entries[other]
								.split(",");
						if ((otherFields.length >= 2) && ("0".equals(otherFields[1])))
							activity.userAccount.setAlias(otherFields[0]);
						if ((otherFields.length < 2) || (!"3".equals(otherFields[1])))
							continue;
						activity.userAccount.setPassport(otherFields[0]);
					}

					AccountSetup.getInstance().
					verifyConnection(activity, activity.userAccount,
							activity.handler, false);
				}

				// Runs for every login type. For phone-number logins, this is the only change the
				// loop makes to the existing account.
				if ((fields.length >= 2) && ("0".equals(fields[1])))
					activity.userAccount.setAlias(fields[0]);
				if ((fields.length >= 2)
						&& ("3".equals(fields[1])))
					activity.userAccount.setPassport(fields[0]);
			}
			// Runs once after all entries, even when no entry matched any type.
			activity.userAccount.saveNumbers(AccountManager.getInstance(M9.appContext), activity.userAccount.getUuid());
		}
	}

	@Override
	public final void onSuccess(String result) {
		if (activity.loginType != LoginType.PHONENUMBER) {
			// Codes 2994 and 3003 both send message 3, and any other result, null included, sends
			// 11. Phone-number logins send nothing.
			if ((result != null) && (result.equals("2994"))) {
				Message message = activity.handler.obtainMessage();
				message.what = 3;
				activity.handler.sendMessage(message);
			} else if ((result != null) && (result.equals("3003"))) {
				Message message = activity.handler
						.obtainMessage();
				message.what = 3;
				activity.handler.sendMessage(message);
			} else {
				Message message = activity.handler
						.obtainMessage();
				message.what = 11;
				activity.handler.sendMessage(message);
			}
		}
	}

}
