// Stand-in for the operator's web mail: hosts appmail.mail.example, api.host.example and
// webmail.example, path /RmWeb/mail?func=... (SendMailTask, PasswordChangeTask, AttachmentView).
// Requests are XML <object>s, answers {'code':'S_OK','var':...}. It signs in against the mailboxes
// of the local mail server, whose user manager the test hands to it, keeps the session (sid and
// cookie) and the uploaded files, sends a composed message through the local mail server's SMTP
// that the setting melteza.mail.servers names, and changes a mailbox's password there. For a 139
// account (CloudSaveTask, AttachmentPreviewTask) it answers at appmail.mail.10086.cn too, lists a
// zip attachment's entries, and its disk (smsrebuild1.mail.10086.cn/file/disk) puts an attachment
// into the user's disk of the cloud service.
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;
import javax.mail.BodyPart;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

public final class WebMail implements HttpHandler {
	/** The users of the local mail server (GreenMail), handed over by the test. */
	public static UserManager users;
	/** The signed-in users by session id; the session's cookie is RMKEY=sid. */
	private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
	private static final Map<String, Upload> FILES = new ConcurrentHashMap<String, Upload>();

	/** A file of a user, uploaded or taken from a message, by its file id. */
	private static final class Upload {
		final String owner;
		final String name;
		final byte[] content;

		Upload(String owner, String name, byte[] content) {
			this.owner = owner;
			this.name = name;
			this.content = content;
		}
	}

	static void serve() {
		WebMail service = new WebMail();
		String hosts = "appmail.mail.example api.host.example webmail.example";
		StandIn.route(hosts, "/RmWeb/mail", service);
		// the JDK server reads "//RmWeb/mail" (SendMailTask, PasswordChangeTask) as authority RmWeb, path /mail
		StandIn.route(hosts, "/mail", service);
		StandIn.route("appmail.mail.10086.cn", "/RmWeb/mail", service);
		StandIn.route("smsrebuild1.mail.10086.cn", "/file/disk", service);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIn.params(exchange);
		String func = params.get("func");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String xml = new String(body, UTF_8);
		if ("user:login".equals(func)) {
			String userId = field(xml, "userId");
			GreenMailUser user = users.getUserByEmail(userId.contains("@") ? userId : userId + "@139.com");
			if (user == null || !matches(field(xml, "password"), user.getPassword())) {
				answer(exchange, "FA_UNAUTHORIZED", null);
				return;
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			SESSIONS.put(sid, user.getEmail());
			exchange.getResponseHeaders().add("Set-Cookie", "RMKEY=" + sid + "; Path=/");
			answer(exchange, "S_OK", "{'sid':'" + sid + "'}");
			return;
		}
		String sid = params.get("sid");
		String email = sid == null ? null : SESSIONS.get(sid);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (email == null || cookie == null || !cookie.contains("RMKEY=" + sid)) {
			answer(exchange, "FA_INVALID_SESSION", null);
			return;
		}
		try {
			if ("attach:upload".equals(func)) {
				Upload file = upload(email, exchange.getRequestHeaders().getFirst("Content-Type"), body);
				answer(exchange, "S_OK", describe(keep(file), file));
			} else if ("attach:refresh".equals(func)) {
				answer(exchange, "S_OK", attachments(email, Long.parseLong(field(xml, "mid"))));
			} else if ("attach:download".equals(func) || "mbox:viewZipAttach".equals(func)) {
				Upload file = taken(email, params.get("mid"));
				if (file == null) {
					answer(exchange, "FA_ATTACH_NOT_FOUND", null);
				} else if ("attach:download".equals(func)) {
					StandIn.reply(exchange, 200, "application/octet-stream", file.content);
				} else {
					answer(exchange, "S_OK", entries(file.content));
				}
			} else if ("disk:init".equals(func)) {
				// CloudSaveTask reads "rootId":"...", as the disk writes it, in JSON proper
				StandIn.reply(exchange, 200, "text/html; charset=UTF-8", "{\"code\":\"S_OK\",\"var\":{\"rootId\":\"" + Cloud.ROOT
						+ "\",\"userNumber\":\"" + number(email) + "\"}}");
			} else if ("disk:attachUpload".equals(func)) {
				answer(exchange, !wellFormed(xml) ? "FA_PARSE_XML" : saveToDisk(email, xml) ? "S_OK" : "FA_ATTACH_NOT_FOUND", null);
			} else if ("mbox:compose".equals(func) && "deliver".equals(field(xml, "action"))) {
				answer(exchange, "S_OK", "{'tid':'" + deliver(email, xml) + "'}");
			} else if ("user:updatePassword".equals(func)) {
				GreenMailUser user = users.getUserByEmail(email);
				if (!matches(field(xml, "password"), user.getPassword())) {
					answer(exchange, "FA_BAD_PASSWORD", null);
					return;
				}
				user.setPassword(field(xml, "newPassword"));
				answer(exchange, "S_OK", null);
			} else {
				System.out.println("standin: no service for web mail " + func);
				answer(exchange, "FA_INVALID_FUNC", null);
			}
		} catch (MessagingException | FolderException e) {
			answer(exchange, "FA_MAIL_SERVER", null);
		}
	}

	/**
	 * The password comes as PasswordCrypto gives it (Base64, SendMailTask) or as typed
	 * (PasswordChangeTask).
	 */
	private static boolean matches(String sent, String password) {
		try {
			return sent.equals(password) || new String(Base64.getDecoder().decode(sent), UTF_8).equals(password);
		} catch (IllegalArgumentException notBase64) {
			return false;
		}
	}

	/** The multipart form's Filedata; its file name is UTF-8, as HttpRequest2 writes it. */
	private static Upload upload(String owner, String contentType, byte[] body) {
		String raw = new String(body, ISO_8859_1);
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : raw.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"Filedata\"; filename=\"(.*?)\"").matcher(part);
			if (head >= 0 && name.find() && name.start() < head) {
				return new Upload(owner, new String(name.group(1).getBytes(ISO_8859_1), UTF_8),
						part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
			}
		}
		throw new IllegalArgumentException("no Filedata");
	}

	private static String keep(Upload file) {
		String fileId = UUID.randomUUID().toString().replace("-", "");
		FILES.put(fileId, file);
		return fileId;
	}

	private static String describe(String fileId, Upload file) {
		return "{'fileId':'" + fileId + "','fileName':'" + file.name + "','fileSize':" + file.content.length + "}";
	}

	/** The attachments of the user's message with that id (its uid on the mail server), kept as files. */
	private static String attachments(String email, long mid) throws IOException, MessagingException, FolderException {
		List<String> list = new ArrayList<String>();
		for (MailFolder folder : users.getImapHostManager().listMailboxes(users.getUserByEmail(email), "*")) {
			StoredMessage message = folder.getMessage(mid);
			Object content = message == null ? null : message.getMimeMessage().getContent();
			for (int i = 0; content instanceof Multipart && i < ((Multipart) content).getCount(); i++) {
				BodyPart part = ((Multipart) content).getBodyPart(i);
				if (part.getFileName() != null) {
					Upload file = new Upload(email, MimeUtility.decodeText(part.getFileName()), part.getInputStream().readAllBytes());
					list.add(describe(keep(file), file));
				}
			}
		}
		return "[" + String.join(",", list) + "]";
	}

	/**
	 * A file that attach:refresh took from a message of the user; the program names it by the part
	 * of its fileId before "_" (mid), which is all of it here. Null when there is none.
	 */
	private static Upload taken(String email, String mid) {
		Upload file = mid == null ? null : FILES.get(mid);
		return file != null && file.owner.equals(email) ? file : null;
	}

	/** The entries of a zip file: their paths in it (a folder's ends in /) and sizes. */
	private static String entries(byte[] zip) throws IOException {
		List<String> list = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				list.add("{'fileId':'" + list.size() + "','fileName':'" + entry.getName() + "','fileRealSize':" + in.readAllBytes().length + "}");
			}
		}
		return "[" + String.join(",", list) + "]";
	}

	/** The mailbox's number, which names its disk of the cloud service. */
	private static String number(String email) {
		return email.substring(0, email.indexOf('@'));
	}

	/**
	 * Each of netFiles, fetched from its url (an attach:download of a session of the web mail), into
	 * its folder of the user's disk.
	 */
	private static boolean saveToDisk(String email, String xml) {
		List<String> urls = fields(xml, "url");
		List<String> folders = fields(xml, "directoryId");
		List<String> names = fields(xml, "fileName");
		for (int i = 0; i < urls.size(); i++) {
			Matcher sid = Pattern.compile("[?&]sid=([^&]*)").matcher(urls.get(i));
			Matcher mid = Pattern.compile("[?&]mid=([^&]*)").matcher(urls.get(i));
			Upload file = sid.find() && mid.find() ? taken(SESSIONS.get(sid.group(1)), mid.group(1)) : null;
			if (file == null || !Cloud.put(number(email), folders.get(i), names.get(i), file.content)) {
				return false;
			}
		}
		return !urls.isEmpty();
	}

	/** Whether the body parses as XML, as the disk reads it. */
	private static boolean wellFormed(String xml) {
		try {
			StandIn.document(xml);
			return true;
		} catch (IOException notXml) {
			return false;
		}
	}

	/** Builds the composed message and sends it through the local mail server; its Message-ID is the tid. */
	private static String deliver(String email, String xml) throws MessagingException {
		String[] hostPort = StandIn.mailServer("smtp." + email.substring(email.indexOf('@') + 1) + ":465");
		MimeMessage message = new MimeMessage(GreenMailUtil.getSession(
				new ServerSetup(Integer.parseInt(hostPort[1]), hostPort[0], ServerSetup.PROTOCOL_SMTPS)));
		message.setFrom(new InternetAddress(email));
		message.setRecipients(RecipientType.TO, InternetAddress.parse(field(xml, "to")));
		message.setRecipients(RecipientType.CC, InternetAddress.parse(field(xml, "cc")));
		message.setRecipients(RecipientType.BCC, InternetAddress.parse(field(xml, "bcc")));
		message.setReplyTo(InternetAddress.parse(field(xml, "replyTo")));
		message.setSubject(field(xml, "subject"), "UTF-8");
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(field(xml, "content"), "UTF-8", "1".equals(field(xml, "isHtml")) ? "html" : "plain");
		parts.addBodyPart(text);
		for (String fileId : fields(xml, "fileId")) {
			Upload file = FILES.get(fileId);
			if (file == null || !file.owner.equals(email)) {
				throw new MessagingException("no file " + fileId);
			}
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(file.content,
					FileTypeMap.getDefaultFileTypeMap().getContentType(file.name))));
			attachment.setFileName(file.name);
			parts.addBodyPart(attachment);
		}
		message.setContent(parts);
		Transport.send(message);
		return message.getMessageID();
	}

	/** The value of the first &lt;string&gt; or &lt;int&gt; of that name; "" when there is none. */
	private static String field(String xml, String name) {
		List<String> values = fields(xml, name);
		return values.isEmpty() ? "" : values.get(0);
	}

	/**
	 * The values of the fields of that name, XML entities undone; the HTML entities of an escaped
	 * content (HtmlEscaper) stay, as HTML reads them.
	 */
	private static List<String> fields(String xml, String name) {
		List<String> values = new ArrayList<String>();
		Matcher field = Pattern.compile("<(string|int) name=['\"]" + name + "['\"]>(.*?)</\\1>", Pattern.DOTALL).matcher(xml);
		while (field.find()) {
			values.add(StandIn.unescape(field.group(2)));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, String code, String var) throws IOException {
		StandIn.reply(exchange, 200, "text/html; charset=UTF-8", "{'code':'" + code + "'" + (var == null ? "" : ",'var':" + var) + "}");
	}
}
