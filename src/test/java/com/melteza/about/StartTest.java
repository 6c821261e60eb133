package com.melteza.about;

import static com.melteza.JobsTestSupport.await;
import static com.melteza.JobsTestSupport.awaitStarted;
import static com.melteza.JobsTestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.cj.pe.activity.MessageList;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.melteza.JobsTestSupport;
import com.melteza.account.activity.AccountLoginActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.StatisticsReporter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/**
 * The start: the program in its host (Robolectric) as a person starts it, the manifest's
 * application and its launcher, the guide pages of a first start, the sign-in with the mailbox of
 * a mail server that runs on this machine (GreenMail), and the inbox. It prints each screen it
 * reached. README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS, which the mail server on this machine speaks
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {
	/** The mailbox to try: sign in with 13800138000 and secret. */
	static final String PHONE = "13800138000";
	static final String PASSWORD = "secret";
	private GreenMail server;

	@Before
	public void setUp() {
		// the server names that the sign-in builds, pointed at this machine
		server = JobsTestSupport.startMailServer(PHONE, PASSWORD);
		StandIn.start();
	}

	@After
	public void tearDown() {
		JobsTestSupport.stopMailServer(server);
	}

	@Test
	public void theLauncherLeadsThroughSignInToTheInbox() throws IllegalAccessException {
		GreenMailUtil.sendTextEmail(PHONE + "@139.com", "li@example.com", "欢迎使用", "你好！", server.getSmtps().getServerSetup());
		Application application = RuntimeEnvironment.getApplication();
		report("application", application);
		JobsTestSupport.connectWifi(application);
		// a first start: no version seen yet (the preferences outlive a test in this host)
		ContactCache.getInstance();
		ContactCache.getPrefs().edit().remove("version").remove("versionInstall").commit();
		JobsTestSupport.newProcess(StatisticsReporter.class);

		Activity launcher = open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the guide pages come before the sign-in, whose screen finishes in onCreate
		Activity firstSignIn = open(awaitStarted(launcher, AccountLoginActivity.class));
		assertTrue(launcher.isFinishing());
		SplashActivity guide = (SplashActivity) open(awaitStarted(firstSignIn, SplashActivity.class));
		assertTrue(firstSignIn.isFinishing());
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());
		guide.pageViews.get(3).findViewById(R.id.start).performClick();
		// the guide is shown once a version
		Activity signIn = open(awaitStarted(guide, AccountLoginActivity.class));
		assertEquals(null, shadowOf(signIn).getNextStartedActivity());

		((EditText) signIn.findViewById(R.id.login_name)).setText(PHONE);
		((EditText) signIn.findViewById(R.id.login_password)).setText(PASSWORD);
		JobsTestSupport.tap(signIn.findViewById(R.id.login));
		final Activity inbox = open(awaitStarted(signIn, MessageList.class));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return textOf(inbox.getWindow().getDecorView()).contains("欢迎使用");
			}
		});
		report("showing", inbox.findViewById(R.id.message_list));
		assertEquals(inbox, M9.mainActivity);
		Account2 account = AccountManager.getInstance(application).getDefaultAccount();
		assertEquals(PHONE + "@139.com", account.getEmail());
		assertEquals(1, account.getAccountType());
		// a first start reports the install to the statistics service, over TLS
		final String install = "stats.example/peStatistics/clientInterface/install";
		await(() -> StandIn.secure(install) != null);
		assertEquals(Boolean.TRUE, StandIn.secure(install));
	}

	/** Starts the screen that the intent names, as Android does, and says which it is. */
	private static Activity open(Intent intent) {
		Activity activity = JobsTestSupport.open(intent);
		report("reached", activity);
		return activity;
	}

	private static void report(String what, Object thing) {
		String text = thing instanceof View ? textOf((View) thing).trim().replace('\n', ' ') : thing.getClass().getName();
		System.out.println("start: " + what + " " + text);
	}
}
