package com.melteza.protect.activity;

import static com.melteza.JobsTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.activity.MessageList;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.account.activity.SettingsJobsTest;
import com.melteza.managers.GuideOverlayManager;
import com.melteza.protect.AppLockManager;
import com.melteza.protect.view.LockPatternView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Setting the app-lock pattern in the settings, then being asked for it on the next start. */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

	/** Draws a pattern through the given dots (row * 3 + column) with the finger. */
	private static void draw(LockPatternView view, int... dots) {
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			float x = cell * (dots[i] % 3 + 0.5f);
			float y = cell * (dots[i] / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
			if (i == dots.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	/** The half second after which the pad is cleared for the next try. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private GreenMail server;

	@Before
	public void setUp() {
		server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
		server.start();
		StandIn.start();
		// a new start shows no guide over the inbox (the host keeps the classes of earlier tests)
		GuideOverlayManager.shown = false;
		JobsTestSupport.connectWifi(RuntimeEnvironment.getApplication());
		JobsTestSupport.signedIn(RuntimeEnvironment.getApplication(), server, "zhang@localhost");
	}

	@After
	public void tearDown() {
		// the lock outlives a test in this host
		AppLockManager.clearPassword();
		server.stop();
	}

	/** The back key on the inbox: settings go back to the list, then two presses leave the program. */
	private static void leave(MessageList inbox) {
		for (int i = 0; i < 3; i++) {
			inbox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	@Test
	public void aPatternSetInTheSettingsIsAskedOnTheNextStart() {
		Application app = RuntimeEnvironment.getApplication();
		MessageList inbox = JobsTestSupport.startFromLauncher(app);
		View settings = SettingsJobsTest.openSettings(inbox);
		JobsTestSupport.tap(settings.findViewById(R.id.password_protect));
		PasswordActivity setting = (PasswordActivity) JobsTestSupport.open(awaitStarted(inbox, PasswordActivity.class));
		LockPatternView pad = (LockPatternView) setting.findViewById(R.id.lpv_lock);
		// three dots are too few
		draw(pad, 0, 1, 2);
		settle();
		assertFalse(AppLockManager.getInstance().hasPassword());
		draw(pad, 0, 1, 2, 5);
		settle();
		draw(pad, 0, 1, 2, 5);
		settle();
		assertEquals(setting.getString(R.string.hjl_protect_set_success), ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());

		leave(inbox);
		MessageList again = JobsTestSupport.startFromLauncher(app);
		CheckPasswordActivity check = (CheckPasswordActivity) JobsTestSupport.open(awaitStarted(again, CheckPasswordActivity.class));
		LockPatternView lock = (LockPatternView) check.findViewById(R.id.lpv_lock);
		TextView hint = (TextView) check.findViewById(R.id.text1);
		draw(lock, 0, 3, 6, 7);
		assertEquals(check.getString(R.string.hjl_protect_psw_error), hint.getText().toString());
		settle();
		assertFalse(check.isFinishing());
		draw(lock, 0, 1, 2, 5);
		// the inbox under it is shown
		assertTrue(check.isFinishing());
		assertFalse(again.isFinishing());
	}

	/** Types the mail password on the screen and sends it. */
	private static void submit(EmailModifyActivity screen, String password) {
		((EditText) screen.findViewById(R.id.text)).setText(password);
		JobsTestSupport.tap(screen.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
	}

	@Test
	// the JDK's own TLS, which the mail server on this machine speaks
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void aForgottenPatternIsClearedWithTheMailPasswordOnly() {
		// the mail server that the contacts service asks, on this machine
		GreenMail server = JobsTestSupport.startMailServer("13800138000", "secret");
		try {
			StandIn.start();
			Application app = RuntimeEnvironment.getApplication();
			JobsTestSupport.saved139Account(app, "13800138000");
			AppLockManager.getInstance().savePattern(AppLockManager.decodePattern("[0, 1, 2, 5]"));

			CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class).setup().get();
			TextView forgotten = (TextView) check.findViewById(R.id.text);
			assertEquals(app.getString(R.string.hjl_protect_psw_auth), forgotten.getText().toString());
			forgotten.performClick();
			final EmailModifyActivity modify = Robolectric.buildActivity(EmailModifyActivity.class,
					shadowOf(check).getNextStartedActivity()).setup().get();
			submit(modify, "wrong");
			JobsTestSupport.await(() -> app.getString(R.string.hjl_protect_email_psw_error).equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(AppLockManager.getInstance().hasPassword());
			submit(modify, "secret");
			JobsTestSupport.await(() -> modify.isFinishing());
			assertFalse(AppLockManager.getInstance().hasPassword());
		} finally {
			JobsTestSupport.stopMailServer(server);
		}
	}
}
