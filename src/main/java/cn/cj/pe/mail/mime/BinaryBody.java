package cn.cj.pe.mail.mime;

import cn.cj.pe.mail.MailListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoded binary content held in memory, as read from a message until the local store saves it.
 */
public class BinaryBody implements MailListener {
	private final byte[] data;

	public BinaryBody(byte[] data) {
		this.data = data;
	}

	public int getSize() { return data.length; }

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(data);
	}
}
