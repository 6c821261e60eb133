/*
 * Drives the account-setup screens under Robolectric against a GreenMail server that runs SMTP and
 * IMAP. A new server is started for each test. Each test types into a screen's fields with the
 * shared type helper and clicks the button that starts the next step. It then waits with
 * waitForStart or waitFor for the background work before asserting on the started intent, the
 * stored account or a toast. setUp creates the mailbox user whose password "secret" the first test
 * types; tearDown stops the server and then calls PeTests.reset.
 */
package cn.cj.pe.activity;

import static cn.cj.pe.PeTests.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import cn.cj.pe.PeApplication;
import cn.cj.pe.PeTests;
import cn.cj.pe.activity.setup.PeDirectAccountInfoActivity;
import cn.cj.pe.cursor.AccountInfo;
import cn.cj.pe.cursor.MailRepository;
import cn.cj.pe.cursor.MailStoreHelper;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountUtils;
import unnamed.MailProvider;
import unnamed.MailQueries;
import unnamed.ServerConfig;

/** Adding an account of the earlier version: its servers are checked against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeApplication.class)
public class PeAccountTest {
    /**
     * Recreated in every setUp, so each test gets its own server, whose ports are read back
     * through getSmtp and getImap rather than fixed.
     */
    private GreenMail server;

    @Before
    public void setUp() {
        // dynamicPort lets each protocol bind a free port, which is why the tests type the port
        // they read from the server instead of a constant.
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        // The address and the login are both USER, so the email typed on the first screen also
        // logs in to IMAP.
        server.setUser(USER, USER, "secret");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        PeTests.reset();
    }

    @Test
    public void addAccountThroughTheSetupScreens() throws Exception {
        // Delivers one message before setup, so the later wait can require exactly one message in
        // the inbox.
        GreenMailUtil.sendTextEmail(USER, "li@pe.test", "欢迎", "你好", server.getSmtp().getServerSetup());
        PeCheckAccountActivity check = Robolectric.buildActivity(PeCheckAccountActivity.class).setup().get();
        type(check, R.id.email, USER);
        type(check, R.id.password, "secret");
        check.findViewById(R.id.right_neutral_button).performClick();
        // the guessed server (imap.pe.test) does not answer: the incoming settings are asked for
        Intent recvIntent = waitForStart(check);
        assertEquals(PeRecvCheckActivity.class.getName(), recvIntent.getComponent().getClassName());

        PeRecvCheckActivity recv = Robolectric.buildActivity(PeRecvCheckActivity.class, recvIntent).setup().get();
        assertEquals(USER, ((EditText) recv.findViewById(R.id.pe_emailAccount_edittext)).getText().toString());
        type(recv, R.id.pe_imapServer_edittext, "127.0.0.1");
        // Concatenating with the empty string turns the int port into the text the field accepts.
        type(recv, R.id.pe_mailPort_edittext, "" + server.getImap().getPort());
        recv.findViewById(R.id.pe_title_next_btn).performClick();
        Intent sendIntent = waitForStart(recv);
        assertEquals(PeSendCheckActivity.class.getName(), sendIntent.getComponent().getClassName());

        PeSendCheckActivity send = Robolectric.buildActivity(PeSendCheckActivity.class, sendIntent).setup().get();
        type(send, R.id.outServer_edittext, "127.0.0.1");
        type(send, R.id.outputPort, "" + server.getSmtp().getPort());
        send.findViewById(R.id.checkButton).performClick();
        Intent main = waitForStart(send);
        assertEquals(PeMailListActivity.class.getName(), main.getComponent().getClassName());

        // The account the setup flow stored is read back as the default account; its id keys the
        // server config and folder queries below.
        final long id = AccountUtils.getDefaultAccountId(send.getContentResolver());
        ServerConfig config = AccountUtils.getServerConfig(id);
        assertEquals("127.0.0.1", config.host);
        // Comparing against the SMTP port shows that the outgoing port typed on the send screen
        // was the one saved, not the IMAP port typed earlier.
        assertEquals(server.getSmtp().getPort(), config.outPort);
        // its folders and the mail of its inbox come next
        waitFor(() -> MailQueries.getFolderId(id, "INBOX") != -1L
                && MailProvider.getMessageCount(id, MailQueries.getFolderId(id, "INBOX")) == 1);
        // the new client's import of this version's accounts reads its protocol and security
        SQLiteDatabase db = MailStoreHelper.openDatabase(send);
        // The finally closes the database even when an assertion fails.
        try {
            AccountInfo imported = MailRepository.loadAccounts(db).get(0);
            assertEquals("imap", imported.inUri);
            assertEquals("smtp", imported.outUri);
        } finally {
            db.close();
        }
    }

    @Test
    public void wrongPasswordKeepsTheIncomingScreen() throws Exception {
        PeCheckAccountActivity check = Robolectric.buildActivity(PeCheckAccountActivity.class).setup().get();
        type(check, R.id.email, USER);
        type(check, R.id.password, "wrong");
        check.findViewById(R.id.right_neutral_button).performClick();
        Intent recvIntent = waitForStart(check);
        PeRecvCheckActivity recv = Robolectric.buildActivity(PeRecvCheckActivity.class, recvIntent).setup().get();
        type(recv, R.id.pe_imapServer_edittext, "127.0.0.1");
        type(recv, R.id.pe_mailPort_edittext, "" + server.getImap().getPort());
        recv.findViewById(R.id.pe_title_next_btn).performClick();
        // The incoming check does not finish within the click, so the test polls until a toast
        // appears before reading its text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(recv.getString(R.string.pe_check_incoming_failed)));
        // No started activity here means the wrong password left the flow on the incoming screen.
        assertNull(Shadows.shadowOf(recv).getNextStartedActivity());
        // A default id of -1 shows that no account was saved.
        assertEquals(-1L, AccountUtils.getDefaultAccountId(recv.getContentResolver()));
    }

    @Test
    public void editingTheOutgoingServerKeepsTheProtocol() throws Exception {
        // Registers an account against this server directly, without going through the setup
        // screens.
        long id = PeTests.addAccount(RuntimeEnvironment.getApplication().getContentResolver(), server);
        PeDirectAccountInfoActivity info = Robolectric.buildActivity(PeDirectAccountInfoActivity.class,
                new Intent().putExtra("KEY_SETTING_ACCOUNTID", id)).setup().get();
        info.findViewById(R.id.send_check).performClick();
        // The send screen is built from the intent the info screen started, so it receives
        // whatever extras that screen put in it.
        PeSendCheckActivity send = Robolectric.buildActivity(PeSendCheckActivity.class,
                Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        send.findViewById(R.id.checkButton).performClick();
        // Waits until the send screen finishes before checking that the account's protocol is
        // still imap.
        waitFor(send::isFinishing);
        assertEquals("imap", AccountUtils.getProtocol(id));
    }
}
