package com.melteza.account.activity;

import static com.melteza.JobsTestSupport.await;
import static com.melteza.JobsTestSupport.awaitStarted;
import static com.melteza.JobsTestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.activity.MessageCompose;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.util.NetworkUtil;

import java.util.concurrent.Callable;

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

import standin.StandIn;

/** Signing in, adding an account and the signature, against a mail server on this machine. */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS, which the mail server on this machine speaks
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountJobsTest {
	private static final String PHONE = "13800138000";
	private static final String SECOND = "li@example.com";
	private GreenMail server;
	private Context context;

	@Before
	public void setUp() {
		server = new GreenMail(new ServerSetup[] { ServerSetupTest.IMAPS.dynamicPort(), ServerSetupTest.SMTPS.dynamicPort() });
		server.start();
		server.setUser(PHONE + "@139.com", PHONE + "@139.com", "secret");
		server.setUser(SECOND, SECOND, "secret2");
		String imaps = "127.0.0.1:" + server.getImaps().getPort();
		String smtps = "127.0.0.1:" + server.getSmtps().getPort();
		// the server names the sign-in and the setup screens build, pointed at this machine
		System.setProperty("melteza.mail.servers", "imap.139.com:993=" + imaps + ";smtp.139.com:465=" + smtps
				+ ";imap.example.com:993=" + imaps + ";smtp.example.com:465=" + smtps);
		StandIn.start();
		context = RuntimeEnvironment.getApplication();
		JobsTestSupport.connectWifi(context);
		// the guide pages were seen for this version
		ContactCache.getInstance();
		ContactCache.getPrefs().edit().putString("version", NetworkUtil.getVersionName(context)).commit();
	}

	@After
	public void tearDown() {
		System.clearProperty("melteza.mail.servers");
		server.stop();
	}

	@Test
	public void aWrongPasswordShowsTheError() {
		AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_name)).setText(PHONE);
		((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
		JobsTestSupport.tap(activity.findViewById(R.id.login));
		final String expected = context.getString(R.string.account_password_wrong);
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
		String[] names = { "", "a b", PHONE + "@139.com" };
		String[] passwords = { "secret", "secret", " " };
		int[] messages = { R.string.input_email, R.string.input_email_format_wrong, R.string.input_password };
		for (int i = 0; i < names.length; i++) {
			name.setText(names[i]);
			password.setText(passwords[i]);
			JobsTestSupport.tap(activity.findViewById(R.id.login));
			assertEquals(context.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	private Account2 savedAccount(String email, int type) {
		AccountManager manager = AccountManager.getInstance(context);
		Account2 account = manager.newAccount(email, "imap");
		account.setAccountType(type);
		account.setStoreUri("imap+ssl://" + email.replace("@", "%40") + ":secret@127.0.0.1:" + server.getImaps().getPort());
		account.setTransportUri("smtp+ssl://" + email.replace("@", "%40") + ":secret:PLAIN@127.0.0.1:" + server.getSmtps().getPort());
		account.applyDefaults();
		account.save(manager, account.getUuid());
		return account;
	}

	@Test
	public void aSecondAccountIsAddedByType() {
		savedAccount(PHONE + "@139.com", 1);
		Intent typeIntent = new Intent(context, AccountTypeActivity.class).putExtra("email", SECOND).putExtra("possword", "secret2");
		AccountTypeActivity types = Robolectric.buildActivity(AccountTypeActivity.class, typeIntent).setup().get();
		types.findViewById(R.id.type_imap).performClick();
		Intent setupIntent = shadowOf(types).getNextStartedActivity();
		OperationSetupActivity setup = Robolectric.buildActivity(OperationSetupActivity.class, setupIntent).setup().get();
		assertEquals("imap.example.com", ((TextView) setup.findViewById(R.id.operation_account_receive_server)).getText().toString());
		JobsTestSupport.tap(setup.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		awaitStarted(setup, AccountSignActivity.class);
		Account2[] accounts = AccountManager.getInstance(context).getAccounts();
		assertEquals(2, accounts.length);
		assertTrue(accounts[0].getEmail().equals(SECOND) || accounts[1].getEmail().equals(SECOND));
	}

	@Test
	public void aSignatureShowsInANewMessage() {
		final Account2 account = savedAccount(SECOND, 0);
		Intent setupIntent = new Intent(context, AccountSetupActivity.class).putExtra("account", account.getUuid());
		AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class, setupIntent).setup().get();
		setup.findViewById(R.id.account_setup_sign).performClick();
		Intent nameIntent = shadowOf(setup).getNextStartedActivity();
		final AccountNameActivity name = Robolectric.buildActivity(AccountNameActivity.class, nameIntent).setup().get();
		((EditText) name.findViewById(R.id.import_text)).setText("李明 敬上");
		JobsTestSupport.tap(name.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return name.isFinishing();
			}
		});
		Account2 stored = AccountManager.getInstance(context).getAccount(account.getUuid());
		assertEquals("李明 敬上", stored.getDescription());

		MessageCompose.actionCompose(setup, stored);
		Activity compose = Robolectric.buildActivity(MessageCompose.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		assertTrue(textOf(compose.getWindow().getDecorView()).contains("李明 敬上"));
	}
}
