package cn.cj.pe.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.cj.recipient.Account2;

import com.melteza.account.util.MailNotifyListener;

/**
 * The account's 139 links: its mobile number (type 2), alias (type 0) and passport (type 3), in
 * the server's form "value,type;value,type". The 139 account-info service cannot be reached by
 * this build, so the links are the ones the account keeps from its login; with none the callback
 * hears onFailure.
 */
public final class AccountInfoTask extends AsyncTask<Void, Void, String> {
	private final MailNotifyListener callback;
	private final Account2 account;

	public AccountInfoTask(MailNotifyListener callback, Account2 account) {
		this.callback = callback;
		this.account = account;
	}

	@Override
	protected String doInBackground(Void... params) {
		StringBuilder links = new StringBuilder();
		append(links, account.getMobileNumber(), 2);
		append(links, account.getAlias(), 0);
		append(links, account.getPassport(), 3);
		return links.toString();
	}

	private static void append(StringBuilder links, String value, int type) {
		if (TextUtils.isEmpty(value)) return;
		if (links.length() > 0) links.append(';');
		links.append(value).append(',').append(type);
	}

	public final void execute() {
		execute(new Void[0]);
	}

	@Override
	protected void onPostExecute(String links) {
		if (links.length() > 0) callback.onSuccess(links);
		else callback.onFailure();
	}
}
