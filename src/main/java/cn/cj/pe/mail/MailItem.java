package cn.cj.pe.mail;

import cn.cj.pe.f.store.FileBackedPart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A MIME part: headers and a body. Messages, body parts and attachments are parts.
 */
public interface MailItem {

	MailListener getBody();

	/** Same as getBody. */
	MailListener getContent();

	void setBody(MailListener body) throws MessagingException;

	void addHeader(String name, String value);

	void setHeader(String name, String value);

	void removeHeader(String name);

	/** All values of the header, never null. */
	String[] getHeaders(String name);

	/** The whole Content-Type header; text/plain when there is none. */
	String getContentType();

	/** The type alone, lower case, e.g. "image/png". */
	String getMimeType();

	String getContentDisposition();

	/** Same as getContentDisposition; attachments keep their id, uuid and size there. */
	String getDisposition();

	/** Same as getContentDisposition: the id and uuid parameters of a forwarded attachment. */
	String getExtraInfo();

	/** The Content-Type header, whose name parameter is the attachment's original name. */
	String getSourceName();

	/** The Content-ID without its angle brackets, or null. */
	String getContentID();

	/** The stored file of an attachment, or null when its body is not a stored file. */
	FileBackedPart getAttachment();

	boolean isMimeType(String mimeType);

	void writeTo(OutputStream out) throws IOException, MessagingException;
}
