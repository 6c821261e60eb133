package com.melteza;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.activity.MessageList;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.account.activity.AccountLoginActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.util.NetworkUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waiting for the program's background work, and the mail servers, accounts and sign-ins that the jobs' tests share. */
public final class JobsTestSupport {
	private JobsTestSupport() {
	}

	/** The singletons of these classes, which outlive a test in this host, start again as in a new process. */
	public static void newProcess(Class<?>... types) throws IllegalAccessException {
		for (Class<?> type : types) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** The device is on wifi, as the sign-in screen asks for a fast network. */
	public static void connectWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A tap on the view. Taps closer than half a second count as one: a person's come further apart. */
	public static void tap(View view) {
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.performClick();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The controller's check of the account's mail, run until the controller says it is done. */
	public static void checkMail(Context context, Account2 account) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		ListenerRegistry.getInstance(context).checkMail(context, account, true, false, new SyncListener() {
			@Override
			public void onDone() {
				done.countDown();
			}
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	/** All the text that the views under this one show, a line each. */
	public static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Waits until the activity starts a screen of the given class, and returns its intent. */
	public static Intent awaitStarted(final Activity activity, final Class<?> screen) {
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * A mail server on this machine, IMAPS and SMTPS, with the 139 mailbox of the number; the
	 * setting melteza.mail.servers points the server names that the program builds at it.
	 * stopMailServer ends both.
	 */
	public static GreenMail startMailServer(String phone, String password) {
		GreenMail server = new GreenMail(new ServerSetup[] { ServerSetupTest.IMAPS.dynamicPort(), ServerSetupTest.SMTPS.dynamicPort() });
		server.start();
		server.setUser(phone + "@139.com", phone + "@139.com", password);
		System.setProperty("melteza.mail.servers", "imap.139.com:993=127.0.0.1:" + server.getImaps().getPort()
				+ ";smtp.139.com:465=127.0.0.1:" + server.getSmtps().getPort());
		return server;
	}

	/** Stops the server of startMailServer and drops the setting that names it. */
	public static void stopMailServer(GreenMail server) {
		System.clearProperty("melteza.mail.servers");
		server.stop();
	}

	/**
	 * A user who signed in before with the given mailbox, which the server gets (IMAP, or POP3 where
	 * it has no IMAP; password secret): the default account is stored and the guide pages were seen
	 * for this version.
	 */
	public static Account2 signedIn(Context context, GreenMail server, String email) {
		server.setUser(email, email, "secret");
		String protocol = server.getImap() != null ? "imap" : "pop3";
		int port = server.getImap() != null ? server.getImap().getPort() : server.getPop3().getPort();
		AccountManager manager = AccountManager.getInstance(context);
		Account2 account = manager.newAccount(email, protocol);
		account.setStoreUri(protocol + "://" + email.replace("@", "%40") + ":secret@127.0.0.1:" + port);
		account.setTransportUri("smtp://" + email.replace("@", "%40") + ":secret:PLAIN@127.0.0.1:" + server.getSmtp().getPort());
		account.applyDefaults();
		account.save(manager, account.getUuid());
		manager.setDefaultAccount(account);
		ContactCache.getInstance();
		ContactCache.getPrefs().edit().putString("version", NetworkUtil.getVersionName(context)).commit();
		return account;
	}

	/** The 139 account of the number (type 1, named by the number) as signedIn gives it, its mailbox NUMBER@139.com. */
	public static Account2 signedIn139(Context context, GreenMail server, String phone) {
		Account2 account = signedIn(context, server, phone + "@139.com");
		account.setAccountType(1);
		account.setLoginName(phone);
		account.save(AccountManager.getInstance(context), account.getUuid());
		return account;
	}

	/** What opens the main screen on one of the account's folders, as the sign-in opens it on the inbox. */
	public static Intent showFolder(Context context, Account2 account, String folder) {
		LocalSearch search = new LocalSearch(folder);
		search.addAllowedFolder(folder);
		search.addAccountUuid(account.getUuid());
		return MessageList.intentDisplaySearch(context, search, true, false, false);
	}

	/** The list, laid out on a screen of 480 by 1600 pixels. */
	public static ListView laidOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	/** The sign-in screen with the name and the password typed, and its button tapped. */
	public static AccountLoginActivity signIn(String name, String password) {
		AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		tap(activity.findViewById(R.id.login));
		return activity;
	}

	/**
	 * The 139 account of the number as the sign-in saves it: account type 1, named by the number,
	 * its mailbox at imap.139.com with the password secret.
	 */
	public static Account2 saved139Account(Context context, String phone) {
		AccountManager manager = AccountManager.getInstance(context);
		Account2 account = manager.newAccount(phone + "@139.com", "imap");
		account.setAccountType(1);
		account.setLoginName(phone);
		account.setStoreUri("imap+ssl://" + phone + "%40139.com:secret@imap.139.com:993");
		account.save(manager, account.getUuid());
		return account;
	}

	/** The program from its launcher, for a user who signed in before: the launcher leads to the inbox. */
	public static MessageList startFromLauncher(Context context) {
		Activity launcher = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// it shows itself for two thirds of a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity signIn = open(awaitStarted(launcher, AccountLoginActivity.class));
		return (MessageList) open(awaitStarted(signIn, MessageList.class));
	}

	/** Starts the screen that the intent names, as Android does. */
	public static Activity open(Intent intent) {
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// a screen that finishes in onCreate gets no onStart and onResume
		if (!controller.create().get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		return controller.get();
	}
}
