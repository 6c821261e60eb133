/*
 * Builds every listed activity under Robolectric from one intent that carries every extra any of
 * them may read, and collects failures instead of stopping at the first. The test first starts a
 * GreenMail server holding one mail with a text attachment, adds an account for it and saves one
 * contact, so screens that need an account, folder, message, part or contact find one. A screen
 * fails when building it throws or when it finishes without starting another activity. Each
 * failure is listed with its innermost cause and the first stack frame in the app's own classes,
 * and the single assertion at the end reports them all.
 */
package cn.cj.pe.activity;

import static cn.cj.pe.PeTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import cn.cj.pe.PeApplication;
import cn.cj.pe.PeTests;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountFactory;
import unnamed.AccountUri;
import unnamed.AppConfig2;
import unnamed.ContactData;
import unnamed.ContactField;
import unnamed.DisplayUtil;
import unnamed.MailQueries;
import unnamed.MailUris;

/** Each screen of the earlier version opens from the intent the app gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeApplication.class, shadows = { PeTests.NoSandboxScreens.class, PeTests.HeldScreen.class,
        PeTests.TabScreen.class })
public class PeScreensTest {
    // Created inside the test rather than in a setup method; tearDown stops it.
    private GreenMail server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        PeTests.reset();
    }

    @Test
    public void everyScreenOpensFromItsIntent() throws Exception {
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        server.setUser(USER, USER, "secret");
        // The mail carries a text/plain attachment, so the message has a part whose id can be
        // passed to the attachment screens.
        GreenMailUtil.sendAttachmentEmail(USER, "li@pe.test", "资料", "见附件", "一二三".getBytes("UTF-8"),
                "text/plain", "notes.txt", "notes", server.getSmtp().getServerSetup());
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        long account = PeTests.addAccount(cr, server);
        DisplayUtil.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        // The folder of type 1 fills both the _id and folder_id extras.
        long inbox = MailQueries.getFolderIdByType(cr, account, 1);
        // -1 stays when no message or part row is found, and the screens then get -1 as the id.
        long message = -1L;
        long part = -1L;
        Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "_id" }, null, null, null);
        if (c.moveToFirst()) {
            message = c.getLong(0);
        }
        c.close();
        // The parts query needs the message id found above.
        c = cr.query(MailUris.partsUri(account, message), new String[] { "_id" }, null, null, null);
        if (c.moveToFirst()) {
            part = c.getLong(0);
        }
        c.close();
        // One contact with one field holding an address, saved so the contact screens have data.
        ContactData contact = new ContactData();
        contact.name = "李四";
        ContactField field = new ContactField(contact);
        field.value = "li@pe.test";
        contact.fields.add(field);
        AppConfig2.getInstance().save(contact);

        // Names are relative to cn.cj.pe.activity; a leading ../ makes them relative to cn.cj.pe
        // instead.
        String[] screens = { "PeAboutActivity", "PeAccountListActivity", "PeAddMailAccountActivity",
                "PeAppRecommendActivity", "PeAttachmentManagerActivity", "PeAttachmentPrelookActivity",
                "PeCheckAccountActivity", "PeComposerActivity", "PeEMNLogActivity", "PeFileBrowser",
                "PeFolderListActivity", "PeMailListActivity", "PeOpinonFeadbackActivity", "PePswSetActivity",
                "PePublicAccountListActivity", "PeReaderActivity", "PeReckoningHelpActivity", "PeRecvCheckActivity",
                "PeRegisterActivity", "PeSendCheckActivity", "PeSetMailActivity", "PeSplashActivity",
                "PeVersionHandleActivity", "PeWelcomeActivity", "RecipientsPickerActivity", "PeAccountStatusDialog",
                "setup.PeAlarmWakeupSettingsActivity", "setup.PeAttachmentFormatSet", "setup.PeBaseAccountInfoActivity",
                "setup.PeBaseAccountSettingsActivity", "setup.PeDirectAccountInfoActivity",
                "setup.PeDirectAccountSettingsActivity", "setup.PeDownloadSettingActivity",
                "setup.PeEmailDeleteSettingActivity", "setup.PeEmailFrequencySettingActivity",
                "setup.PeEnterpriseAccountInfoActivity", "setup.PeEnterpriseAccountSettingsActivity",
                "setup.PeEnterpristServiceInfoActivity", "setup.PeMailFilterActivity", "setup.PeMailSettingActivity",
                "setup.PeMainSettingsActivity", "setup.PePasswordCheckActivity", "setup.PePasswordDetailActivity",
                "setup.PePasswordSecurityActivity", "setup.PeServiceSettingsActivity", "setup.PeSettingsResetActivity",
                "setup.PeSignedSettingsActivity", "../contact.PeContactActivity", "../contact.PeContactComposerActivity",
                "../contact.PeContactDetailActivity", "../contact.PeContactEditActivity" };
        List<String> failed = new ArrayList<String>();
        for (String screen : screens) {
            // For example, ../contact.PeContactActivity becomes
            // cn.cj.pe.contact.PeContactActivity, and setup.PeMailFilterActivity becomes
            // cn.cj.pe.activity.setup.PeMailFilterActivity.
            String name = screen.startsWith("../") ? "cn.cj.pe." + screen.substring(3) : "cn.cj.pe.activity." + screen;
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            // Every screen gets the same intent; extras a screen does not read stay unused.
            intent.setData(AccountUri.forAccount(account));
            intent.putExtra("account_id", account).putExtra("KEY_SETTING_ACCOUNTID", account);
            intent.putExtra("account", account).putExtra("_id", inbox).putExtra("type", 1);
            intent.putExtra("folder_id", inbox).putExtra("message_id", message).putExtra("part_id", part);
            intent.putExtra("contactid", 1).putExtra("contacttype", 102);
            // A whole account object for a screen that reads one under KEY_DIRECT_ACCOUNT.
            intent.putExtra("KEY_DIRECT_ACCOUNT", AccountFactory.create(USER, "secret", "imap"));
            intent.putExtra("LATEST_VERSION", "LT2.0B").putExtra("account_sattus", "推送功能已暂停");
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                Activity opened = Robolectric.buildActivity(type, intent).setup().get();
                // Runs posted main-thread work, so a screen that finishes or starts another after
                // setup has done so before the check.
                ShadowLooper.idleMainLooper();
                // a screen either shows, or hands on to the next one
                if (opened.isFinishing() && Shadows.shadowOf(opened).getNextStartedActivity() == null) {
                    failed.add(screen + ": closed at once");
                }
            } catch (Throwable e) {
                Throwable cause = e;
                // Follows getCause to the innermost exception, which is where the screen's own
                // failure shows.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                StackTraceElement at = null;
                // The first frame in a cn.cj or unnamed class points into app code; at stays null
                // when there is none.
                for (StackTraceElement el : cause.getStackTrace()) {
                    if (el.getClassName().startsWith("cn.cj") || el.getClassName().startsWith("unnamed")) {
                        at = el;
                        break;
                    }
                }
                failed.add(screen + ": " + cause + " at " + at);
            }
        }
        // The failures, one per line, form the assertion message.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
