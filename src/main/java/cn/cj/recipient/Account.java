package cn.cj.recipient;

/**
 * An account as AccountManager makes, stores and hands it out.
 */
public class Account extends MailAccount {
	Account(String uuid) {
		super(uuid);
	}
}
