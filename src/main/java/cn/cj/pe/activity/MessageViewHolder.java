package cn.cj.pe.activity;

import java.util.Date;

import cn.cj.pe.mail.Message2;

/**
 * What a message row shows, filled by MessageDisplayHelper.fillMessageInfo.
 */
public class MessageViewHolder {
    public Message2 message;
    public Date date;
    /** Sent date, or the internal date when the message has none; used for ordering. */
    public Date compareDate;
    public MailboxItem mailboxItem;
    public boolean read;
    public boolean answered;
    public boolean forwarded;
    public boolean flagged;
    public CharSequence sender;
    public String senderText;
    public String senderAddress;
    public String uid;
    public String accountUuid;
    public String uri;
}
