package cn.cj.recipient;

import android.content.Context;

/**
 * The stored accounts under the name the contacts screen uses: AccountManager.
 */
public final class AccountStore extends AccountManager {
	private AccountStore(Context context) {
		super(context);
	}
}
