/*
 * Holds a string body, with null stored as empty, and encodes it to UTF-8 bytes each time it is
 * read or written.
 */
package cn.cj.pe.mail.mime;

import cn.cj.pe.mail.MailListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text body; it is written as UTF-8.
 */
public class TextBody implements MailListener {
	private final String text;

	public TextBody(String text) {
		// Mapping null to empty means getText and both byte methods never see null.
		this.text = text == null ? "" : text;
	}

	public String getText() { return text; }

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
