package cn.cj.pe.mail;

import static org.junit.Assert.*;

import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.mail.mime.BinaryBody;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.Multipart;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.recipient.Account2;

import com.melteza.account.util.AccountSetup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages in MIME form, header parameters and server URIs. */
@RunWith(RobolectricTestRunner.class)
public class MimeAndUriTest {

	@Test
	public void aMessageReadsBackAsItWasWritten() throws Exception {
		MimeMessage m = new MimeMessage();
		m.setSubject("季度报告 Q3");
		m.setFrom(new Address("zhang@localhost", "张三"));
		m.setRecipients(RecipientType.CC, new Address[] { new Address("li@localhost"), new Address("wang@localhost", "王五") });
		Multipart mixed = new Multipart();
		mixed.addBodyPart(new MimeBodyPart(new TextBody("见附件"), "text/plain"));
		MimeBodyPart file = new MimeBodyPart(new BinaryBody(new byte[] { 9, 8, 7 }), "application/pdf; name=\"报告.pdf\"");
		mixed.addBodyPart(file);
		m.setBody(mixed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		m.writeTo(out);
		MimeMessage read = new MimeMessage(new ByteArrayInputStream(out.toByteArray()));

		assertEquals("季度报告 Q3", read.getSubject());
		assertEquals("张三", read.getFrom()[0].getPersonal());
		assertEquals(2, read.getRecipients(RecipientType.CC).length);
		assertEquals("王五", read.getRecipients(RecipientType.CC)[1].getPersonal());
		MailFolder body = (MailFolder) read.getBody();
		assertEquals("见附件", ((TextBody) body.getItem(0).getBody()).getText());
		assertEquals("报告.pdf", AttachmentNameUtils.getParameter(body.getItem(1).getContentType(), "name"));
		assertArrayEquals(new byte[] { 9, 8, 7 }, IOUtils.toByteArray(body.getItem(1).getBody().getInputStream()));
	}

	@Test
	public void headerParametersAreUnquotedAndDecoded() {
		assertEquals("a; b.txt", AttachmentNameUtils.getParameter("attachment; filename=\"a; b.txt\"; size=12", "filename"));
		assertEquals("12", AttachmentNameUtils.getParameter("attachment;\r\n filename=x; size=12", "SIZE"));
		assertEquals("中文.doc", AttachmentNameUtils.getParameter("attachment; filename*=UTF-8''%E4%B8%AD%E6%96%87.doc", "filename"));
		assertEquals("attachment", AttachmentNameUtils.getParameter("attachment; size=1", null));
		assertNull(AttachmentNameUtils.getParameter("inline", "filename"));
	}

	@Test
	public void storeUrisCarryProtocolSecurityAndEscapedCredentials() {
		ServerSettings s = StoreUri.decode("imap+ssl+://zhang%2540139.com:p%253Aw%2540rd@imap.139.com:993");
		assertEquals("IMAP", s.type);
		assertEquals(ConnectionSecurity.SSL_TLS_REQUIRED, s.connectionSecurity);
		assertEquals("zhang@139.com", s.username);
		assertEquals("p:w@rd", s.password);
		// the URIs that sign-in builds for a new account give back its address and password
		Account2 account = AccountSetup.getInstance().createAccount(RuntimeEnvironment.getApplication(), "zhang@example.com", "p:w@rd +1", false, 0);
		ServerSettings sent = TransportUri.decode(account.getTransportUri());
		assertEquals("zhang@example.com", sent.username);
		assertEquals("p:w@rd +1", sent.password);
		assertEquals("zhang@example.com", StoreUri.decode(account.getStoreUri()).username);
		assertEquals(s.password, StoreUri.decode(StoreUri.encode(s)).password);
		assertEquals(110, StoreUri.decode("pop3://u:p@pop.example.com").port);
		ServerSettings smtp = TransportUri.decode(TransportUri.encode(new ServerSettings("SMTP", "smtp.example.com", 465,
				ConnectionSecurity.SSL_TLS_OPTIONAL, "LOGIN", "u", "p", null)));
		assertEquals("LOGIN", smtp.authenticationType);
		assertEquals(ConnectionSecurity.SSL_TLS_OPTIONAL, smtp.connectionSecurity);
		assertEquals("smtp+ssl://u:p:LOGIN@smtp.example.com:465", TransportUri.encode(smtp));
	}
}
