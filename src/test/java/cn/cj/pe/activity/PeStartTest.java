/*
 * Tests the launch path under Robolectric. Without an account the splash screen hands on to the
 * welcome screen and closes; with an account that has an enabled app password it hands on to the
 * password check, which rejects a wrong code with a toast and, on the right one, opens the mail
 * list and closes. The second test prints, through report, the class of the application and of
 * each screen it reaches. PeTests.reset runs after each test.
 */
package cn.cj.pe.activity;

import static cn.cj.pe.PeTests.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;

import cn.cj.pe.PeApplication;
import cn.cj.pe.PeTests;
import cn.cj.pe.activity.setup.PePasswordCheckActivity;
import cn.cj.recipient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountFactory;
import unnamed.AccountFlags;
import unnamed.AccountUtils;

/**
 * The earlier version's start: its application and splash screen, the app password and the mail
 * list. The second test prints each screen it reached. README, "The earlier version's start".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeApplication.class, shadows = PeTests.NoSandboxScreens.class)
public class PeStartTest {
    @After
    public void tearDown() throws Exception {
        PeTests.reset();
    }

    @Test
    public void splashWithoutAccountLeadsToWelcome() {
        PeSplashActivity splash = Robolectric.buildActivity(PeSplashActivity.class).setup().get();
        // Runs the splash screen's posted work, which starts the next screen.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(PeWelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithProtectedAccountLeadsToThePasswordAndOnToTheMail() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The same id, -1L, is passed to saveAccount and to both AccountFlags calls.
        AccountUtils.saveAccount(cr, -1L, AccountFactory.create(USER, "secret", "imap"), 2);
        // The password 1234 is the code typed later to pass the check.
        AccountFlags.setPassword(cr, -1L, "1234");
        AccountFlags.setPasswordEnabled(cr, -1L, true);
        // not the first start: the app's permissions were granted then
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        report("application", RuntimeEnvironment.getApplication());
        PeSplashActivity splash = Robolectric.buildActivity(PeSplashActivity.class).setup().get();
        report("reached", splash);
        // signing in, then a second's pause, then the sync (the account's server does not answer)
        Intent verify = waitForStart(splash);
        assertEquals(PePasswordCheckActivity.class.getName(), verify.getComponent().getClassName());

        PePasswordCheckActivity check = Robolectric.buildActivity(PePasswordCheckActivity.class, verify).setup().get();
        report("reached", check);
        // A wrong code shows the pe_psw_wrong toast and leaves the check screen open.
        type(check, R.id.psw_password_input, "9999");
        check.findViewById(R.id.psw_action_button).performClick();
        assertEquals(check.getString(R.string.pe_psw_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        type(check, R.id.psw_password_input, "1234");
        check.findViewById(R.id.psw_action_button).performClick();
        // The right code hands on to the mail list and closes the check screen.
        Intent mail = Shadows.shadowOf(check).getNextStartedActivity();
        assertEquals(PeMailListActivity.class.getName(), mail.getComponent().getClassName());
        assertTrue(check.isFinishing());
        report("reached", Robolectric.buildActivity(PeMailListActivity.class, mail).setup().get());
    }

    /**
     * Prints a line such as start: reached cn.cj.pe.activity.PeSplashActivity.
     */
    private static void report(String what, Object thing) {
        System.out.println("start: " + what + " " + thing.getClass().getName());
    }
}
