package cn.cj.pe.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of a part: text, binary data, a stored file, a multipart or a whole message. The
 * stream is the decoded content; writeTo writes the same bytes.
 */
public interface MailListener {

	InputStream getInputStream() throws MessagingException;

	void writeTo(OutputStream out) throws IOException, MessagingException;
}
