/*
 * Fills a MessageViewHolder with what a message list row displays: flags, dates, a sender line, an
 * id and a URI built from the account and folder. One shared instance keeps the Context passed on
 * the first getInstance call, and later calls ignore their argument. Both formatting methods first
 * call ContactAppHelper.create when M9.isContactHelperEnabled() is true.
 */
package cn.cj.recipient.helper;

import android.content.Context;
import android.text.SpannableStringBuilder;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MailboxItem;
import cn.cj.pe.activity.MessageViewHolder;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;

public final class MessageDisplayHelper {
	private Context context;
	private static MessageDisplayHelper instance;

	private MessageDisplayHelper(Context ctx) { this.context = ctx; }

	public static synchronized MessageDisplayHelper getInstance(Context ctx) {
		if (instance == null) instance = new MessageDisplayHelper(ctx);
		return instance;
	}

	/**
	 * A null account matches nothing; addresses itself must not be null.
	 */
	public static boolean matchesAny(Account2 account, Address[] addresses) {
		if (account != null) {
			for (Address address : addresses) if (account.isOwnAddress(address)) return true;
		}
		return false;
	}

	public final CharSequence formatAddresses(Address[] addresses) { 
		if (M9.isContactHelperEnabled()) ContactAppHelper.create(this.context);
		return Address.toDisplayText(addresses); 
	}

	public final void fillMessageInfo(MessageViewHolder render, Message2 m, MailboxItem item, Account2 account) {
		if (M9.isContactHelperEnabled()) ContactAppHelper.create(this.context);
		// A MessagingException is swallowed. Fields assigned before it was thrown keep their new
		// values, and the rest stay unchanged.
		try {
			render.message = m;
			render.date = m.getInternalDate();
			render.compareDate = m.getSentDate();
			// The comparison date falls back to the internal date when the message has no sent
			// date.
			if (render.compareDate == null) render.compareDate = m.getInternalDate();
			render.mailboxItem = item;
			render.read = m.isSet(MessageFlag.SEEN);
			render.answered = m.isSet(MessageFlag.ANSWERED);
			render.forwarded = m.isSet(MessageFlag.FORWARDED);
			render.flagged = m.isSet(MessageFlag.FLAGGED);
			Address[] mailboxs = m.getFrom();
			// for messages sent from this account, show the recipients instead of the sender
			if (mailboxs.length > 0 && account.isOwnAddress(mailboxs[0])) {
				CharSequence s = Address.toDisplayText(m.getRecipients(RecipientType.TO));
				render.senderText = s.toString();
				render.sender = new SpannableStringBuilder(this.context.getString(R.string.message_to_label)).append(s);
			} else {
				render.sender = Address.toDisplayText(mailboxs);
				render.senderText = render.sender.toString();
			}
			// With no From address, the display text is also used as the sender address.
			if (mailboxs.length > 0) render.senderAddress = mailboxs[0].getAddress();
			else render.senderAddress = render.senderText;
			render.uid = m.getUid();
			render.accountUuid = account.getUuid();
			render.uri = "email://messages/" + account.getAccountNumber() + "/" + m.getFolder().getName() + "/" + m.getUid();
		} catch (MessagingException e) { }
	}
}
