package cn.cj.pe.sync;

import static com.melteza.JobsTestSupport.checkMail;
import static org.junit.Assert.*;

import android.content.Context;

import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.search.MatchOperator;
import cn.cj.pe.search.SearchField;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.StatisticsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controller's jobs against a mail server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {
	private static final String USER = "zhang@localhost";
	private GreenMail server;
	private Context context;
	private ListenerRegistry controller;

	@Before
	public void setUp() {
		server = new GreenMail(new ServerSetup[] { loopback(ServerSetupTest.SMTP), loopback(ServerSetupTest.IMAP), loopback(ServerSetupTest.POP3) });
		server.start();
		server.setUser(USER, USER, "secret");
		context = RuntimeEnvironment.getApplication();
		controller = ListenerRegistry.getInstance(context);
	}

	private static ServerSetup loopback(ServerSetup setup) {
		return setup.createCopy("127.0.0.1").dynamicPort();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** An account of this machine's server, saved as the program saves one. */
	private Account2 account(String protocol, int port) {
		AccountManager manager = AccountManager.getInstance(context);
		Account2 account = manager.newAccount(USER, protocol);
		account.setStoreUri(protocol + "://zhang%40localhost:secret@127.0.0.1:" + port);
		account.setTransportUri("smtp://zhang%40localhost:secret:PLAIN@127.0.0.1:" + server.getSmtp().getPort());
		account.applyDefaults();
		account.save(manager, account.getUuid());
		return account;
	}

	private void deliver(String subject, String body) {
		GreenMailUtil.sendTextEmail(USER, "li@localhost", subject, body, server.getSmtp().getServerSetup());
	}

	private static List<String> subjects(Message2[] messages) {
		List<String> subjects = new ArrayList<String>();
		for (Message2 m : messages) subjects.add(m.getSubject());
		java.util.Collections.sort(subjects);
		return subjects;
	}

	private LocalFolder local(Account2 account, String name) throws Exception {
		LocalFolder folder = account.getLocalStore().getFolder(name);
		folder.open(0);
		return folder;
	}

	@Test
	public void checkingAnImapAccountStoresItsNewMailInTheInbox() throws Exception {
		deliver("Invoice 7", "Please pay");
		deliver("会议通知", "明天开会");
		Account2 account = account("imap", server.getImap().getPort());

		checkMail(context, account);

		assertEquals(Arrays.asList("Invoice 7", "会议通知"), subjects(local(account, "INBOX").getMessages(null)));
		// fetching them left them unread on the server
		Store store = imapClient();
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals(2, inbox.getUnreadMessageCount());
		store.close();
	}

	@Test
	public void checkingAPop3AccountStoresItsNewMailInTheInbox() throws Exception {
		deliver("Pop hello", "Body");
		Account2 account = account("pop3", server.getPop3().getPort());

		checkMail(context, account);

		Message2[] messages = local(account, "INBOX").getMessages(null);
		assertEquals(Arrays.asList("Pop hello"), subjects(messages));
	}

	@Test
	public void aMessageIsSentOverSmtpAndFiledAsSent() throws Exception {
		Account2 account = account("imap", server.getImap().getPort());
		MimeMessage message = new MimeMessage();
		message.setFrom(new Address(USER, "张三"));
		message.setRecipients(RecipientType.TO, new Address[] { new Address("wang@localhost") });
		message.setSubject("周报");
		message.setBody(new TextBody("本周完成了三件事"));
		final CountDownLatch sent = new CountDownLatch(1);
		controller.addListener(new SyncListener() {
			@Override
			public void onAccountFinished(Account2 a) {
				sent.countDown();
			}
		});

		controller.sendMessage(account, message, true);

		assertTrue(sent.await(30, TimeUnit.SECONDS));
		assertTrue(server.waitForIncomingEmail(5000, 1));
		assertEquals("周报", server.getReceivedMessages()[0].getSubject());
		assertEquals(Arrays.asList("周报"), subjects(local(account, account.getSentFolderName()).getMessages(null)));
		assertEquals(0, local(account, account.getOutboxFolderName()).getMessages(null).length);
	}

	private Store imapClient() throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", server.getImap().getPort(), USER, "secret");
		return store;
	}

	private static void eventually(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("condition not reached");
			Thread.sleep(100);
		}
	}

	private javax.mail.Message onServer(Store store, String folder, String subject) throws Exception {
		Folder f = store.getFolder(folder);
		if (!f.exists()) return null;
		f.open(Folder.READ_ONLY);
		for (javax.mail.Message m : f.getMessages()) {
			try {
				if (subject.equals(m.getSubject())) return m;
			} catch (javax.mail.MessagingException e) {
				// expunged by the app's connection after this one listed the folder: not there any more
			}
		}
		return null;
	}

	private Message2 bySubject(LocalFolder folder, String subject) throws Exception {
		for (Message2 m : folder.getMessages(null)) {
			if (subject.equals(m.getSubject())) return m;
		}
		return null;
	}

	@Test
	public void flagsReadStateMovesAndDeletesHereAndOnTheServer() throws Exception {
		deliver("flag me", "1");
		deliver("move me", "2");
		deliver("delete me", "3");
		final Account2 account = account("imap", server.getImap().getPort());
		checkMail(context, account);
		final LocalFolder inbox = local(account, "INBOX");
		final Store store = imapClient();

		Message2 flagged = bySubject(inbox, "flag me");
		controller.setFlag(account, "INBOX", new Message2[] { flagged }, MessageFlag.FLAGGED, true);
		controller.setFlag(account, "INBOX", new Message2[] { flagged }, MessageFlag.SEEN, true);
		controller.moveMessage(account, "INBOX", bySubject(inbox, "move me"), "Archive");
		controller.deleteMessages(Arrays.asList(bySubject(inbox, "delete me")));

		eventually(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				javax.mail.Message m = onServer(store, "INBOX", "flag me");
				return m.isSet(Flags.Flag.FLAGGED) && m.isSet(Flags.Flag.SEEN) && onServer(store, "Archive", "move me") != null
						&& onServer(store, account.getTrashFolderName(), "delete me") != null && onServer(store, "INBOX", "delete me") == null;
			}
		});
		Message2 local = bySubject(inbox, "flag me");
		assertTrue(local.isSet(MessageFlag.FLAGGED));
		assertTrue(local.isSet(MessageFlag.SEEN));
		assertEquals(Arrays.asList("flag me"), subjects(inbox.getMessages(null)));
		assertEquals(Arrays.asList("move me"), subjects(local(account, "Archive").getMessages(null)));
		assertEquals(Arrays.asList("delete me"), subjects(local(account, account.getTrashFolderName()).getMessages(null)));
		assertNull(onServer(store, "INBOX", "move me"));
		store.close();
	}

	@Test
	public void searchFindsStoredMessagesBySubject() throws Exception {
		deliver("Invoice March", "a");
		deliver("Lunch", "b");
		Account2 account = account("imap", server.getImap().getPort());
		checkMail(context, account);
		LocalSearch search = new LocalSearch("invoices");
		search.addAccount(account.getUuid());
		search.addCondition(SearchField.SUBJECT, "invoice", MatchOperator.CONTAINS);
		final List<Message2> found = new ArrayList<Message2>();

		controller.searchLocalMessages(search, new SyncListener() {
			@Override
			public void onMessagesLoaded(List<Message2> messages) {
				found.addAll(messages);
			}
		});

		assertEquals(Arrays.asList("Invoice March"), subjects(found.toArray(new Message2[0])));
	}

	@Test
	public void theNextCheckDropsMessagesGoneFromTheServerAndTakesItsFlags() throws Exception {
		deliver("keep", "1");
		deliver("gone", "2");
		Account2 account = account("imap", server.getImap().getPort());
		checkMail(context, account);
		Store store = imapClient();
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_WRITE);
		for (javax.mail.Message m : inbox.getMessages()) {
			if (m.getSubject().equals("gone")) m.setFlag(Flags.Flag.DELETED, true);
			else m.setFlag(Flags.Flag.SEEN, true);
		}
		inbox.close(true);
		store.close();

		checkMail(context, account);

		Message2[] local = local(account, "INBOX").getMessages(null);
		assertEquals(Arrays.asList("keep"), subjects(local));
		assertTrue(local[0].isSet(MessageFlag.SEEN));
	}

	@Test
	public void deletingFromAPop3AccountRemovesTheMessageFromTheServer() throws Exception {
		deliver("old news", "1");
		deliver("fresh", "2");
		Account2 account = account("pop3", server.getPop3().getPort());
		checkMail(context, account);
		final LocalFolder inbox = local(account, "INBOX");

		controller.deleteMessages(Arrays.asList(bySubject(inbox, "old news")));

		eventually(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Store store = imapClient();
				boolean gone = onServer(store, "INBOX", "old news") == null;
				store.close();
				return gone;
			}
		});
		assertEquals(Arrays.asList("fresh"), subjects(inbox.getMessages(null)));
	}

	@Test
	public void aMessageThatCannotBeSentStaysInTheOutboxMarkedFailed() throws Exception {
		Account2 account = account("imap", server.getImap().getPort());
		account.setTransportUri("smtp://zhang%40localhost:secret:PLAIN@127.0.0.1:1");
		MimeMessage message = new MimeMessage();
		message.setRecipients(RecipientType.TO, new Address[] { new Address("wang@localhost") });
		message.setSubject("unsent");
		final CountDownLatch failed = new CountDownLatch(1);
		controller.addListener(new SyncListener() {
			@Override
			public void onAccountFailed(Account2 a) {
				failed.countDown();
			}
		});

		controller.sendMessage(account, message, true);

		assertTrue(failed.await(30, TimeUnit.SECONDS));
		// under the name the message list opens the outbox by
		final LocalFolder outbox = local(account, "K9MAIL_INTERNAL_OUTBOX");
		eventually(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return outbox.getMessages(null)[0].isSet(MessageFlag.X_SEND_FAILED);
			}
		});
		assertEquals(1, outbox.getMessages(null).length);
	}

	@Test
	public void aRefusedLoginFailsTheCheckWithTheServersReason() throws Exception {
		deliver("secret stuff", "1");
		Account2 account = account("imap", server.getImap().getPort());
		account.setStoreUri("imap://zhang%40localhost:wrong@127.0.0.1:" + server.getImap().getPort());
		List<String> failures = failures();

		checkMail(context, account);

		assertEquals(1, failures.size());
		assertTrue(failures.get(0), failures.get(0).startsWith("INBOX: ") && failures.get(0).toLowerCase().contains("login"));
		assertEquals(0, local(account, "INBOX").getMessages(null).length);
		// the password dialog and the next sign-in see that the stored password is refused
		assertTrue(AccountManager.getInstance(context).getAccount(account.getUuid()).isPasswordModified());
	}

	/** A scheduled check in a new process, before any screen opened: the inbox comes in without a failure. */
	@Test
	public void aCheckBeforeAnyScreenOpenedEndsWithoutAFailure() throws Exception {
		deliver("Invoice 7", "Please pay");
		Account2 account = account("imap", server.getImap().getPort());
		// an earlier run loaded the web contacts; nothing in this process has reported statistics yet
		ContactCache.getInstance();
		ContactCache.setFirstLoadWebContacts(false);
		JobsTestSupport.newProcess(StatisticsReporter.class);
		List<String> failures = failures();

		checkMail(context, account);

		assertEquals(new ArrayList<String>(), failures);
		assertEquals(Arrays.asList("Invoice 7"), subjects(local(account, "INBOX").getMessages(null)));
	}

	/** The folders' failures that the controller reports from now on, as "folder: message". */
	private List<String> failures() {
		final List<String> failures = new ArrayList<String>();
		controller.addListener(new SyncListener() {
			@Override
			public void onFolderFailed(Account2 a, String folder, String message) {
				failures.add(folder + ": " + message);
			}
		});
		return failures;
	}
}
