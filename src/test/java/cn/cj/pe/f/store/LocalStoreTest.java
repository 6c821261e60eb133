package cn.cj.pe.f.store;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.mail.mime.BinaryBody;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.Multipart;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store: messages, their attachments, flags and threads. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
	private Context context;
	private Account2 account;
	private LocalFolder inbox;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AccountManager manager = AccountManager.getInstance(context);
		account = manager.newAccount("zhang@localhost", "imap");
		account.save(manager, account.getUuid());
		inbox = account.getLocalStore().getFolder("INBOX");
	}

	private static MimeMessage message(String uid, String subject, String messageId) {
		MimeMessage m = new MimeMessage();
		m.setUid(uid);
		m.setSubject(subject);
		m.setFrom(new Address("li@localhost", "李四"));
		m.setSentDate(new Date());
		m.setMimeMessageId(messageId);
		m.setBody(new TextBody("你好 " + subject));
		return m;
	}

	@Test
	public void aMessageIsStoredWithItsTextAndItsAttachmentFile() throws Exception {
		MimeMessage m = message("1", "带附件", "<a@x>");
		Multipart mixed = new Multipart();
		mixed.addBodyPart(new MimeBodyPart(new TextBody("正文内容"), "text/plain"));
		MimeBodyPart image = new MimeBodyPart(new BinaryBody(new byte[] { 1, 2, 3, 4 }), "image/png; name=\"=?UTF-8?B?5Zu+54mHLnBuZw==?=\"");
		image.setHeader("Content-Disposition", "attachment; filename=\"pic.png\"");
		mixed.addBodyPart(image);
		m.setBody(mixed);

		LoadedMessage stored = inbox.storeMessage(m);

		assertEquals(1, stored.getPartCount());
		assertEquals("正文内容", stored.getPreview());
		stored.loadBody();
		AttachmentPart attachment = (AttachmentPart) AttachmentNameUtils.parseMessage(stored).getItem(0);
		assertEquals("图片.png", AttachmentNameUtils.getParameter(attachment.getContentType(), "name"));
		Uri uri = ((FileBackedPart) attachment.getBody()).getUri();
		InputStream in = context.getContentResolver().openInputStream(uri);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, IOUtils.toByteArray(in));
		assertEquals(4, account.getLocalStore().getAttachmentInfo(String.valueOf(attachment.getAttachmentId()), null, null).size);
	}

	@Test
	public void storingAMessageAgainReplacesIt() throws Exception {
		inbox.storeMessage(message("7", "first", "<b@x>"));
		inbox.storeMessage(message("7", "second", "<b@x>"));

		assertEquals(1, inbox.getMessageCount());
		assertEquals("second", inbox.getMessage("7").getSubject());
	}

	@Test
	public void flagsAreKeptInTheStoreAndCountedAsUnread() throws Exception {
		inbox.storeMessage(message("1", "a", "<c@x>"));
		inbox.storeMessage(message("2", "b", "<d@x>"));

		inbox.getMessage("1").setFlag(MessageFlag.SEEN, true);
		inbox.getMessage("2").setFlag(MessageFlag.X_SEND_FAILED, true);

		assertTrue(inbox.getMessage("1").isSet(MessageFlag.SEEN));
		assertTrue(inbox.getMessage("2").isSet(MessageFlag.X_SEND_FAILED));
		assertEquals(1, inbox.getUnreadMessageCount());
	}

	@Test
	public void aReplyJoinsTheThreadOfItsOriginalInTheMessageList() throws Exception {
		inbox.storeMessage(message("1", "plan", "<orig@x>"));
		MimeMessage reply = message("2", "Re: plan", "<reply@x>");
		reply.setHeader("In-Reply-To", "<orig@x>");
		inbox.storeMessage(reply);
		inbox.storeMessage(message("3", "other", "<other@x>"));

		Uri threaded = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages/threaded");
		Cursor c = context.getContentResolver().query(threaded, new String[] { "subject", "thread_count", "name" }, "name = ?", new String[] { "INBOX" }, "date DESC");

		assertEquals(2, c.getCount());
		int total = 0;
		while (c.moveToNext()) total += c.getInt(1);
		assertEquals(3, total);
		c.close();
	}
}
