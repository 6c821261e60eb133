/*
 * Drives the account screens end to end against a GreenMail server with IMAPS and SMTPS on dynamic
 * ports. setUp starts the server and registers two mailboxes. It routes the host names the app
 * builds to those ports through the melteza.mail.servers system property, starts StandIn, gives
 * WebMail GreenMail's user manager, connects Wi-Fi and records the guide pages as seen. Each test
 * either signs in through the real screen (signIn) or writes an account directly (savedAccount,
 * signedIn), opens screens with Robolectric, and then waits with await for the server, the local
 * store, toasts, dialogs or StandIn records. tearDown clears the property and stops the server, so
 * each test gets a new one.
 */
package com.melteza.account.activity;

import static com.melteza.JobsTestSupport.await;
import static com.melteza.JobsTestSupport.awaitStarted;
import static com.melteza.JobsTestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.activity.MessageList;
import cn.cj.pe.bind.AccountBinder;
import cn.cj.pe.bind.BindCallback;
import cn.cj.pe.bind.MigRegisterTask;
import cn.cj.pe.mail.Message2;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.about.FeedBackActivity;
import com.melteza.about.PublicWebView;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.AliasCallback;
import com.melteza.account.util.AliasService;
import com.melteza.account.util.ContactSyncListener;
import com.melteza.account.util.ContactSyncService;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.filepicker.FilePickerParcelObject;
import com.melteza.http.HttpRequest2;
import com.melteza.managers.TempManager;
import com.melteza.util.NetworkUtil;
import com.melteza.view.ContactAddView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Settings;
import standin.StandIn;
import standin.WebMail;

/**
 * Signing in, adding an account and the signature, against a mail server on this machine; what
 * the 139 account does through the operator's web mail (sending, feedback, a new password).
 */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS, which the mail server on this machine speaks
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountJobsTest {
	private static final String PHONE = "13800138000";
	/**
	 * A second mailbox at example.com, whose server names setUp maps to the same local ports as
	 * the 139 ones.
	 */
	private static final String SECOND = "li@example.com";
	/**
	 * Created and started in each setUp and stopped in tearDown.
	 */
	private GreenMail server;
	/**
	 * The Robolectric application, used for strings, account lookups and the cache directory.
	 */
	private Context context;

	@Before
	public void setUp() {
		// Dynamic ports let GreenMail pick free ones; only IMAPS and SMTPS run, which is why
		// savedAccount builds imap+ssl and smtp+ssl URIs.
		server = new GreenMail(new ServerSetup[] { ServerSetupTest.IMAPS.dynamicPort(), ServerSetupTest.SMTPS.dynamicPort() });
		server.start();
		// GreenMail's setUser takes email, login and password, so the 139 mailbox logs in with its
		// full address and "secret".
		server.setUser(PHONE + "@139.com", PHONE + "@139.com", "secret");
		server.setUser(SECOND, SECOND, "secret2");
		String imaps = "127.0.0.1:" + server.getImaps().getPort();
		// The property is a semicolon-separated list of host:port=address entries, so
		// imap.139.com:993 and imap.example.com:993 both land on the one local IMAPS port, and the
		// two smtp names on SMTPS.
		String smtps = "127.0.0.1:" + server.getSmtps().getPort();
		// the server names the sign-in and the setup screens build, pointed at this machine
		System.setProperty("melteza.mail.servers", "imap.139.com:993=" + imaps + ";smtp.139.com:465=" + smtps
				+ ";imap.example.com:993=" + imaps + ";smtp.example.com:465=" + smtps);
		StandIn.start();
		// WebMail gets the same user manager that thePasswordIsChangedOnTheMailServer later reads
		// the new password from.
		WebMail.users = server.getManagers().getUserManager();
		context = RuntimeEnvironment.getApplication();
		// Marks a Wi-Fi connection on the application before any screen opens.
		JobsTestSupport.connectWifi(context);
		// the guide pages were seen for this version
		ContactCache.getInstance();
		// Storing the current version name under "version" keeps the guide pages out of the way;
		// StartTest removes this key to get them. getInstance is called first, before getPrefs.
		ContactCache.getPrefs().edit().putString("version", NetworkUtil.getVersionName(context)).commit();
	}

	@After
	public void tearDown() {
		// Cleared so the mapping does not carry over to other test classes in the same JVM.
		System.clearProperty("melteza.mail.servers");
		server.stop();
	}

	@Test
	public void aWrongPasswordShowsTheError() {
		// The form passes "wrong" on, so the failure comes back as a dialog rather than a form
		// toast.
		JobsTestSupport.signIn(PHONE, "wrong");
		final String expected = context.getString(R.string.account_password_wrong);
		// The callable returns false while there is no dialog yet or the dialog has no
		// dialog_message view, so await keeps polling until the error text and the empty account
		// list both hold.
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message);
				// and the account that failed is not kept
				return message != null && expected.equals(message.getText().toString())
						&& AccountManager.getInstance(context).getAccounts().length == 0;
			}
		});
	}

	@Test
	public void theSignInFormIsCheckedBeforeAnyConnection() {
		AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.login_name);
		EditText password = (EditText) activity.findViewById(R.id.login_password);
		// Read index by index: an empty name gives input_email, "a b" gives
		// input_email_format_wrong, and a valid address with a one-space password gives
		// input_password, so a blank password counts as missing.
		String[] names = { "", "a b", PHONE + "@139.com" };
		String[] passwords = { "secret", "secret", " " };
		int[] messages = { R.string.input_email, R.string.input_email_format_wrong, R.string.input_password };
		for (int i = 0; i < names.length; i++) {
			name.setText(names[i]);
			password.setText(passwords[i]);
			JobsTestSupport.tap(activity.findViewById(R.id.login));
			// Checked right after each tap, since getTextOfLatestToast only gives the most recent
			// toast.
			assertEquals(context.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// No dialog at all means none of the three attempts got as far as a sign-in, whose failure
		// shows a dialog as in aWrongPasswordShowsTheError.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/** 注册 on the sign-in screen: a file that its page offers opens at its own address, an encoded space kept. */
	@Test
	public void aFileOfferedOnTheRegisterPageOpensAtItsAddress() {
		AccountLoginActivity signIn = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		JobsTestSupport.tap(signIn.findViewById(R.id.register));
		final WebView page = (WebView) JobsTestSupport.open(awaitStarted(signIn, PublicWebView.class)).findViewById(R.id.webview);
		// The listener may be set after setup returns, so the test waits until it exists before
		// calling it.
		await(() -> shadowOf(page).getDownloadListener() != null);
		// what a tap on the page's link does, which the host's web view leaves to its engine
		String file = "http://pushemail.example/download_wap/PushEmail%20Setup.apk";
		// Called directly with the URL, an empty user agent and content disposition, the APK mime
		// type and a length of 1024.
		shadowOf(page).getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 1024);
		// The started activity's data must equal the URL exactly, so the %20 must come through
		// without being decoded to a space.
		assertEquals(file, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
	}

	/** 忘记密码 on the sign-in screen: the reset page opens at its link, the encoded return address in it kept. */
	@Test
	public void theForgottenPasswordPageOpensAtItsLink() {
		AccountLoginActivity signIn = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		JobsTestSupport.tap(signIn.findViewById(R.id.forget_password));
		// The reset intent carries the page address in its "url" extra; the web view must load
		// that exact string, encoding included.
		Intent reset = awaitStarted(signIn, PublicWebView.class);
		final WebView page = (WebView) JobsTestSupport.open(reset).findViewById(R.id.webview);
		// The load can come after setup, so the last loaded URL is polled until set.
		await(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(reset.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
	}

	private Account2 savedAccount(String email, int type) {
		AccountManager manager = AccountManager.getInstance(context);
		Account2 account = manager.newAccount(email, "imap");
		account.setAccountType(type);
		account.setStoreUri("imap+ssl://" + email.replace("@", "%40") + ":secret@127.0.0.1:" + server.getImaps().getPort());
		account.setTransportUri("smtp+ssl://" + email.replace("@", "%40") + ":secret:PLAIN@127.0.0.1:" + server.getSmtps().getPort());
		account.applyDefaults();
		// Saved after applyDefaults under its own uuid, so getAccount(uuid) and getAccounts find
		// it later.
		account.save(manager, account.getUuid());
		return account;
	}

	@Test
	public void aSecondAccountIsAddedByType() {
		savedAccount(PHONE + "@139.com", 1);
		// AccountTypeActivity is started with SECOND's address and password as the extras "email"
		// and "possword".
		Intent typeIntent = new Intent(context, AccountTypeActivity.class).putExtra("email", SECOND).putExtra("possword", "secret2");
		AccountTypeActivity types = Robolectric.buildActivity(AccountTypeActivity.class, typeIntent).setup().get();
		// Choosing IMAP starts the setup screen; its intent is taken from the shadow and built by
		// Robolectric, since nothing launches it in this host.
		types.findViewById(R.id.type_imap).performClick();
		Intent setupIntent = shadowOf(types).getNextStartedActivity();
		OperationSetupActivity setup = Robolectric.buildActivity(OperationSetupActivity.class, setupIntent).setup().get();
		// The receive server shown follows SECOND's domain, and setUp maps imap.example.com to the
		// local IMAPS port.
		assertEquals("imap.example.com", ((TextView) setup.findViewById(R.id.operation_account_receive_server)).getText().toString());
		JobsTestSupport.tap(setup.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		// The signature screen starting is the sign that setup finished; the count of 2 then
		// includes the 139 account saved on the first line.
		awaitStarted(setup, AccountSignActivity.class);
		Account2[] accounts = AccountManager.getInstance(context).getAccounts();
		assertEquals(2, accounts.length);
		// getAccounts order is not asserted, so either slot may hold SECOND.
		assertTrue(accounts[0].getEmail().equals(SECOND) || accounts[1].getEmail().equals(SECOND));
	}

	@Test
	public void aSignatureShowsInANewMessage() {
		// SECOND saved with type 0, without any sign-in.
		final Account2 account = savedAccount(SECOND, 0);
		Intent setupIntent = new Intent(context, AccountSetupActivity.class).putExtra("account", account.getUuid());
		AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class, setupIntent).setup().get();
		setup.findViewById(R.id.account_setup_sign).performClick();
		// The sign row starts AccountNameActivity; its intent comes back through the shadow and is
		// replayed.
		Intent nameIntent = shadowOf(setup).getNextStartedActivity();
		final AccountNameActivity name = Robolectric.buildActivity(AccountNameActivity.class, nameIntent).setup().get();
		((EditText) name.findViewById(R.id.import_text)).setText("李明 敬上");
		JobsTestSupport.tap(name.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		// Saving finishes the name screen, so waiting on isFinishing covers a save that completes
		// later.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return name.isFinishing();
			}
		});
		// Read back by uuid: the typed text is stored as the account's description.
		Account2 stored = AccountManager.getInstance(context).getAccount(account.getUuid());
		assertEquals("李明 敬上", stored.getDescription());

		// actionCompose starts MessageCompose from setup; the started intent is then built into a
		// real activity whose text must include the description.
		MessageCompose.actionCompose(setup, stored);
		Activity compose = Robolectric.buildActivity(MessageCompose.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		assertTrue(textOf(compose.getWindow().getDecorView()).contains("李明 敬上"));
	}

	/** Signs in with the 139 mailbox on the sign-in screen and returns the inbox it opens. */
	private Activity signIn() {
		// Uses the real sign-in screen with the right password, then builds the MessageList it
		// started.
		AccountLoginActivity activity = JobsTestSupport.signIn(PHONE, "secret");
		return Robolectric.buildActivity(MessageList.class, awaitStarted(activity, MessageList.class)).setup().get();
	}

	/** The first message that reached the mail server, once one has. */
	private MimeMessage received() {
		// Waits for the first delivery and returns index 0; later deliveries in the same test are
		// not looked at.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getReceivedMessages().length > 0;
			}
		});
		return server.getReceivedMessages()[0];
	}

	/**
	 * Lists subjects from the account's local store, not the server, in the order
	 * getMessages(null) returns them.
	 */
	private static List<String> subjects(Account2 account, String folder) throws Exception {
		List<String> subjects = new ArrayList<String>();
		for (Message2 message : account.getLocalStore().getFolder(folder).getMessages(null)) {
			subjects.add(message.getSubject());
		}
		return subjects;
	}

	@Test
	public void a139MessageGoesOutThroughTheWebMailWithItsAttachments() throws Exception {
		Activity inbox = signIn();
		final Account2 account = AccountManager.getInstance(context).getDefaultAccount();
		// Set before compose opens, so the body check below expects the signature after the typed
		// text.
		account.setSignature("李明 敬上");
		JobsTestSupport.tap(inbox.findViewById(R.id.message_list_compose));
		MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, awaitStarted(inbox, MessageCompose.class)).setup().get();
		((ContactAddView) compose.findViewById(R.id.compose_to)).setText("wang@example.com,zhao@example.com");
		((EditText) compose.findViewById(R.id.compose_subject)).setText("会议材料");
		((EditText) compose.findViewById(R.id.compose_body)).getText().insert(0, "请查收附件");
		// Two UTF-8 files in the cache directory, picked by name below.
		Files.write(new File(context.getCacheDir(), "议程.txt").toPath(), "九点签到".getBytes("UTF-8"));
		Files.write(new File(context.getCacheDir(), "名单.txt").toPath(), "张三 李四".getBytes("UTF-8"));
		compose.findViewById(R.id.attach_display_file).performClick();
		// The file picker is not run: its request intent is answered with RESULT_OK and a
		// FilePickerParcelObject holding the cache path with a trailing slash, both names and a
		// count of 2.
		shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(FilePickerParcelObject.class.getCanonicalName(), new FilePickerParcelObject(
						context.getCacheDir() + "/", new ArrayList<String>(Arrays.asList("议程.txt", "名单.txt")), 2)));
		compose.findViewById(R.id.compose_send).performClick();

		MimeMessage received = received();
		assertEquals(PHONE + "@139.com", received.getFrom()[0].toString());
		// InternetAddress.toString joins the TO addresses with ", ", so both typed recipients must
		// arrive in typed order.
		assertEquals("wang@example.com, zhao@example.com", InternetAddress.toString(received.getRecipients(RecipientType.TO)));
		assertEquals("会议材料", received.getSubject());
		Multipart parts = (Multipart) received.getContent();
		// (?s) lets . match newlines, so text and signature may sit on different lines as long as
		// the signature follows the body.
		assertTrue(parts.getBodyPart(0).getContent().toString().matches("(?s)请查收附件.*李明 敬上.*"));
		// Attachments sit at parts 1 and 2, after the text part, in the order the picker returned
		// them.
		assertEquals("议程.txt", parts.getBodyPart(1).getFileName());
		assertEquals("九点签到", IOUtils.toString(parts.getBodyPart(1).getInputStream(), "UTF-8"));
		assertEquals("名单.txt", parts.getBodyPart(2).getFileName());
		assertEquals("张三 李四", IOUtils.toString(parts.getBodyPart(2).getInputStream(), "UTF-8"));
		// The sent copy reaches the local folder 已发送 after sending, so it is polled.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return subjects(account, "已发送").contains("会议材料");
			}
		});
	}

	@Test
	public void feedbackArrivesAsMail() throws Exception {
		// A signed-in account is in place before the feedback screen opens.
		signIn();
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.text)).setText("建议");
		((EditText) feedback.findViewById(R.id.body)).setText("希望能按时间排序");
		JobsTestSupport.tap(feedback.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});

		// The success toast is read only after the screen finished, so it cannot be an earlier
		// one.
		assertEquals(context.getString(R.string.hjl_feedback_success), ShadowToast.getTextOfLatestToast());
		MimeMessage received = received();
		// Feedback goes to one fixed address; the subject begins with the typed title and the
		// first part holds the typed text.
		assertEquals("feedback@mail.example", received.getRecipients(RecipientType.TO)[0].toString());
		assertTrue(received.getSubject().startsWith("建议"));
		assertTrue(((Multipart) received.getContent()).getBodyPart(0).getContent().toString().contains("希望能按时间排序"));
	}

	/** Types the old password and the new one twice, and submits them. */
	private static void submit(UpdatePasswordActivity screen, String old) {
		((EditText) screen.findViewById(R.id.password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText("secret3");
		((EditText) screen.findViewById(R.id.new_password_confirm)).setText("secret3");
		// Both new-password fields get "secret3", so only the old password decides the outcome.
		JobsTestSupport.tap(screen.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
	}

	@Test
	public void thePasswordIsChangedOnTheMailServer() throws Exception {
		signIn();
		Account2 account = AccountManager.getInstance(context).getDefaultAccount();
		final UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class,
				new Intent(context, UpdatePasswordActivity.class).putExtra("account", account.getUuid())).setup().get();
		// A wrong old password first: old_password_error must show in a dialog while the screen
		// stays open for the second try.
		submit(screen, "wrong");
		final String wrong = context.getString(R.string.old_password_error);
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message);
				return message != null && wrong.equals(message.getText().toString());
			}
		});
		submit(screen, "secret");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});

		// GreenMail's user now holds secret3, so the change reached the server's user manager.
		assertEquals("secret3", server.getManagers().getUserManager().getUserByEmail(PHONE + "@139.com").getPassword());
		// the next mail check signs in with the new password
		GreenMailUtil.sendTextEmail(PHONE + "@139.com", "li@example.com", "新密码", "你好", server.getSmtps().getServerSetup());
		// checkMail fetches with the account's stored settings; finding 新密码 locally shows that the
		// account was updated to the new password too.
		JobsTestSupport.checkMail(context, account);
		assertTrue(subjects(account, "INBOX").contains("新密码"));
	}

	/** The 139 account of PHONE as the sign-in leaves it: the default account, named by its login name. */
	private Account2 signedIn() {
		// The state a sign-in leaves, without the screens: type 1, login name PHONE and default
		// account; the second save stores the login name.
		Account2 account = savedAccount(PHONE + "@139.com", 1);
		account.setLoginName(PHONE);
		account.save(AccountManager.getInstance(context), account.getUuid());
		AccountManager.getInstance(context).setDefaultAccount(account);
		return account;
	}

	@Test
	public void signingInFetchesTheUsersNameAliasNoticeAndDevicePassword() throws Exception {
		String phone = "13700137000";
		// A separate mailbox with password secret3 for this test.
		server.setUser(phone + "@139.com", phone + "@139.com", "secret3");
		// what the user set on another device: the display name and an alias
		final CountDownLatch set = new CountDownLatch(2);
		ContactSyncService.getInstance().uploadContactInfo(phone, "secret3", "Li Ming", new ContactSyncListener() {
			public void onSuccess(String result) {
				set.countDown();
			}

			public void onFailure() {
			}
		});
		AliasService.getInstance().setAlias(phone, "secret3", "liming37", new AliasCallback() {
			public void onSuccess(String result) {
				set.countDown();
			}

			public void onFailure() {
			}

			public void onQueryResult(String alias) {
			}
		});
		assertTrue(set.await(10, TimeUnit.SECONDS));

		// For this user the sign-in ends on the signature screen, and the sender name is already
		// set when it starts.
		awaitStarted(JobsTestSupport.signIn(phone, "secret3"), AccountSignActivity.class);
		final Account2 account = AccountManager.getInstance(context).getDefaultAccount();
		assertEquals("Li Ming", account.getSenderName());
		// Alias, SMS notice flag and device password can arrive later than the name, so they are
		// polled together.
		await(() -> "liming37".equals(account.getAlias()) && M9.isNotifySms()
				&& !TempManager.getInstance().getValidatePsd(phone).isEmpty());
	}

	@Test
	public void aSignatureIsBackedUpUnderTheLoginNameWhereTheSignInFindsIt() {
		Account2 account = signedIn();
		// The intent carries the action "account_description" and the account's uuid.
		Intent intent = new Intent(context, AccountNameActivity.class).setAction("account_description").putExtra("account", account.getUuid());
		final AccountNameActivity name = Robolectric.buildActivity(AccountNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.import_text)).setText("Li Ming, Beijing");
		JobsTestSupport.tap(name.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		await(() -> name.isFinishing());
		assertEquals(context.getString(R.string.up_load_success), ShadowToast.getTextOfLatestToast());
		// The backup the app builds must equal what StandIn's Settings holds under the login name
		// PHONE, not under the address.
		assertEquals(AccountSetup.getAccountBackup(context), Settings.of(PHONE));

		final Boolean[] found = new Boolean[1];
		// found stays null until a callback runs, so await waits for either outcome and the assert
		// then requires success.
		new AccountBinder(new BindCallback() {
			public void onSuccess() {
				found[0] = true;
			}

			public void onFailure() {
				found[0] = false;
			}
		}, account).start();
		await(() -> found[0] != null);
		assertTrue(found[0]);
	}

	@Test
	public void theSignatureScreenBacksUpTheSettingsAndLeadsToTheMailCheckSetting() {
		Account2 account = signedIn();
		Intent intent = new Intent(context, AccountSignActivity.class).putExtra("account", account.getUuid());
		AccountSignActivity sign = Robolectric.buildActivity(AccountSignActivity.class, intent).setup().get();
		((EditText) sign.findViewById(R.id.account_sign)).setText("Li Ming, sent from my phone");
		JobsTestSupport.tap(sign.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		// Read after the tap, and the upload may finish later, so the await polls until Settings
		// under PHONE matches it.
		final String backup = AccountSetup.getAccountBackup(context);
		await(() -> backup.equals(Settings.of(PHONE)));
		final NewEmailRmindActivity next = Robolectric.buildActivity(NewEmailRmindActivity.class, awaitStarted(sign, NewEmailRmindActivity.class)).setup().get();
		// The reminder screen must stay open after setup for the choice below.
		assertFalse(next.isFinishing());
		// a chosen interval is backed up too, over TLS as the other setting screens send theirs
		next.listView.performItemClick(null, 1, 1);
		JobsTestSupport.tap(next.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		await(() -> next.isFinishing());
		assertEquals(Boolean.TRUE, StandIn.secure("www.stats-server.example/peStatistics/clientInterface/user/settings/save"));
	}

	@Test
	public void anAddedMailboxIsSavedAtThePushGatewayUnderTheLoginNameAndRemovedOnLogout() {
		signedIn();
		// Fills the device password for PHONE that TempManager returns, which the Basic auth below
		// needs.
		new MigRegisterTask(PHONE).start();
		await(() -> !TempManager.getInstance().getValidatePsd(PHONE).isEmpty());
		Account2 second = savedAccount(SECOND, 0);
		// Registers the second mailbox; the list is then polled until its body contains SECOND.
		AccountSetup.getInstance().runInBackground(context, second);
		// The header value is "Basic " followed by NetworkUtil.basicAuth of PHONE and the device
		// password.
		String login = "Basic " + NetworkUtil.basicAuth(PHONE, TempManager.getInstance().getValidatePsd(PHONE));
		await(() -> HttpRequest2.get("http://push.example:8090/p/extmail/direct/list").authorization(login).body().contains(SECOND));
		// Logging out of the second account must drop it from the same list.
		AccountSetupActivity.startLogoutThread(Robolectric.buildActivity(AccountSetupActivity.class,
				new Intent(context, AccountSetupActivity.class).putExtra("account", second.getUuid())).setup().get());
		await(() -> !HttpRequest2.get("http://push.example:8090/p/extmail/direct/list").authorization(login).body().contains(SECOND));
	}

	@Test
	public void theMailCheckSettingIsUploaded() {
		Account2 account = signedIn();
		// This screen takes the address in its "account" extra, where the other screens here take
		// a uuid.
		Intent intent = new Intent(context, IPPushSettingActivity.class).putExtra("account", account.getEmail());
		final IPPushSettingActivity push = Robolectric.buildActivity(IPPushSettingActivity.class, intent).setup().get();
		// Selects the five_min row through its setting_selected child before saving.
		push.findViewById(R.id.five_min).findViewById(R.id.setting_selected).performClick();
		JobsTestSupport.tap(push.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		await(() -> push.isFinishing());
		assertEquals(context.getString(R.string.up_load_success), ShadowToast.getTextOfLatestToast());
	}

	/** A second mailbox of the same user name: its mail check setting is saved to it, not to the first. */
	@Test
	public void theMailCheckSettingGoesToItsOwnMailbox() {
		Account2 first = signedIn();
		// Same user part as the first account, at another domain.
		Account2 second = savedAccount(PHONE + "@example.com", 0);
		// Taken before the change, so the last assert shows the first account untouched.
		int before = first.getAutomaticCheckIntervalMinutes();
		Intent intent = new Intent(context, AccountSetupActivity.class).putExtra("account", second.getUuid());
		AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class, intent).setup().get();
		JobsTestSupport.tap(setup.findViewById(R.id.new_email_remind));
		final NewEmailRmindActivity remind = Robolectric.buildActivity(NewEmailRmindActivity.class, awaitStarted(setup, NewEmailRmindActivity.class)).setup().get();
		remind.listView.performItemClick(null, 1, 1);
		JobsTestSupport.tap(remind.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		await(() -> remind.isFinishing());
		// Position 1 is the 5-minute interval, stored on the account that was opened.
		assertEquals(5, second.getAutomaticCheckIntervalMinutes());
		assertEquals(before, first.getAutomaticCheckIntervalMinutes());
	}
}
