package com.melteza.cloud;

import static com.melteza.JobsTestSupport.laidOut;
import static com.melteza.JobsTestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.cj.pe.activity.MessageList;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.provider.AttachmentProvider;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.view.M9PullToRefreshListView;
import cn.cj.pe.view.M9PullToRefreshSwipeListView;
import cn.cj.recipient.Account2;
import cn.cj.recipient.R;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.icegreen.greenmail.user.GreenMailUser;
import com.huawei.mcs.base.config.McsConfig;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.CalendarManager;
import com.melteza.menu.item.MenuItem2;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;
import standin.WebMail;

/** The cloud tab of the main screen, against the cloud service of the stand-in. */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS, which the stand-in and the mail server on this machine speak
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudJobsTest {
	private static final String PHONE = "13800138000";
	/** What the stand-in holds for this number. */
	private static final File DISK = new File("stubs/server/cloud/" + PHONE);
	private GreenMail server;
	private Context context;
	private Account2 account;

	@Before
	public void setUp() throws Exception {
		server = new GreenMail(new ServerSetup[] { ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort() });
		server.start();
		StandIn.start();
		WebMail.users = server.getManagers().getUserManager();
		context = RuntimeEnvironment.getApplication();
		JobsTestSupport.connectWifi(context);
		ContactCache.createTables(context);
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		Robolectric.setupContentProvider(AttachmentProvider.class, AttachmentProvider.AUTHORITY);
		account = JobsTestSupport.signedIn139(context, server, PHONE);
		// the host keeps the classes loaded between tests: no root folder read yet, and no contacts
		// password (that of an earlier test's number, which the single sign-on's token request would send)
		JobsTestSupport.newProcess(CloudManager.class, CalendarManager.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the screens' posted work, their delayed work too, until the condition holds, for at most 20 seconds. */
	private static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The main screen on the account's inbox, once it has signed in to the cloud, as it does at its start. */
	private MessageList openInbox(Account2 account) {
		MessageList screen = Robolectric.buildActivity(MessageList.class,
				JobsTestSupport.showFolder(context, account, account.getInboxFolderName())).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return CloudManager.isLoggedIn();
			}
		});
		return screen;
	}

	/** The side menu's 网盘 tapped on the main screen. */
	private View openCloudTab(MessageList screen) {
		ListView menu = (ListView) screen.findViewById(R.id.menu_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuItem2) menu.getAdapter().getItem(i)).order == R.id.menu_could_disk) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return screen.cloudDiskFragment.getView();
	}

	private static ListView list(View tab) {
		return laidOut(((M9PullToRefreshListView) tab.findViewById(R.id.cloud_listview)).getRefreshableView());
	}

	/** A finger drags the list down from its top and lets go, as to refresh it. */
	private static void pullDown(View pull) {
		long now = SystemClock.uptimeMillis();
		for (int[] motion : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, motion[0], 100, motion[1], 0));
		}
	}

	/** Taps the row that shows this name, and returns it. */
	private static View tapRow(View tab, String name) {
		ListView list = list(tab);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).startsWith(name + "\n")) {
				list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Waits until the tab's list shows these names and its progress is gone. A list that doesn't is
	 * pulled down to refresh every few seconds, as a person would.
	 */
	private static void awaitNames(final View tab, final String... names) {
		final M9PullToRefreshListView pull = (M9PullToRefreshListView) tab.findViewById(R.id.cloud_listview);
		final long[] pulled = { System.currentTimeMillis() };
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = list(tab).getAdapter();
				String shown = "";
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					shown += textOf(adapter.getView(i, null, list(tab)));
				}
				boolean all = !tab.findViewById(R.id.bar).isShown();
				for (String name : names) {
					all &= shown.contains(name);
				}
				if (!all && !pull.isRefreshing() && System.currentTimeMillis() - pulled[0] > 3000) {
					pullDown(pull);
					pulled[0] = System.currentTimeMillis();
				}
				return all;
			}
		});
	}

	/** The tab's own sign-in with the password that the phone keeps: the event that its listener hears, and the operation's result. */
	private Object[] signInWithThePassword() {
		final Object[] seen = new Object[2];
		CloudManager.getInstance().login(context, new McloudAuthListener() {
			public int onMcloudAuthEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param,
					McloudAuthNode node) {
				seen[1] = operation.result();
				seen[0] = event;
				return 0;
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return seen[0] != null;
			}
		});
		return seen;
	}

	/** The account's inbox, with the attachment service that it starts running, and the message of the subject opened until it shows the attachment. */
	private MessageList openMessage(Account2 of, final String subject, final String attachment) {
		final MessageList screen = openInbox(of);
		// the system runs the attachment service that the main screen started
		Robolectric.buildService(AttachmentService.class, Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()).create();
		final ListView mails = ((M9PullToRefreshSwipeListView) screen.messageListFragment.getView()
				.findViewById(R.id.message_list)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				laidOut(mails);
				for (int i = 0; i < mails.getChildCount(); i++) {
					if (textOf(mails.getChildAt(i)).contains(subject)) {
						JobsTestSupport.tap(mails.getChildAt(i).findViewById(R.id.chip_wrapper));
						return true;
					}
				}
				return false;
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return textOf(screen.getWindow().getDecorView()).contains(attachment);
			}
		});
		return screen;
	}

	@Test
	public void theTabsOwnSignInRefusesAWrongPasswordAndWithTheRightOneGetsTheServiceAddress() {
		// signed in within the day: the start does not sign in again, the tab does
		context.getSharedPreferences("CloudManager", Context.MODE_PRIVATE).edit()
				.putLong("LastTokenTime", System.currentTimeMillis()).commit();
		McloudSdk.getInstance().set("user_token", "");
		// the mailbox's password was changed on the mail server: the one the phone keeps is refused
		GreenMailUser mailbox = server.getManagers().getUserManager().getUserByEmail(PHONE + "@139.com");
		mailbox.setPassword("changed");
		Object[] refused = signInWithThePassword();
		assertEquals(McloudEvent.error, refused[0]);
		assertEquals("200059505", ((McloudResult) refused[1]).serverCode);
		assertEquals("password not valid", ((McloudResult) refused[1]).mcloudDesc);

		mailbox.setPassword("secret");
		assertEquals(McloudEvent.success, signInWithThePassword()[0]);
		assertTrue(CloudManager.isLoggedIn());
		assertEquals("http://auth.storage.example/", McloudSdk.getInstance().get("addr_rif"));
	}

	@Test
	public void theTabListsTheDiskOpensAFolderAndDownloadsAFile() throws Exception {
		final View tab = openCloudTab(openInbox(account));
		awaitNames(tab, "资料", "合同.txt", "报价单.txt");
		// the size of the disk, 2048 MB on the stand-in
		await(new Callable<Boolean>() {
			public Boolean call() {
				return textOf(tab.findViewById(R.id.cloud_size)).contains("总容量：2.15 GB");
			}
		});

		// a file's row opens its actions; 下载 fetches it to the phone's storage
		JobsTestSupport.tap(tapRow(tab, "合同.txt").findViewById(R.id.cloud_down_or_open));
		final File target = new File(AttachmentStorage.getInstance(context).getDirectory(), "合同.txt");
		final byte[] held = Files.readAllBytes(new File(DISK, "合同.txt").toPath());
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return target.exists() && Arrays.equals(held, Files.readAllBytes(target.toPath()));
			}
		});

		tapRow(tab, "资料");
		awaitNames(tab, "说明.txt");
	}

	@Test
	public void anAttachmentSavedToTheCloudFromAMessageShowsInTheTab() throws Exception {
		// a second mailbox, whose attachments go to the cloud of the 139 account
		final Account2 second = JobsTestSupport.signedIn(context, server, "li@localhost");
		GreenMailUtil.sendAttachmentEmail("li@localhost", "wang@localhost", "报价", "见附件", "单价十元".getBytes("UTF-8"),
				"text/plain", "quote.txt", "报价", server.getSmtp().getServerSetup());
		JobsTestSupport.checkMail(context, second);
		// the message opened, its attachment fetched, then the attachment's 存彩云
		final MessageList screen = openMessage(second, "报价", "quote.txt");
		final View attachment = screen.findViewById(R.id.attachment_layout);
		attachment.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				AttachmentPart part = (AttachmentPart) ((View) attachment.getParent()).getTag();
				return AttachmentUtils.isAttachmentDownloaded(second.getUuid(), String.valueOf(part.getId()), "quote.txt");
			}
		});
		JobsTestSupport.tap(((View) attachment.getParent()).findViewById(R.id.attachment_more_btn));
		ShadowDialog.getLatestDialog().findViewById(R.id.archived_cloud).performClick();

		// back on the list, the menu's 网盘 lists it
		screen.onBackPressed();
		awaitNames(openCloudTab(screen), "quote.txt", "合同.txt");
	}

	@Test
	public void twoAttachmentsOfA139MessageSavedToTheCloudShowInTheTabWithTheirBytes() throws Exception {
		// the web mail of a 139 account takes them from the message on the mail server
		String[][] files = { { "价目表.txt", "单价十元" }, { "Q&A.txt", "交货期三周" } };
		MimeMessage mail = new MimeMessage(GreenMailUtil.getSession(server.getSmtp().getServerSetup()));
		mail.setRecipients(RecipientType.TO, account.getEmail());
		mail.setSubject("报价", "UTF-8");
		MimeMultipart parts = new MimeMultipart();
		for (String[] file : files) {
			MimeBodyPart part = new MimeBodyPart();
			part.setDataHandler(new DataHandler(new ByteArrayDataSource(file[1].getBytes("UTF-8"), "text/plain")));
			part.setFileName(file[0]);
			part.setDisposition(MimeBodyPart.ATTACHMENT);
			parts.addBodyPart(part);
		}
		mail.setContent(parts);
		GreenMailUtil.sendMimeMessage(mail);
		JobsTestSupport.checkMail(context, account);
		// the message opened, each attachment's 存到彩云
		final MessageList screen = openMessage(account, "报价", "Q&A.txt");
		ViewGroup attachments = (ViewGroup) screen.findViewById(R.id.attachments);
		for (int i = 0; i < attachments.getChildCount(); i++) {
			JobsTestSupport.tap(attachments.getChildAt(i).findViewById(R.id.attachment_more_btn));
			ShadowDialog.getLatestDialog().findViewById(R.id.archived_cloud).performClick();
		}

		// the menu's 网盘 lists both, and each downloads with the bytes it had; the tab keeps a
		// folder's list for a minute (the cloud SDK's cache), which the test doesn't wait out
		McloudConfig.setInt(McsConfig.HICLOUD_SYNCCACHETIMEOUT, 0);
		try {
			screen.onBackPressed();
			View tab = openCloudTab(screen);
			awaitNames(tab, "价目表.txt", "Q&A.txt", "合同.txt");
			for (final String[] file : files) {
				JobsTestSupport.tap(tapRow(tab, file[0]).findViewById(R.id.cloud_down_or_open));
				final File target = new File(AttachmentStorage.getInstance(context).getDirectory(), file[0]);
				await(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return target.exists() && new String(Files.readAllBytes(target.toPath()), "UTF-8").equals(file[1]);
					}
				});
			}
		} finally {
			McloudConfig.setInt(McsConfig.HICLOUD_SYNCCACHETIMEOUT, McsConfig.HICLOUD_SYNCCACHETIMEOUT_DEF);
		}
	}
}
