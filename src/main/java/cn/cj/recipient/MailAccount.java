package cn.cj.recipient;

/**
 * The account as the dynamic-password refresher names it; AccountManager's accounts are all
 * of this kind.
 */
public class MailAccount extends Account2 {
	MailAccount(String uuid) {
		super(uuid);
	}
}
