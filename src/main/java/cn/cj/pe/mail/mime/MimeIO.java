/*
 * Bridges the program's MimeBodyPart and Multipart tree with javax.mail in both directions. To
 * write, fill copies each part's headers and body into a javax.mail part, recursing through
 * multiparts, and saveChanges then picks the transfer encodings. To read, parse lets javax.mail
 * parse the stream, and read walks the result, copying headers and building a Multipart, TextBody
 * or BinaryBody for each node. All of this work runs through one shared Session with empty
 * properties. Header values are forced to ASCII on the way out, and javax.mail exceptions are
 * rethrown as the program's MessagingException.
 */
package cn.cj.pe.mail.mime;

import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MailListener;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.IOUtils;

/**
 * Reads and writes parts in MIME form through the javax.mail classes: parsing, transfer encodings
 * and boundaries are theirs.
 */
final class MimeIO {
	/**
	 * Built once with empty properties and used only to construct messages, not to connect
	 * anywhere.
	 */
	static final Session SESSION = Session.getInstance(new Properties());

	private MimeIO() {
	}

	/**
	 * Writes the part with its headers; a message without a Message-ID gets one.
	 */
	static void write(MimeBodyPart part, OutputStream out) throws IOException, MessagingException {
		try {
			javax.mail.internet.MimeMessage jm = toJavaMail(part);
			jm.writeTo(out);
		} catch (javax.mail.MessagingException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	static javax.mail.internet.MimeMessage toJavaMail(MimeBodyPart part) throws javax.mail.MessagingException {
		// Only a Message2 counts as a whole message; any other part gets no generated Message-ID
		// and loses MIME-Version.
		final boolean message = part instanceof Message2;
		javax.mail.internet.MimeMessage jm = new javax.mail.internet.MimeMessage(SESSION) {
			@Override
			protected void updateMessageID() throws javax.mail.MessagingException {
				// saveChanges calls updateMessageID; this override keeps an existing Message-ID
				// and adds none to a plain body part.
				if (message && getHeader("Message-ID") == null) super.updateMessageID();
			}
		};
		fill(jm, part);
		// saveChanges sets the transfer encodings and the generated Content-Type details that
		// writeTo relies on, so it must run after fill.
		jm.saveChanges();
		// A body part written on its own drops the MIME-Version header that saveChanges added.
		if (!message) jm.removeHeader("MIME-Version");
		return jm;
	}

	static void writeMultipart(Multipart multipart, OutputStream out) throws IOException, MessagingException {
		try {
			// saveChanges gives the parts their transfer encodings
			javax.mail.internet.MimeMessage jm = new javax.mail.internet.MimeMessage(SESSION);
			// The multipart is placed in a throwaway message so that saveChanges reaches every
			// child part.
			MimeMultipart jmp = toJavaMultipart(multipart);
			jm.setContent(jmp);
			jm.saveChanges();
			// Only the multipart is written, without the wrapper message's headers; its boundary
			// comes from javax.mail.
			jmp.writeTo(out);
		} catch (javax.mail.MessagingException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	private static MimeMultipart toJavaMultipart(Multipart multipart) throws javax.mail.MessagingException {
		// A multipart with no children still yields a MimeMultipart of that subtype, such as
		// "mixed".
		MimeMultipart jmp = new MimeMultipart(multipart.getSubType());
		for (MailItem child : multipart.parts) {
			javax.mail.internet.MimeBodyPart jc = new javax.mail.internet.MimeBodyPart();
			// Each child is cast to MimeBodyPart because fill needs its InternetHeaders.
			fill(jc, (MimeBodyPart) child);
			jmp.addBodyPart(jc);
		}
		return jmp;
	}

	private static void fill(MimePart jp, MimeBodyPart part) throws javax.mail.MessagingException {
		MailListener body = part.getBody();
		// ownType decides whether the part's own Content-Type header is copied. For multipart and
		// text bodies, the type javax.mail generates, with its boundary or charset, is kept
		// instead.
		boolean ownType = true;
		if (body instanceof Multipart) {
			jp.setContent(toJavaMultipart((Multipart) body));
			ownType = false;
		} else if (body instanceof TextBody) {
			String mime = part.getMimeType();
			// Text always goes out as UTF-8. The subtype comes from the part's type, so
			// "text/html" gives "html", and a non-text type falls back to "plain".
			jp.setText(((TextBody) body).getText(), "UTF-8", mime.startsWith("text/") ? mime.substring(5) : "plain");
			ownType = false;
		} else if (body != null) {
			// Other bodies are streamed through BodySource with the bare MIME type; because
			// ownType stays true, the part's full Content-Type header later replaces it.
			jp.setDataHandler(new DataHandler(new BodySource(body, part.getMimeType())));
		} else {
			// A part with no body is written as empty UTF-8 text.
			jp.setText("", "UTF-8");
		}
		// For each name, the first value replaces whatever setContent or setText wrote, such as a
		// Content-Transfer-Encoding, and later values of the same name are appended.
		Set<String> seen = new HashSet<String>();
		for (Enumeration<Header> e = part.getInternetHeaders().getAllHeaders(); e.hasMoreElements();) {
			Header h = e.nextElement();
			String name = h.getName().toLowerCase();
			if (!ownType && name.equals("content-type")) continue;
			String value = asciiHeader(h.getValue());
			if (seen.add(name)) jp.setHeader(h.getName(), value);
			else jp.addHeader(h.getName(), value);
		}
	}

	/**
	 * Matches =" followed by text and a closing quote, allowing white space after '=', and
	 * captures the quoted text; for example, the value of filename="a b.pdf".
	 */
	private static final Pattern QUOTED_PARAMETER = Pattern.compile("(=\\s*)\"([^\"]*)\"");

	/**
	 * Headers go out in ASCII: quoted parameter values with other characters, such as Chinese
	 * file names, become encoded words, and so does a whole value that still has them.
	 */
	static String asciiHeader(String value) {
		// Pure ASCII values pass through unchanged.
		if (isAscii(value)) return value;
		Matcher m = QUOTED_PARAMETER.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String text = m.group(2);
			// quoteReplacement keeps any '$' or '\' in the text literal, and the quotes stay
			// around the encoded word.
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + "\"" + (isAscii(text) ? text : encode(text)) + "\""));
		}
		m.appendTail(sb);
		// If characters above 127 remain outside quoted parameters, the whole rebuilt value is
		// encoded as one text.
		return isAscii(sb.toString()) ? sb.toString() : encode(sb.toString());
	}

	private static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 127) return false;
		}
		return true;
	}

	private static String encode(String text) {
		try {
			// "B" gives base64 encoded words in UTF-8.
			return MimeUtility.encodeText(text, "UTF-8", "B");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Parses a whole message into the given one: its headers, and the body tree with text parts as
	 * TextBody and the other leaves as BinaryBody.
	 */
	static void parse(MimeMessage target, InputStream in) throws MessagingException {
		try {
			// javax.mail parses the whole stream here; read then copies the result into the
			// target.
			read(target, new javax.mail.internet.MimeMessage(SESSION, in));
		} catch (javax.mail.MessagingException e) {
			throw new MessagingException(e.getMessage(), e);
		} catch (IOException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	private static void read(MimeBodyPart target, Part jp) throws javax.mail.MessagingException, IOException {
		for (Enumeration<Header> e = jp.getAllHeaders(); e.hasMoreElements();) {
			Header h = e.nextElement();
			// addHeader keeps the values as they arrive, still encoded, and keeps repeated
			// headers.
			target.addHeader(h.getName(), h.getValue());
		}
		// getContent is asked only of multipart parts; leaves are read below through their text
		// content or their stream.
		Object content = jp.isMimeType("multipart/*") ? jp.getContent() : null;
		if (content instanceof javax.mail.Multipart) {
			javax.mail.Multipart jmp = (javax.mail.Multipart) content;
			Multipart mp = new Multipart();
			// The subtype comes from the parsed type; for example, "multipart/alternative;
			// boundary=x" gives "alternative".
			mp.setSubType(new ContentType(jmp.getContentType()).getSubType());
			for (int i = 0; i < jmp.getCount(); i++) {
				MimeBodyPart child = new MimeBodyPart();
				read(child, jmp.getBodyPart(i));
				mp.addBodyPart(child);
			}
			// Assigned directly rather than through setBody, so the parsed Content-Type, boundary
			// included, stays as it was read.
			target.body = mp;
		} else if (jp.isMimeType("text/*")) {
			String text;
			try {
				// getContent undoes the transfer encoding and the charset; a charset Java does not
				// know raises UnsupportedEncodingException.
				text = String.valueOf(jp.getContent());
			} catch (UnsupportedEncodingException e) {
				// In that case, the transfer-decoded bytes are read as UTF-8 instead.
				text = new String(readAll(jp.getInputStream()), StandardCharsets.UTF_8);
			}
			target.body = new TextBody(text);
		} else {
			// Any other leaf is held fully in memory as decoded bytes.
			target.body = new BinaryBody(readAll(jp.getInputStream()));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return IOUtils.toByteArray(in);
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}

	/**
	 * A read-only DataSource over a body for DataHandler; getName returns null, so no file name
	 * comes from it.
	 */
	private static final class BodySource implements DataSource {
		private final MailListener body;
		private final String type;

		BodySource(MailListener body, String type) {
			this.body = body;
			this.type = type;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			try {
				// A MessagingException from the body becomes an IOException, the only checked
				// exception getInputStream may throw.
				return body.getInputStream();
			} catch (MessagingException e) {
				throw new IOException(e.getMessage(), e);
			}
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("read only");
		}

		@Override
		public String getContentType() { return type; }

		@Override
		public String getName() { return null; }
	}
}
