/*
 * Holds the data describing one attachment transfer as public fields, and finds the owning account
 * by name. resolveAccount returns null when accountName is null or empty; otherwise it returns
 * whatever AccountSetup finds for that name.
 */
package cn.cj.pe.attachment;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import cn.cj.recipient.Account2;
import com.melteza.account.util.AccountSetup;

public final class AttachmentInfo2 implements Serializable {
    public String name;
	public String path;
	public String mailId;
	public String fileId;
	public String accountName;
	public int status;
	public int position;
	public long downloaded;
	public long size;
    public int type;

	public final Account2 resolveAccount(Context context) {
		Account2 account2 = null;
		if (!TextUtils.isEmpty(accountName)) {
			AccountSetup accountsetup = AccountSetup.getInstance();
			account2 = accountsetup.getAccountByName(context, accountName);
		}
		return account2;
	}
}
