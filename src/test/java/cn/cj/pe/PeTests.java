package cn.cj.pe;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.cj.pe.provider.PeDatabaseHelper;

import com.icegreen.greenmail.util.GreenMail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Account2;
import unnamed.AccountFactory;
import unnamed.AccountUtils;
import unnamed.DownloadManager;
import unnamed.FavoriteUtil;
import unnamed.SyncService;

/** What the tests of the earlier version share. */
public final class PeTests {
    public static final String USER = "zhang@pe.test";

    private PeTests() {
    }

    /**
     * Robolectric keeps static fields from test to test, and each test has its own application and
     * files: the mail and contact jobs the test started end first (else one opens this test's
     * database again while the next test starts), then the singletons that hold this test's context
     * are dropped.
     */
    public static void reset() throws Exception {
        FutureTask<Void> contactWork = new FutureTask<Void>(() -> { }, null);
        FavoriteUtil.getInstance().execute(contactWork);
        SyncService.getInstance().submit(() -> { }).get(30, TimeUnit.SECONDS);
        contactWork.get(30, TimeUnit.SECONDS);
        String[] singletons = { "cn.cj.pe.provider.PeDatabaseHelper", "unnamed.DownloadManager",
                "unnamed.MailService", "unnamed.MailTracker", "unnamed.NotificationManager", "unnamed.SpeechService",
                "unnamed.AppStarter" };
        for (String name : singletons) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            if (f.get(null) instanceof PeDatabaseHelper) {
                ((PeDatabaseHelper) f.get(null)).close();
            }
            f.set(null, null);
        }
    }

    /**
     * Android 15 asks the SDK sandbox about a screen started inside another (the folder list in the
     * mail list's sliding menu, the pages of the contacts screen); Robolectric's package manager
     * cannot answer, and the app has no sandboxed screens.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandboxScreens {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * Robolectric's own Activity and TabActivity know nothing of screens held in another screen
     * (the pages of the contacts screen): they hand out no parent and a detached TabHost. These
     * let Android's own code answer.
     */
    @Implements(Activity.class)
    public static class HeldScreen extends ShadowActivity {
        @RealObject
        private Activity real;

        @Override
        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
        }
    }

    @Implements(TabActivity.class)
    public static class TabScreen extends HeldScreen {
    }

    /**
     * Runs the main looper, its clock going on with the time waited, until the condition holds
     * (the mail jobs run on their own thread).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    public static Intent waitForStart(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** An account on the test server, stored as the setup screens store it, with its folders and inbox. */
    public static long addAccount(ContentResolver cr, GreenMail server) throws Exception {
        Account2 account = AccountFactory.create(USER, "secret", "imap");
        account.inServer = "127.0.0.1";
        account.inPort = "" + server.getImap().getPort();
        account.outServer = "127.0.0.1";
        account.outPort = "" + server.getSmtp().getPort();
        long id = AccountUtils.saveAccount(cr, -1L, account, 2);
        DownloadManager manager = DownloadManager.getInstance(PeApplication.appContext);
        manager.syncFoldersNow(id);
        manager.fetchNow(id, "INBOX", false);
        return id;
    }
}
