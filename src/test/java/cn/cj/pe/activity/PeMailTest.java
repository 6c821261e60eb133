/*
 * Runs the mail screens under Robolectric against a GreenMail SMTP and IMAP server that is built
 * anew for each test. Before each test, one text mail sits in USER's inbox on that server and an
 * account for it exists in the app. setUp fills the shared fields server and accountId, and
 * tearDown stops the server and resets the app through PeTests.reset. Tests build activities from
 * intents, click their views and read the intents or results they record, then poll with waitFor
 * until background work reaches the local store or the server. openReader, firstMessage and
 * onServer are helpers shared by the reading, replying and deleting tests.
 */
package cn.cj.pe.activity;

import static cn.cj.pe.PeTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cj.pe.PeApplication;
import cn.cj.pe.PeTests;
import cn.cj.pe.mail.LocalAddress;
import cn.cj.recipient.R;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.DisplayUtil;
import unnamed.DownloadManager;
import unnamed.FolderItem;
import unnamed.MailListAdapter;
import unnamed.MailNavigator;
import unnamed.MailProvider;
import unnamed.MailQueries;
import unnamed.MailUris;
import unnamed.ReaderPageViews;
import unnamed.SyncService;

/** The mail of an account of the earlier version, on a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeApplication.class, shadows = PeTests.NoSandboxScreens.class)
public class PeMailTest {
    /**
     * Created in setUp for each test; some tests stop it early or add users to it.
     */
    private GreenMail server;
    /**
     * Id the app returns for the account that PeTests.addAccount registers for this server.
     */
    private long accountId;

    @Before
    public void setUp() throws Exception {
        // Both protocols take dynamic ports, so the ports are only known from this object; that is
        // why the server itself is passed to addAccount below.
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        // Registers USER with a login and password before any mail is sent to it.
        server.setUser(USER, USER, "secret");
        // Sends the one mail each test starts with; its subject and body are what the list, reader
        // and reply tests look for.
        GreenMailUtil.sendTextEmail(USER, "li@pe.test", "周会", "周五下午三点开会", server.getSmtp().getServerSetup());
        accountId = PeTests.addAccount(RuntimeEnvironment.getApplication().getContentResolver(), server);
        // Done before any activity is built in the tests below.
        DisplayUtil.setLoggedIn(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() throws Exception {
        // The server goes down first, then PeTests.reset clears the app state the tests left.
        server.stop();
        PeTests.reset();
    }

    @Test
    public void mailListFolderListAndReader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PeMailListActivity list = Robolectric.buildActivity(PeMailListActivity.class,
                MailNavigator.mainIntent(app, accountId)).setup().get();
        // The one mail from setUp must be the only child of group 0, with its subject.
        MailListAdapter adapter = PeMailListActivity.getAdapter(list);
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("周会", adapter.getChild(0, 0).subject);

        ExpandableListView rows = PeMailListActivity.getListView(list);
        // Expanding first gives the child a row of its own in the flat list, whose position the
        // click needs.
        rows.expandGroup(0);
        // The packed position of group 0, child 0 is turned into a flat index, and the row view
        // the adapter makes for that index is clicked as the list itself would.
        int flat = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        rows.performItemClick(rows.getAdapter().getView(flat, null, rows), flat, 0);
        // Robolectric records started activities instead of launching them, so the reader is built
        // by hand from the recorded intent.
        Intent readIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PeReaderActivity.class.getName(), readIntent.getComponent().getClassName());

        final PeReaderActivity reader = Robolectric.buildActivity(PeReaderActivity.class, readIntent).setup().get();
        // The body loads in the background; the wait ends once the reader's views exist and its
        // web view has been handed data.
        waitFor(() -> reader.readerViews != null
                && Shadows.shadowOf(ReaderPageViews.getWebView(reader.readerViews)).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL body = Shadows.shadowOf(ReaderPageViews.getWebView(reader.readerViews))
                .getLastLoadDataWithBaseURL();
        // The body text sent in setUp must appear in the data given to the web view.
        assertTrue(body.data.contains("周五下午三点开会"));
        assertEquals("周会", ((TextView) reader.findViewById(R.id.pe_reader_subject)).getText().toString());

        Intent folders = new Intent(app, PeFolderListActivity.class);
        folders.putExtra("account_id", accountId);
        final PeFolderListActivity folderList = Robolectric.buildActivity(PeFolderListActivity.class, folders).setup().get();
        // The folders arrive in the background, so the test polls until the adapter has at least
        // one row.
        waitFor(() -> folderList.getListAdapter() != null && folderList.getListAdapter().getCount() > 0);
        boolean inbox = false;
        ListAdapter items = folderList.getListAdapter();
        // Only FolderItem rows are checked; with |= the flag stays true once any row's server name
        // is INBOX.
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItem(i);
            inbox |= item instanceof FolderItem && "INBOX".equals(((FolderItem) item).getServerName());
        }
        assertTrue(inbox);
    }

    @Test
    public void aPastedFolderNameLosesItsSeparators() throws Exception {
        Intent folders = new Intent(RuntimeEnvironment.getApplication(), PeFolderListActivity.class);
        folders.putExtra("account_id", accountId);
        final PeFolderListActivity folderList = Robolectric.buildActivity(PeFolderListActivity.class, folders).setup().get();
        waitFor(() -> folderList.getListAdapter() != null && folderList.getListAdapter().getCount() > 0);
        // the dialog of the list's last row, new folder (Robolectric's showDialog prepares it before it is made)
        Dialog dialog = ReflectionHelpers.callInstanceMethod(folderList, "onCreateDialog", ClassParameter.from(int.class, 1));
        // Shown directly, so the dialog the test types into is the one onCreateDialog returned.
        dialog.show();
        // Looked up by id 10001 inside the shown dialog, not in the activity's layout.
        EditText name = (EditText) dialog.findViewById(10001);
        name.setText("报告..");
        // The field filters text as it is set: the trailing dots are dropped and only the name
        // before them is kept.
        assertEquals("报告", name.getText().toString());
    }

    /** The reader of the account's one mail, once its body shows. */
    private PeReaderActivity openReader() throws Exception {
        // Built directly rather than from a list click, with the extras the reader takes: the
        // account, the id of its INBOX folder and the message id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeReaderActivity.class);
        intent.putExtra("account_id", accountId).putExtra("folder_id", MailQueries.getFolderId(accountId, "INBOX"));
        intent.putExtra("message_id", firstMessage());
        final PeReaderActivity reader = Robolectric.buildActivity(PeReaderActivity.class, intent).setup().get();
        waitFor(() -> reader.readerViews != null
                && Shadows.shadowOf(ReaderPageViews.getWebView(reader.readerViews)).getLastLoadDataWithBaseURL() != null);
        return reader;
    }

    /**
     * Takes the _id of the first row of all messages; it expects the store to hold at least one,
     * as setUp ensures.
     */
    private long firstMessage() {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MailUris.messagesAllUri(), new String[] { "_id" }, null, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /**
     * Reads the server's own inbox for USER, not the app's copy, returning its first message or
     * null once it is empty; tests poll it to see flags and deletions arrive.
     */
    private StoredMessage onServer() throws Exception {
        List<StoredMessage> inbox = server.getManagers().getImapHostManager()
                .getInbox(server.getManagers().getUserManager().getUser(USER)).getMessages();
        return inbox.isEmpty() ? null : inbox.get(0);
    }

    @Test
    public void readingAndDeletingReachTheServer() throws Exception {
        PeReaderActivity reader = openReader();
        // Opening the reader must mark the mail as seen on the server too, not only locally.
        waitFor(() -> onServer().getFlags().contains(Flags.Flag.SEEN));
        // After this click the reader closes and the mail has left INBOX for the folder of type
        // 12.
        reader.findViewById(R.id.footerCancel).performClick();
        assertTrue(reader.isFinishing());
        ContentResolver cr = reader.getContentResolver();
        assertEquals(1, MailProvider.getMessageCount(accountId, MailQueries.getFolderIdByType(cr, accountId, 12)));
        assertEquals(0, MailProvider.getMessageCount(accountId, MailQueries.getFolderId(accountId, "INBOX")));
        // The deletion reaches the server last, so the test ends only once the server inbox is
        // empty.
        waitFor(() -> onServer() == null);
    }

    @Test
    public void replyFromTheReaderQuotesAndReachesTheSender() throws Exception {
        PeReaderActivity reader = openReader();
        // replyAction starts the composer; Robolectric records the intent and the composer is
        // built from it.
        reader.replyAction();
        Intent reply = Shadows.shadowOf(reader).getNextStartedActivity();
        PeComposerActivity composer = Robolectric.buildActivity(PeComposerActivity.class, reply).setup().get();
        // The reply is addressed to the sender of the original mail.
        assertEquals("li@pe.test", ((LocalAddress) PeComposerActivity.getToAddresses(composer).get(0)).getAddress());
        type(composer, R.id.body, "收到，准时参加");
        composer.findViewById(R.id.send).performClick();
        server.setUser("li@pe.test", "li@pe.test", "secret");
        // getReceivedMessages also counts the setUp mail, so a total of 2 means the reply has
        // arrived, at index 1.
        waitFor(() -> server.getReceivedMessages().length == 2);
        MimeMessage sent = server.getReceivedMessages()[1];
        // The subject must end with the original one and have something before it; the subject is
        // passed as the message so a failure shows it.
        assertTrue(sent.getSubject(), sent.getSubject().endsWith("周会") && !sent.getSubject().equals("周会"));
        String body = sent.getContent().toString();
        assertTrue(body, body.contains("收到，准时参加"));
        // The reply quotes the original body along with the typed text.
        assertTrue(body, body.contains("周五下午三点开会"));
    }

    @Test
    public void mailThatCannotGoOutStaysInTheDrafts() throws Exception {
        // Stopped before composing, so the send cannot connect.
        server.stop();
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), PeComposerActivity.class);
        compose.putExtra("account_id", accountId);
        // ACTION_SEND with EXTRA_EMAIL fills the recipient the way a share from another app would.
        compose.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_EMAIL, new String[] { "li@pe.test" });
        PeComposerActivity composer = Robolectric.buildActivity(PeComposerActivity.class, compose).setup().get();
        type(composer, R.id.subject, "报告");
        composer.findViewById(R.id.send).performClick();
        final ContentResolver cr = composer.getContentResolver();
        // Waits until the sync service has no work in progress, so the failed send has finished
        // before the counts are read.
        waitFor(() -> !SyncService.getInstance().isBusy());
        // The mail stays in the folder of type 2, and the folder of type 3, which composeAndSend
        // checks for a sent mail, stays empty.
        assertEquals(1, MailProvider.getMessageCount(accountId, MailQueries.getFolderIdByType(cr, accountId, 2)));
        assertEquals(0, MailProvider.getMessageCount(accountId, MailQueries.getFolderIdByType(cr, accountId, 3)));
    }

    @Test
    public void theExpandButtonShowsThePictureAndCameraButtons() throws Exception {
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), PeComposerActivity.class);
        compose.putExtra("account_id", accountId);
        PeComposerActivity composer = Robolectric.buildActivity(PeComposerActivity.class, compose).setup().get();
        composer.findViewById(R.id.expand).performClick();
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(composer.findViewById(R.id.add_picture).isShown());
        assertTrue(composer.findViewById(R.id.camera).isShown());
    }

    @Test
    public void composeAndSend() throws Exception {
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), PeComposerActivity.class);
        compose.putExtra("account_id", accountId);
        PeComposerActivity composer = Robolectric.buildActivity(PeComposerActivity.class, compose).setup().get();
        // the recipients come back from the contact picker
        composer.findViewById(R.id.pe_cardview_to).performClick();
        // The click starts the picker for a result; its recorded intent is reused so the result
        // below answers that request.
        Intent pick = Shadows.shadowOf(composer).getNextStartedActivityForResult().intent;
        ArrayList<LocalAddress> to = new ArrayList<LocalAddress>();
        to.add(new LocalAddress("li@pe.test", "李四"));
        // The result copies the pick intent and adds the chosen addresses under extra_to_address.
        Intent picked = new Intent(pick).putParcelableArrayListExtra("extra_to_address", to);
        // receiveResult hands RESULT_OK and the addresses to the composer as if the picker had
        // returned.
        Shadows.shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, picked);
        type(composer, R.id.subject, "报告");
        type(composer, R.id.body, "请查收本周报告");
        composer.findViewById(R.id.send).performClick();
        // Send closes the composer at once; delivery happens afterwards, hence the waits below.
        assertTrue(composer.isFinishing());

        server.setUser("li@pe.test", "li@pe.test", "secret");
        waitFor(() -> server.getReceivedMessages().length == 2);
        MimeMessage sent = server.getReceivedMessages()[1];
        assertEquals("报告", sent.getSubject());
        // the name arrives readable, encoded in the header
        assertEquals("李四", ((javax.mail.internet.InternetAddress) sent.getRecipients(javax.mail.Message.RecipientType.TO)[0]).getPersonal());
        assertTrue(sent.getContent().toString().contains("请查收本周报告"));
        // and it is filed in the sent folder
        ContentResolver cr = composer.getContentResolver();
        // Filing can finish after delivery, so the count of the folder of type 3 is polled.
        waitFor(() -> MailProvider.getMessageCount(accountId, MailQueries.getFolderIdByType(cr, accountId, 3)) == 1);
    }

    @Test
    public void namelessAttachmentsOfAMessageKeepTheirOwnFiles() throws Exception {
        // Builds a three-part mail by hand: the first part is the text, the other two are
        // attachments without file names.
        javax.mail.internet.MimeMessage mail = new javax.mail.internet.MimeMessage(
                GreenMailUtil.getSession(server.getSmtp().getServerSetup()));
        mail.setFrom("li@pe.test");
        mail.setRecipients(javax.mail.Message.RecipientType.TO, USER);
        mail.setSubject("两个附件");
        javax.mail.internet.MimeMultipart parts = new javax.mail.internet.MimeMultipart();
        for (String text : new String[] { "见附件", "第一份", "第二份" }) {
            javax.mail.internet.MimeBodyPart part = new javax.mail.internet.MimeBodyPart();
            part.setText(text, "UTF-8");
            // Every part after the first is marked as an attachment; setText gives no file name,
            // so both attachments have none.
            if (parts.getCount() > 0) {
                part.setDisposition(javax.mail.Part.ATTACHMENT);
            }
            parts.addBodyPart(part);
        }
        mail.setContent(parts);
        GreenMailUtil.sendMimeMessage(mail);
        // Downloads INBOX now instead of waiting for a sync, so the new mail and its parts are
        // stored when the queries run.
        DownloadManager.getInstance(PeApplication.appContext).fetchNow(accountId, "INBOX", false);

        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Found by its subject, since the store also holds setUp's mail.
        android.database.Cursor m = cr.query(MailUris.messagesAllUri(), new String[] { "_id" }, "subject=?",
                new String[] { "两个附件" }, null);
        assertTrue(m.moveToFirst());
        long messageId = m.getLong(0);
        m.close();
        // Parts whose part_type is 1, in _id order so the expected order holds; each row's _data
        // names a stored file.
        android.database.Cursor c = cr.query(MailUris.partsUri(accountId, messageId), new String[] { "_data" },
                "part_type=1", null, "_id");
        List<String> stored = new ArrayList<String>();
        while (c.moveToNext()) {
            stored.add(org.apache.commons.io.FileUtils.readFileToString(new java.io.File(c.getString(0)), "UTF-8"));
        }
        c.close();
        // Each file must hold its own text in order; had both parts been written to one file, both
        // reads would give the same text.
        assertEquals(java.util.Arrays.asList("第一份", "第二份"), stored);
    }
}
