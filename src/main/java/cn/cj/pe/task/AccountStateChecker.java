package cn.cj.pe.task;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;

/**
 * After a login: an account whose password was changed or refused is marked good again.
 */
public final class AccountStateChecker {
	private static final AccountStateChecker instance = new AccountStateChecker();

	private AccountStateChecker() {
	}

	public static AccountStateChecker getInstance() {
		return instance;
	}

	public static boolean needsUpdate(Account2 account) {
		return account != null && (account.isPasswordModified() || account.isPasswordStale());
	}

	public static void update(Account2 account) {
		account.setPasswordModified(false);
		account.setPasswordStale(false);
		account.save(AccountManager.getInstance(M9.app), account.getUuid());
	}
}
