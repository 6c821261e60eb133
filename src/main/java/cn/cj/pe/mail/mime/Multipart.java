package cn.cj.pe.mail.mime;

import cn.cj.pe.mail.MailFolder;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A multipart body of a subtype such as mixed, alternative or related; the boundary is chosen
 * when it is written.
 */
public class Multipart extends MailFolder {
	private String subType = "mixed";

	public String getSubType() { return subType; }

	public void setSubType(String subType) { this.subType = subType; }

	public void addBodyPart(MailItem part) { addPart(part); }

	@Override
	public InputStream getInputStream() throws MessagingException {
		return MimeBodyPart.written(this);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException, MessagingException {
		MimeIO.writeMultipart(this, out);
	}
}
