/*
 * Holds one MIME part as a javax.mail InternetHeaders set plus a body object, and answers type,
 * disposition, id and size queries by parsing those headers through AttachmentNameUtils. A missing
 * Content-Type reads as text/plain. Setting a Multipart body rewrites Content-Type, so setBody has
 * to come after any explicit type header. Writing is handed to MimeIO, which builds a javax.mail
 * message from getInternetHeaders and the body. When MimeIO parses a message, it fills the headers
 * through addHeader and assigns the body field directly.
 */
package cn.cj.pe.mail.mime;

import cn.cj.pe.f.store.FileBackedPart;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MailListener;
import cn.cj.pe.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.InternetHeaders;

/**
 * A part with headers and a body. Header values are kept as they appear in a message, that is
 * encoded; the body is decoded content.
 */
public class MimeBodyPart implements MailItem {
	/**
	 * Values are kept as given, and repeated names keep every value; non-ASCII values are turned
	 * into encoded words only when MimeIO writes them out.
	 */
	protected InternetHeaders headers = new InternetHeaders();
	/**
	 * Null until set; MimeIO writes a null body as empty UTF-8 text. MimeIO.read assigns this
	 * field directly rather than through setBody, so a parsed multipart keeps the Content-Type and
	 * boundary it was read with.
	 */
	protected MailListener body;

	public MimeBodyPart() {
	}

	public MimeBodyPart(MailListener body) {
		this(body, null);
	}

	/**
	 * The type header is set before setBody, so a Multipart body's own multipart type replaces it
	 * rather than the reverse.
	 */
	public MimeBodyPart(MailListener body, String mimeType) {
		if (mimeType != null) {
			setHeader("Content-Type", mimeType);
		}
		setBody(body);
	}

	@Override
	public MailListener getBody() { return body; }

	@Override
	public MailListener getContent() { return body; }

	/**
	 * A multipart body also sets the multipart Content-Type of its subtype.
	 */
	@Override
	public void setBody(MailListener body) {
		this.body = body;
		if (body instanceof Multipart) {
			// This replaces the whole Content-Type, parameters included; for example, subtype
			// "alternative" gives "multipart/alternative".
			setHeader("Content-Type", "multipart/" + ((Multipart) body).getSubType());
		}
	}

	@Override
	public void addHeader(String name, String value) { headers.addHeader(name, value); }

	@Override
	public void setHeader(String name, String value) {
		// A null value removes every header of that name instead of storing null.
		if (value == null) headers.removeHeader(name);
		else headers.setHeader(name, value);
	}

	@Override
	public void removeHeader(String name) { headers.removeHeader(name); }

	@Override
	public String[] getHeaders(String name) {
		String[] values = headers.getHeader(name);
		// Callers get an empty array rather than null, so they can loop without a check.
		return values == null ? new String[0] : values;
	}

	/**
	 * The first value of the header, unfolded, or null.
	 */
	public String getFirstHeader(String name) {
		String[] values = headers.getHeader(name);
		return values == null || values.length == 0 ? null : AttachmentNameUtils.unfold(values[0]);
	}

	InternetHeaders getInternetHeaders() { return headers; }

	/** The header lines as they are written, e.g. "Subject: =?UTF-8?B?...?=". */
	public List<String> getHeaderLines() {
		return Collections.list(headers.getAllHeaderLines());
	}

	@Override
	public String getContentType() {
		String type = getFirstHeader("Content-Type");
		// With no header, the MIME default is assumed, and getMimeType and isMimeType inherit it.
		return type == null ? "text/plain" : type;
	}

	@Override
	public String getMimeType() {
		// Keeps only the text before ';' and lowercases it; for example, "Text/HTML;
		// charset=utf-8" gives "text/html".
		return AttachmentNameUtils.getHeaderValue(getContentType()).toLowerCase();
	}

	@Override
	public boolean isMimeType(String mimeType) {
		return AttachmentNameUtils.mimeTypeMatches(getMimeType(), mimeType);
	}

	@Override
	public String getContentDisposition() { return getFirstHeader("Content-Disposition"); }

	@Override
	public String getDisposition() { return getContentDisposition(); }

	@Override
	public String getExtraInfo() { return getContentDisposition(); }

	@Override
	public String getSourceName() { return getContentType(); }

	@Override
	public String getContentID() {
		String id = getFirstHeader("Content-ID");
		// Strips one leading '<' and one trailing '>' after trimming; for example, " <abc@x> "
		// gives "abc@x".
		return id == null ? null : id.trim().replaceAll("^<|>$", "");
	}

	@Override
	public FileBackedPart getAttachment() {
		// Only a body that is itself a FileBackedPart counts; any other body, or none, gives null.
		return body instanceof FileBackedPart ? (FileBackedPart) body : null;
	}

	/**
	 * The size parameter of the Content-Disposition, or 0.
	 */
	public int getSize() {
		String size = AttachmentNameUtils.getParameter(getContentDisposition(), "size");
		try {
			// For example, "attachment; size=2048" gives 2048, while a missing value or one like
			// "2k" gives 0.
			return size == null ? 0 : Integer.parseInt(size.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The part as a javax.mail message, for the protocol providers. */
	public javax.mail.internet.MimeMessage toJavaMail() throws MessagingException {
		try {
			return MimeIO.toJavaMail(this);
		} catch (javax.mail.MessagingException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	/** What the body writes, as a stream. */
	protected static InputStream written(MailListener body) throws MessagingException {
		// The whole output is buffered in memory, and the stream handed back reads that copy.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			body.writeTo(out);
		} catch (IOException e) {
			throw new MessagingException("Cannot write " + body, e);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException, MessagingException {
		// Transfer encoding and multipart boundaries are chosen by javax.mail inside MimeIO.
		MimeIO.write(this, out);
	}
}
