package cn.cj.pe.mail;

import cn.cj.recipient.Account2;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;

/**
 * Sends mail over SMTP, as the account's transport URI says, through the javax.mail provider.
 */
public class Transport {
	private final ServerSettings settings;
	private javax.mail.Transport transport;

	Transport(ServerSettings settings) {
		this.settings = settings;
	}

	public static Transport getInstance(Account2 account) throws MessagingException {
		String uri = account.getTransportUri();
		if (uri == null) throw new ConfigException("No outgoing server for " + account.getEmail());
		try {
			ServerSettings settings = TransportUri.decode(uri);
			if (!settings.type.equals("SMTP")) throw new ConfigException("Unknown transport " + settings.type);
			return new Transport(settings);
		} catch (IllegalArgumentException e) {
			throw new ConfigException(e.getMessage(), e);
		}
	}

	public void open() throws MessagingException {
		try {
			String protocol = RemoteStore.protocolName("smtp", settings);
			transport = RemoteStore.createSession(settings, protocol).getTransport(protocol);
			transport.connect(settings.host, settings.port, settings.username, settings.password);
		} catch (javax.mail.MessagingException e) {
			transport = null;
			throw RemoteStore.wrap(e);
		}
	}

	/**
	 * Sends the message to all its To, Cc and Bcc recipients; Bcc is not written into the mail.
	 */
	public void sendMessage(Message2 message) throws MessagingException {
		if (transport == null) open();
		List<InternetAddress> recipients = new ArrayList<InternetAddress>();
		for (RecipientType type : RecipientType.values()) {
			for (Address a : message.getRecipients(type)) {
				try {
					recipients.add(new InternetAddress(a.getAddress(), true));
				} catch (javax.mail.internet.AddressException e) {
					throw new MessagingException("Invalid recipient " + a.getAddress(), e);
				}
			}
		}
		if (recipients.isEmpty()) throw new MessagingException("Message has no recipients");
		try {
			javax.mail.internet.MimeMessage mime = message.toJavaMail();
			mime.removeHeader("Bcc");
			transport.sendMessage(mime, recipients.toArray(new InternetAddress[0]));
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	public void close() {
		try {
			if (transport != null) transport.close();
		} catch (javax.mail.MessagingException e) {
			// the connection is dropped either way
		}
		transport = null;
	}
}
