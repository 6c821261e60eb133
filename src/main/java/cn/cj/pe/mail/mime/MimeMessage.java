package cn.cj.pe.mail.mime;

import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeUtility;

/**
 * A message built in the program or parsed from MIME form.
 */
public class MimeMessage extends Message2 {

	public MimeMessage() {
	}

	/**
	 * Parses a whole message: headers and body.
	 */
	public MimeMessage(InputStream in) throws MessagingException {
		MimeIO.parse(this, in);
	}

	/**
	 * Replaces headers and body by those of the message in MIME form; uid, flags and folder stay.
	 */
	public void parse(InputStream in) throws MessagingException {
		headers = new InternetHeaders();
		body = null;
		MimeIO.parse(this, in);
	}

	public void setSubject(String subject) {
		setHeader("Subject", subject == null ? null : encode(subject));
	}

	public void setFrom(Address from) {
		setHeader("From", from == null ? null : from.toHeaderValue());
	}

	public void setReplyTo(Address[] replyTo) {
		setAddresses("Reply-To", replyTo);
	}

	/**
	 * A null or empty list removes the header.
	 */
	public void setRecipients(RecipientType type, Address[] addresses) {
		setAddresses(recipientHeader(type), addresses);
	}

	public void addRecipients(RecipientType type, Address[] addresses) throws MessagingException {
		List<Address> all = new ArrayList<Address>(Arrays.asList(getRecipients(type)));
		all.addAll(Arrays.asList(addresses));
		setRecipients(type, all.toArray(new Address[0]));
	}

	public void setSentDate(Date date) {
		setHeader("Date", date == null ? null : new MailDateFormat().format(date));
	}

	public void setMimeMessageId(String messageId) {
		setHeader("Message-ID", messageId);
	}

	private void setAddresses(String header, Address[] addresses) {
		setHeader(header, addresses == null || addresses.length == 0 ? null : Address.joinAddresses(addresses));
	}

	private static String encode(String text) {
		try {
			return MimeUtility.fold(9, MimeUtility.encodeText(text, "UTF-8", null));
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
