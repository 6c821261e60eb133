/*
 * Runs the app's mail screens under Robolectric against a GreenMail SMTP and IMAP server that
 * setUp starts on free ports for every test. Mail reaches the server over SMTP, straight into the
 * user's mailbox, or by IMAP append; checkMail pulls it into the account, and the list, message,
 * compose, contacts, folder chooser and attachment screens are then built and tapped as a user
 * would. The mail controller and loaders work off the main thread, so until polls a condition
 * while idling the main looper, and settle, listShows, openMessage, tapFolder and chooseFolder all
 * rest on it. Results are checked on screen, through texts over view ids and through shadows of
 * toasts, popups and started intents, and on the server, through GreenMail's received messages or
 * a separate JavaMail IMAP client.
 */
package cn.cj.pe.activity;

import static com.melteza.JobsTestSupport.checkMail;
import static com.melteza.JobsTestSupport.laidOut;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import cn.cj.pe.attachment.AttachmentDetailActivity;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.attachment.AttachmentUploadActivity;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.provider.AttachmentProvider;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.view.M9PullToRefreshSwipeListView;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.filepicker.FilePickerParcelObject;
import com.melteza.filepicker.PreviewAttFileActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.melteza.JobsTestSupport;
import com.melteza.contacts.cache.ContactCache;
import com.dropbox.client2.DropboxAPI;
import com.melteza.contacts.activity.ContactAppAddOrEditActivity;
import com.melteza.contacts.activity.ContactAppSelectActivity;
import com.melteza.dropbox.activity.DropboxSelectActivity;
import com.melteza.util.PrefsHelper;
import com.melteza.view.ContactAddView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;
import standin.WebMail;

/** The mail screens, from the main screen, on mail that came from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MailScreensTest {
    /**
     * The address that SMTP deliveries go to, that setUp signs the account in as, and that
     * imapClient logs in as to read the mailbox from outside the app.
     */
    private static final String USER = "zhang@localhost";
    /**
     * A new server for every test, stopped in tearDown, so mail from one test never shows in the
     * next.
     */
    private GreenMail server;
    private Context context;
    /**
     * Set in setUp; the zip preview test replaces it with a 139 account before it sends anything.
     */
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        // dynamicPort lets each protocol take a free port instead of a fixed one; the ports
        // actually taken are read back from the server wherever they are needed, as imapClient
        // does with getImap().getPort().
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // the contacts tables, which the sign-in screen makes on a device
        ContactCache.createTables(context);
        // The screens and the mail code reach messages and attachments through these authorities,
        // so both providers are registered before the account is signed in and before any screen
        // is built.
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        Robolectric.setupContentProvider(AttachmentProvider.class, AttachmentProvider.AUTHORITY);
        // Signing in is handed the running server as well as the address; every later checkMail
        // and screen works on this account.
        account = JobsTestSupport.signedIn(context, server, USER);
    }

    @After
    public void tearDown() {
        // Stopping the server frees its ports and drops its mailboxes.
        server.stop();
        // a guide a test left on its screen is kept in a static, which outlives that screen
        if (com.melteza.managers.GuideOverlayManager.shown) {
            // Without this dismiss, the guide held by the static field would stay shown into the
            // next test, which runs on a new application.
            com.melteza.managers.GuideOverlayManager.getInstance().dismiss();
        }
    }

    /**
     * The message is only on the server after this call; the app sees it once checkMail has
     * fetched it.
     */
    private void deliver(String from, String subject, String body) {
        GreenMailUtil.sendTextEmail(USER, from, subject, body, server.getSmtp().getServerSetup());
    }

    /** The main screen on the account's inbox, as the sign-in opens it. */
    private MessageList openInbox() {
        // Goes through openFolder, so the screen has settled for a second before it is returned.
        return openFolder(account.getInboxFolderName());
    }

    /** Lets the loaders and posted work of the screens run. */
    private static void settle() {
        // The condition is false on every call, so until runs for the full 1000 ms: about ten
        // rounds of idling the main looper by 50 ms and sleeping 50 ms, giving posted work and
        // background loaders time to finish. The false it returns is ignored.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 1000);
    }

    /** The program says that the message went out: its send, which outlives the test otherwise, has ended. */
    private static void saidSent() {
        // Waits up to 20 seconds for the latest toast to read 邮件已发送 and fails the test otherwise;
        // the tests that send end with this call, so a send has ended before the next test begins.
        assertTrue(until(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /** Runs the screens' posted work until the condition holds (the controller works in the background). */
    private static boolean until(Callable<Boolean> condition, long millis) {
        // The deadline is wall-clock time, so with millis 20000 there are at most about 200 rounds
        // of roughly 100 ms each (50 ms idle plus 50 ms sleep).
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                // Advances the main looper's clock by 50 ms and runs what has become due, such as
                // posted tasks, delayed callbacks and loader deliveries.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                // The condition is checked after each idle, so work that a background thread
                // posted in the last round has already run on the main looper.
                if (condition.call()) {
                    return true;
                }
                // The real sleep gives the background threads time to work, since idling the
                // looper does not run them.
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // Any exception from the condition, including checked ones from JavaMail, fails the
            // test as an AssertionError, so callers need no throws clause for it.
            throw new AssertionError(e);
        }
        // Reached only when the deadline passes without the condition holding; callers assert on
        // the result or, as settle and openMessage do, ignore it.
        return false;
    }

    private static List<String> texts(View view, int id) {
        // Walks the view tree depth-first, the view itself before its children, and gathers the
        // text of every TextView carrying the id, in tree order; a tree with no such view gives an
        // empty list, which callers read as "not shown yet".
        List<String> found = new ArrayList<String>();
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    private static ListView messageList(MessageList screen) {
        // The fragment's list is a pull-to-refresh wrapper, so the ListView inside it is taken out
        // and run through laidOut before any of its children are read.
        return laidOut(((M9PullToRefreshSwipeListView) screen.messageListFragment.getView()
                .findViewById(R.id.message_list)).getRefreshableView());
    }

    /** Waits until the main screen's list shows these subjects (in any order), and no others. */
    private static boolean listShows(final MessageList screen, String... subjects) {
        // Both the expected and the shown subjects are sorted before comparing, so order does not
        // matter but duplicates do: two rows with the same subject match only if that subject is
        // given twice. Called with no subjects it waits until the list has no rows at all.
        final List<String> expected = new ArrayList<String>(java.util.Arrays.asList(subjects));
        java.util.Collections.sort(expected);
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the ListView's current children are read, so only rows that have been laid
                // out take part in the comparison.
                List<String> shown = texts(messageList(screen), R.id.mail_subject);
                java.util.Collections.sort(shown);
                return shown.equals(expected);
            }
        }, 20000);
    }

    /** The row of the list that shows this subject. */
    private static View row(ListView list, String subject) {
        // Searches only the rows currently laid out, not the whole adapter, and fails with the
        // subject in the message if none of them shows it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.mail_subject).contains(subject)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + subject);
    }

    /** Taps the message's row on the main screen and waits for the message screen to load a body. */
    private View openMessage(final MessageList screen, final String subject) {
        // The wait's result is ignored: if the row never appears, row fails below with a message
        // naming the subject.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(messageList(screen), R.id.mail_subject).contains(subject);
            }
        }, 20000);
        // The tap goes to the row's chip_wrapper view rather than to the list item as a whole.
        row(messageList(screen), subject).findViewById(R.id.chip_wrapper).performClick();
        settle();
        // The message is shown inside the same MessageList screen, not in a new activity, which is
        // why the view is looked up on screen and why a test later reads screen.getViewType().
        final View message = screen.findViewById(R.id.message_view);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The body reaches the WebView through loadDataWithBaseURL, so a recorded call
                // shows that a body has been loaded, though not which one; callers that need the
                // text check the data themselves.
                return Shadows.shadowOf((WebView) message.findViewById(R.id.message_content)).getLastLoadDataWithBaseURL() != null;
            }
        }, 20000);
        return message;
    }

    @Test
    public void theInboxListShowsTheFetchedMail() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("wang@localhost", "Invoice 7", "Please pay");
        checkMail(context, account);

        MessageList screen = openInbox();

        // The failure message lists the subjects on screen when the assertion is made, to show
        // what was there instead.
        assertTrue(texts(messageList(screen), R.id.mail_subject).toString(), listShows(screen, "周报", "Invoice 7"));
    }

    @Test
    public void theRowOfAnHtmlMessageShowsItsTextWithoutItsStyles() throws Exception {
        // The title and style sit in the head, outside the body, so the row's preview has to leave
        // out both of them and keep only the paragraph's text.
        GreenMailUtil.sendMessageBody(USER, "li@localhost", "通知",
                "<html><head><title>周会</title><style>p { color: red }</style></head><body><p>会议改到三点</p></body></html>",
                "text/html; charset=UTF-8", server.getSmtp().getServerSetup());
        checkMail(context, account);
        MessageList screen = openInbox();

        assertTrue(listShows(screen, "通知"));
        // The preview is trimmed before comparing, so only the surrounding whitespace is free; 周会
        // from the title or the CSS rule appearing in it fails the test.
        assertEquals("会议改到三点", texts(row(messageList(screen), "通知"), R.id.preview).get(0).trim());
    }

    @Test
    public void openingAMessageShowsItsSenderSubjectAndBody() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        checkMail(context, account);
        MessageList screen = openInbox();

        View message = openMessage(screen, "周报");

        // The tap changed the main screen's view type to the message view instead of starting
        // another screen.
        assertEquals(ActivityViewType.MESSGAE_VIEW, screen.getViewType());
        // Only containment is checked, so the sender may be shown with a name around the address.
        assertTrue(texts(message, R.id.from).toString(), texts(message, R.id.from).get(0).contains("li@localhost"));
        assertEquals("周报", ((TextView) message.findViewById(R.id.message_title).findViewById(R.id.title)).getText().toString());
        final WebView body = (WebView) message.findViewById(R.id.message_content);
        // Polled rather than read once, because the body can be loaded more than once and the
        // first data seen need not contain the text yet.
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowWebView.LoadDataWithBaseURL shown = Shadows.shadowOf(body).getLastLoadDataWithBaseURL();
                return shown != null && shown.data.contains("本周完成了三件事");
            }
        }, 20000));
    }

    @Test
    public void anHtmlMessageIsShownWithTheClientsScriptAndWithoutItsOwn() throws Exception {
        // The message carries its own script in two places, the body's onload attribute and a
        // script element, both calling count().
        GreenMailUtil.sendMessageBody(USER, "li@localhost", "活动",
                "<html><body onload=\"count()\"><p>周六见</p><script>function count() { document.title = '1'; }</script></body></html>",
                "text/html; charset=UTF-8", server.getSmtp().getServerSetup());
        checkMail(context, account);
        View message = openMessage(openInbox(), "活动");

        String shown = Shadows.shadowOf((WebView) message.findViewById(R.id.message_content)).getLastLoadDataWithBaseURL().data;
        // function reload() is script the client adds to the page, so its presence shows the
        // client's script was put in.
        assertTrue(shown, shown.contains("周六见") && shown.contains("function reload()"));
        // No count() at all means both the onload handler and the message's own script element
        // were removed.
        assertFalse(shown, shown.contains("count()"));
    }

    /** A long press in the body on what the hit test finds there: the menu that opens, by its items' titles. */
    private static android.app.AlertDialog longPress(View message, int type, String extra) {
        WebView body = (WebView) message.findViewById(R.id.message_content);
        // Sets what the WebView's hit test reports, as if the finger rested on that kind of
        // content, so the app builds its menu from this type and extra.
        Shadows.shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // what a long press does, which the host's web view leaves to its engine
        assertTrue(body.showContextMenu());
        // The latest alert dialog is taken to be the menu that the long press just opened.
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(android.app.AlertDialog menu) {
        // Titles come in the adapter's order, so the tests compare menus as ordered lists, and
        // positions given to clickOnItem match this order.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            titles.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return titles;
    }

    @Test
    public void aLongPressOnAnAddressANumberOrAnImageOffersToWriteCallOpenSaveAndCopy() throws Exception {
        // a card with the sender's picture in its text
        MimeMessage card = GreenMailUtil.createTextEmail(USER, "li@localhost", "名片", "", server.getSmtp().getServerSetup());
        // An HTML part whose image points at cid:logo; the part below carries Content-ID <logo>,
        // so in a multipart/related message the page's image is that part.
        MimeBodyPart text = new MimeBodyPart();
        text.setText("<p>wang@example.com 13800138000</p><img src=\"cid:logo\">", "UTF-8", "html");
        MimeBodyPart logo = new MimeBodyPart();
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };
        logo.setDataHandler(new DataHandler(new ByteArrayDataSource(png, "image/png")));
        // The file name is what the save further down must keep for the saved file.
        logo.setFileName("logo.png");
        logo.setContentID("<logo>");
        card.setContent(new MimeMultipart("related", text, logo));
        GreenMailUtil.sendMimeMessage(card);
        checkMail(context, account);
        MessageList screen = openInbox();
        View message = openMessage(screen, "名片");
        // Taken before the menus so that the copy item's result can be read back from it.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        android.app.AlertDialog menu = longPress(message, WebView.HitTestResult.EMAIL_TYPE, "wang@example.com");
        // The menu for an address offers 写邮件 and 复制, in that order.
        assertEquals(java.util.Arrays.asList("写邮件", "复制"), items(menu));
        Shadows.shadowOf(menu).clickOnItem(0);
        // The first item starts an activity with a mailto URI of the address, which the screen's
        // shadow records as its next started activity.
        assertEquals("mailto:wang@example.com", Shadows.shadowOf(screen).getNextStartedActivity().getData().toString());
        // A new long press opens a new menu, since choosing an item closed the previous one.
        Shadows.shadowOf(longPress(message, WebView.HitTestResult.EMAIL_TYPE, "wang@example.com")).clickOnItem(1);
        // The second item puts the address as plain text into the primary clip.
        assertEquals("wang@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu = longPress(message, WebView.HitTestResult.PHONE_TYPE, "13800138000");
        assertEquals(java.util.Arrays.asList("拨打电话", "复制"), items(menu));
        Shadows.shadowOf(menu).clickOnItem(0);
        // The first item of the number's menu starts an activity with a tel URI of the number.
        assertEquals("tel:13800138000", Shadows.shadowOf(screen).getNextStartedActivity().getData().toString());

        // An image that came from the web: its menu has three items and 打开 opens its URL.
        menu = longPress(message, WebView.HitTestResult.IMAGE_TYPE, "http://images.example/logo.png");
        assertEquals(java.util.Arrays.asList("打开", "保存", "复制"), items(menu));
        Shadows.shadowOf(menu).clickOnItem(0);
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        // The web image is opened with ACTION_VIEW on its own URL, not through the app's provider.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://images.example/logo.png", view.getData().toString());

        // the card's own picture, where the page shows it: 保存 keeps its name and says where it went
        Matcher shown = Pattern.compile("src=\"(content://[^\"]+)\"").matcher(
                Shadows.shadowOf((WebView) message.findViewById(R.id.message_content)).getLastLoadDataWithBaseURL().data);
        assertTrue(shown.find());
        // Item 1 of the image menu is 保存, used here on the card's own picture.
        Shadows.shadowOf(longPress(message, WebView.HitTestResult.IMAGE_TYPE, shown.group(1))).clickOnItem(1);
        // The save runs in the background, so this waits for the first toast starting with 图片; the
        // exact wording is asserted on the next line.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片"), 20000);
        assertEquals("图片已保存到 /pushemail/logo.png", ShadowToast.getTextOfLatestToast());
        // The saved file sits under pushemail on external storage with the attachment's name and
        // exactly the bytes that were sent.
        assertArrayEquals(png, java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pushemail/logo.png").toPath()));
    }

    /** The compose screen the given screen started last. */
    private static MessageCompose startedCompose(android.app.Activity from) {
        // Consumes the screen's next started intent, so every call to startedCompose needs its own
        // start; the intent must name MessageCompose.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MessageCompose.class.getName(), next.getComponent().getClassName());
        // setup runs the screen through create, start and resume with the intent that was started,
        // so its fields are filled as on a device.
        return Robolectric.buildActivity(MessageCompose.class, next).setup().get();
    }

    /** A tap on a button of the message screen, which ignores taps that follow another within 500 ms. */
    private static void tap(View button) throws InterruptedException {
        // 600 ms is more than the 500 ms window, so each tap counts even when it comes right after
        // the previous one.
        Thread.sleep(600);
        button.performClick();
    }

    /** The text of a received message's parts. */
    private static String textOf(javax.mail.Part part) throws Exception {
        // Walks multiparts part by part in order and joins the text parts; any part whose content
        // is not a String adds nothing.
        Object content = part.getContent();
        if (content instanceof javax.mail.Multipart) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((javax.mail.Multipart) content).getCount(); i++) {
                text.append(textOf(((javax.mail.Multipart) content).getBodyPart(i)));
            }
            return text.toString();
        }
        return content instanceof String ? (String) content : "";
    }

    private static String text(android.app.Activity screen, int id) {
        View view = screen.findViewById(id);
        // ContactAddView has its own getText for the recipients it holds; any other id is cast to
        // TextView and fails if it is neither.
        return view instanceof ContactAddView ? ((ContactAddView) view).getText() : ((TextView) view).getText().toString();
    }

    @Test
    public void aNewMessageWrittenFromTheMainScreenIsDeliveredToTheServer() throws Exception {
        MessageList screen = openInbox();
        // The compose button lives in the list fragment's view, not directly in the activity's
        // layout.
        screen.messageListFragment.getView().findViewById(R.id.message_list_compose).performClick();
        MessageCompose compose = startedCompose(screen);

        ((ContactAddView) compose.findViewById(R.id.compose_to)).getEditText().setText("wang@example.com");
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("会议通知");
        ((EditText) compose.findViewById(R.id.compose_body)).setText("明天上午十点开会");
        // a file picked from the attachment bar goes with it
        File agenda = new File(context.getCacheDir(), "agenda.txt");
        java.nio.file.Files.write(agenda.toPath(), "九点签到".getBytes("UTF-8"));
        // The tap starts the file picker for a result; the next line answers it as if a file had
        // been chosen.
        compose.findViewById(R.id.attach_display_file).performClick();
        // The result carries a FilePickerParcelObject naming the directory, with its trailing
        // slash, and the list of chosen names inside it, so the composer joins the two into
        // agenda.txt's path.
        Shadows.shadowOf(compose).receiveResult(Shadows.shadowOf(compose).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().putExtra(FilePickerParcelObject.class.getCanonicalName(),
                        new FilePickerParcelObject(agenda.getParent() + "/", new ArrayList<String>(java.util.Arrays.asList("agenda.txt")), 1)));
        compose.findViewById(R.id.compose_send).performClick();

        // The screen closes as soon as send is tapped, while the send itself goes on in the
        // background, which is why the test then waits on the server.
        assertTrue(compose.isFinishing());
        // Waits up to 30 seconds for one message to reach GreenMail.
        assertTrue(server.waitForIncomingEmail(30000, 1));
        // The recipient's domain is example.com, which GreenMail accepts like any other, so the
        // message is looked up by that domain.
        MimeMessage received = server.getReceivedMessagesForDomain("example.com")[0];
        assertEquals("会议通知", received.getSubject());
        assertEquals("wang@example.com", ((InternetAddress) received.getRecipients(javax.mail.Message.RecipientType.TO)[0]).getAddress());
        assertTrue(textOf(received), textOf(received).contains("明天上午十点开会"));
        // The message is read as a multipart whose first part is the text and whose second is the
        // attached file.
        javax.mail.BodyPart file = ((javax.mail.Multipart) received.getContent()).getBodyPart(1);
        assertEquals("agenda.txt", file.getFileName());
        assertEquals("九点签到", new String(org.apache.commons.io.IOUtils.toByteArray(file.getInputStream()), "UTF-8"));
        saidSent();
    }

    /** The compose screen, opened by the main screen's compose button, in front. */
    private MessageCompose newMessage() {
        MessageList screen = openInbox();
        screen.messageListFragment.getView().findViewById(R.id.message_list_compose).performClick();
        // The screen is also given window focus, as a screen in front has; tests that type into
        // its fields start from here.
        return Robolectric.buildActivity(MessageCompose.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup()
                .windowFocusChanged(true).get();
    }

    /** The main screen on one of the account's folders. */
    private MessageList openFolder(String folder) {
        // showFolder builds the intent that opens the main screen on that folder; settle then lets
        // its loaders fill the list.
        MessageList screen = Robolectric.buildActivity(MessageList.class,
                JobsTestSupport.showFolder(context, account, folder)).setup().get();
        settle();
        return screen;
    }

    /** A contact saved on the contacts' add screen, with a name and a mail address. */
    private void saveContact(String name, String address) {
        // Built without an intent, the add screen opens empty, as for a new contact.
        ContactAppAddOrEditActivity add = Robolectric.buildActivity(ContactAppAddOrEditActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.email)).setText(address);
        add.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).performClick();
        // The save is posted to the main looper, so it runs here, and the screen has finished once
        // it is done.
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
    }

    @Test
    public void aDraftLeftInTheComposerIsKeptInTheDraftsAndSentFromThere() throws Exception {
        MessageCompose compose = newMessage();
        ((ContactAddView) compose.findViewById(R.id.compose_to)).getEditText().setText("wang@example.com");
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("周报");
        ((EditText) compose.findViewById(R.id.compose_body)).setText("本周完成了");
        // Going back with text in the fields keeps the message as a draft and closes the composer.
        compose.onBackPressed();
        assertTrue(compose.isFinishing());

        MessageList drafts = openFolder(account.getDraftsFolderName());
        assertTrue(listShows(drafts, "周报"));
        // Tapping a row in the drafts folder starts a composer on the draft, not the message view,
        // which startedCompose checks.
        row(messageList(drafts), "周报").findViewById(R.id.chip_wrapper).performClick();
        settle();
        MessageCompose draft = startedCompose(drafts);
        assertEquals("周报", text(draft, R.id.compose_subject));
        // Only the start of the body is compared, so text that follows the typed words does not
        // fail the test.
        assertTrue(text(draft, R.id.compose_body), text(draft, R.id.compose_body).startsWith("本周完成了"));
        ((EditText) draft.findViewById(R.id.compose_body)).setText("本周完成了三件事");
        draft.findViewById(R.id.compose_send).performClick();

        assertTrue(server.waitForIncomingEmail(30000, 1));
        assertTrue(textOf(server.getReceivedMessages()[0]).contains("本周完成了三件事"));
        // the draft was sent, so it leaves the drafts
        assertTrue(listShows(drafts));
        saidSent();
    }

    @Test
    public void theToFieldSuggestsSavedContactsAndTheirNamesArriveReadable() throws Exception {
        saveContact("孙七", "sun@139.com");
        MessageCompose compose = newMessage();
        final MultiAutoCompleteTextView to = ((ContactAddView) compose.findViewById(R.id.compose_to)).getEditText();
        // The field takes focus before typing, as it would under a finger.
        to.requestFocus();
        to.append("sun");
        // Filtering runs off the main thread, so this waits until the adapter holds exactly one
        // match for sun.
        assertTrue(until(() -> to.getAdapter().getCount() == 1, 20000));
        // the list that the filter opens under the field (Robolectric's windows count as hidden, which keeps it shut)
        to.showDropDown();
        // text1 holds the contact's name and text2 its address, joined here with a space to
        // compare both at once.
        View suggestion = to.getAdapter().getView(0, null, null);
        assertEquals("孙七 sun@139.com", ((TextView) suggestion.findViewById(R.id.text1)).getText() + " "
                + ((TextView) suggestion.findViewById(R.id.text2)).getText());
        // The popup that showDropDown opened shows a ListView as its content; clicking its first
        // item picks the suggestion into the field.
        ListView dropDown = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        dropDown.performItemClick(null, 0, 0);
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("周会");
        compose.findViewById(R.id.compose_send).performClick();

        assertTrue(server.waitForIncomingEmail(30000, 1));
        InternetAddress received = (InternetAddress) server.getReceivedMessages()[0].getRecipients(javax.mail.Message.RecipientType.TO)[0];
        assertEquals("sun@139.com", received.getAddress());
        // The display name comes back from the received header as 孙七, so the name was encoded in a
        // way the mail reader decodes again.
        assertEquals("孙七", received.getPersonal());
        saidSent();
    }

    @Test
    public void theToFieldCompletesANumberTypedWithThe139Suffix() throws Exception {
        final MultiAutoCompleteTextView to = ((ContactAddView) newMessage().findViewById(R.id.compose_to)).getEditText();
        to.requestFocus();
        // The number is typed with @139 but without the rest of the domain.
        to.append("13800138000@139");
        assertTrue(until(() -> to.getAdapter().getCount() == 1, 20000));
        View suggestion = to.getAdapter().getView(0, null, null);
        // The only suggestion completes the address to @139.com.
        assertEquals("13800138000@139.com", ((TextView) suggestion.findViewById(R.id.text2)).getText().toString());
    }

    @Test
    public void theToFieldTakesTwoContactsPickedOnTheContactsScreen() throws Exception {
        // Three contacts exist so that the selection can leave one of them out.
        saveContact("周八", "zhou@139.com");
        saveContact("吴九", "wu@139.com");
        saveContact("郑十", "zheng@139.com");
        MessageCompose compose = newMessage();

        compose.findViewById(R.id.compose_to_contacts).performClick();
        // The contacts button starts its screen for a result; that intent is used both to build
        // the contacts screen and to return its result.
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        ContactAppSelectActivity contacts = Robolectric.buildActivity(ContactAppSelectActivity.class, pick).setup().get();
        final ListView rows = ((cn.cj.pe.view.M9PullToRefreshListView) contacts.findViewById(R.id.contact_list)).getRefreshableView();
        // Polls until both names are among the laid-out rows, since the list is filled in the
        // background.
        assertTrue(until(() -> texts(laidOut(rows), R.id.name).containsAll(java.util.Arrays.asList("周八", "吴九")), 20000));
        for (String name : new String[] { "周八", "吴九" }) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i), R.id.name).contains(name)) {
                    // The position passed is the adapter position, the first visible position plus
                    // the child's index, not the child index alone.
                    rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
                }
            }
        }
        // Submitting sets the contacts screen's result; the next line hands its code and intent
        // back to the composer as the system would.
        contacts.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).performClick();
        Shadows.shadowOf(compose).receiveResult(pick, Shadows.shadowOf(contacts).getResultCode(), Shadows.shadowOf(contacts).getResultIntent());

        // The field's text is exact: each recipient quoted with its address, comma-separated
        // without spaces, 吴九 before 周八 though 周八 was tapped first; 郑十 is not there.
        assertEquals("\"吴九\" <wu@139.com>,\"周八\" <zhou@139.com>", text(compose, R.id.compose_to));
    }

    @Test
    public void aDropboxFileAttachedInTheComposerReachesTheSentMessage() throws Exception {
        // the folder that stands in for the Dropbox account holds one file
        org.apache.commons.io.FileUtils.deleteQuietly(DropboxAPI.root);
        org.apache.commons.io.FileUtils.writeStringToFile(new File(DropboxAPI.root, "报价.pdf"), "%PDF", "UTF-8");
        // a linked Dropbox account: the tokens its sign-in saved
        PrefsHelper.getPrefs(context).edit().putString("ACCESS_KEY", "key").putString("ACCESS_SECRET", "secret").commit();
        final MessageCompose compose = newMessage();

        compose.findViewById(R.id.compose_dropbox).performClick();
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        // The tap starts the picker for a result, and the picker is built from that same intent.
        final DropboxSelectActivity dropbox = Robolectric.buildActivity(DropboxSelectActivity.class, pick).setup().get();
        // The adapter is created only once the listing has loaded, so it is checked for null
        // before its count.
        assertTrue(until(() -> dropbox.getListAdapter() != null && dropbox.getListAdapter().getCount() == 1, 20000));
        Shadows.shadowOf(dropbox.getListView()).performItemClick(0);
        Shadows.shadowOf(compose).receiveResult(pick, Shadows.shadowOf(dropbox).getResultCode(), Shadows.shadowOf(dropbox).getResultIntent());
        // The chosen file joins the composer's attachments in the background, so this waits for
        // it.
        assertTrue(until(() -> compose.attachmentPicker.getAttachments().size() == 1, 20000));
        assertEquals("报价.pdf", compose.attachmentPicker.getAttachments().get(0).name);
        ((ContactAddView) compose.findViewById(R.id.compose_to)).getEditText().setText("wang@example.com");
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("报价");
        compose.findViewById(R.id.compose_send).performClick();

        assertTrue(server.waitForIncomingEmail(30000, 1));
        String body = textOf(server.getReceivedMessages()[0]);
        // The sent text names the file and carries its file URI, so the file goes with the message
        // as a link in its text.
        assertTrue(body, body.contains("报价.pdf") && body.contains(Uri.fromFile(new File(DropboxAPI.root, "报价.pdf")).toString()));
        saidSent();
    }

    @Test
    public void aVoiceClipRecordedInTheComposerCanBeStoppedWhileItPlays() throws Exception {
        // the recorded clip plays for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MessageCompose compose = newMessage();
        // Opens the voice recorder inside the composer's attachment area; its one control button
        // records, stops and plays depending on when it is tapped.
        compose.findViewById(R.id.attach_display_voice).performClick();
        View recorder = compose.findViewById(R.id.attach_display_voice_view);
        View control = recorder.findViewById(R.id.control);
        // record for more than a second, then stop
        control.performClick();
        Thread.sleep(1100);
        control.performClick();
        ShadowLooper.idleMainLooper();
        // After the recording stopped, the third tap on the same control comes while the clip is
        // ready to play.
        Thread.sleep(900);
        control.performClick();
        ShadowLooper.idleMainLooper();

        // it plays, and the button that stops it takes taps
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.volumn).getVisibility());
        // The control still takes taps while the clip plays, so it can stop it.
        assertTrue(control.isEnabled());
    }

    @Test
    public void replyAndForwardFillTheComposerFromTheOriginal() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        checkMail(context, account);
        MessageList screen = openInbox();
        openMessage(screen, "周报");

        // The reply button sits on the main screen, which holds the opened message.
        tap(screen.findViewById(R.id.actionbar_reply));
        MessageCompose reply = startedCompose(screen);
        // A reply is addressed to the sender alone.
        assertEquals("li@localhost", text(reply, R.id.compose_to));
        assertEquals("Re: 周报", text(reply, R.id.compose_subject));
        assertTrue(text(reply, R.id.compose_quoted).contains("本周完成了三件事"));

        tap(screen.findViewById(R.id.actionbar_forward));
        MessageCompose forward = startedCompose(screen);
        // A forward starts with no recipient but with the subject prefixed and the original
        // quoted.
        assertEquals("", text(forward, R.id.compose_to));
        assertEquals("Fwd: 周报", text(forward, R.id.compose_subject));
        assertTrue(text(forward, R.id.compose_quoted).contains("本周完成了三件事"));
    }

    @Test
    public void deleteWithConfirmationOnAsksFirstAndDeletesOnConfirm() throws Exception {
        // the stored setting to confirm deletes, read as at a start
        AccountManager.getInstance(context).getPreferences().edit().putBoolean("confirmDelete", true).commit();
        // Clearing the initialized flag makes initialize read the stored settings again, so
        // confirmDelete is taken up as if the app had just started.
        ReflectionHelpers.setStaticField(M9.class, "initialized", false);
        M9.initialize();
        deliver("li@localhost", "周报", "本周完成了三件事");
        checkMail(context, account);
        MessageList screen = openInbox();
        openMessage(screen, "周报");

        tap(screen.findViewById(R.id.actionbar_more));
        tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.message_view_more_option_delete));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Before the confirmation the message is still shown; the delete has not happened yet.
        assertEquals(ActivityViewType.MESSGAE_VIEW, screen.getViewType());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // Once confirmed, the message is gone from the list, which is left empty.
        assertTrue(listShows(screen));
        // Polled because the delete reaches the server in the background; the inbox is empty there
        // too.
        assertTrue(until(() -> server.getManagers().getImapHostManager().getInbox(server.getManagers().getUserManager().getUser(USER)).getMessageCount() == 0, 20000));
    }

    @Test
    public void anAttachmentIsDownloadedAndItsDetailScreenOpens() throws Exception {
        // A message with one text/plain attachment named contract.txt.
        GreenMailUtil.sendAttachmentEmail(USER, "li@localhost", "合同", "见附件", "甲乙双方".getBytes("UTF-8"),
                "text/plain", "contract.txt", "合同", server.getSmtp().getServerSetup());
        checkMail(context, account);
        MessageList screen = openInbox();
        // the system runs the attachment service that the main screen started
        Robolectric.buildService(AttachmentService.class, Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create();
        final View message = openMessage(screen, "合同");
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(message, R.id.attachment_name).contains("contract.txt");
            }
        }, 20000));

        View attachment = message.findViewById(R.id.attachment_layout);
        // The attachment row's parent carries its AttachmentPart as its tag; its id is what the
        // download check below is keyed by.
        final AttachmentPart part = (AttachmentPart) ((View) attachment.getParent()).getTag();
        // Tapping the attachment starts its download.
        attachment.performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Downloaded state is looked up by the account's uuid, the part's id as a string
                // and the file name together.
                return AttachmentUtils.isAttachmentDownloaded(account.getUuid(), String.valueOf(part.getId()), "contract.txt");
            }
        }, 20000));

        tap(screen.findViewById(R.id.actionbar_more));
        tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.string.more_option_move_to_cloud));
        // 转存 on the more menu starts the attachment upload screen with this intent.
        Intent list = Shadows.shadowOf(screen).getNextStartedActivity();
        AttachmentUploadActivity attachments = Robolectric.buildActivity(AttachmentUploadActivity.class, list).setup().get();
        final ListView rows = (ListView) attachments.findViewById(R.id.listView);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is filled in the background, so this waits for the one attachment.
                return rows.getAdapter().getCount() == 1;
            }
        }, 20000));
        // Clicking the row starts the attachment's detail screen, built next from the started
        // intent.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AttachmentDetailActivity detail = Robolectric.buildActivity(AttachmentDetailActivity.class,
                Shadows.shadowOf(attachments).getNextStartedActivity()).setup().get();

        assertFalse(detail.isFinishing());
        assertEquals("contract.txt", text(detail, R.id.name));
        // A downloaded attachment shows the open drawable on its button.
        assertEquals(R.drawable.attachment_detail_open,
                Shadows.shadowOf(((ImageView) detail.findViewById(R.id.download_btn)).getDrawable()).getCreatedFromResId());

        // opened there, it goes to the device's viewer of text
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.TextViewer");
        android.content.IntentFilter text = new android.content.IntentFilter(Intent.ACTION_VIEW);
        text.addDataType("text/plain");
        // The package manager is given an activity that views text/plain, so opening the file
        // finds a viewer to send it to.
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, text);
        detail.findViewById(R.id.download_btn).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so the next line can still take it.
                return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }, 20000));
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened intent names the viewer's package and the file's type.
        assertEquals("org.example.viewer", opened.getPackage());
        assertEquals("text/plain", opened.getType());
    }

    @Test
    public void aZipAttachmentOfA139MessagePreviewsItsEntries() throws Exception {
        // a 139 account: its web mail lists the zip as the message on the mail server holds it
        StandIn.start();
        // The web mail is pointed at GreenMail's users, so it lists what the mail server holds for
        // the account.
        WebMail.users = server.getManagers().getUserManager();
        // The 139 account replaces the one setUp signed in.
        account = JobsTestSupport.signedIn139(context, server, "13800138000");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String entry : new String[] { "资料/", "资料/合同.txt", "资料/报价.txt" }) {
                out.putNextEntry(new ZipEntry(entry));
                // Directory entries are written with no bytes; the two files each hold the same
                // text.
                out.write(entry.endsWith("/") ? new byte[0] : "甲乙双方".getBytes("UTF-8"));
            }
        }
        // Sent to the 139 account's own address, which differs from USER.
        GreenMailUtil.sendAttachmentEmail(account.getEmail(), "li@localhost", "资料", "见附件", zip.toByteArray(),
                "application/zip", "资料.zip", "资料", server.getSmtp().getServerSetup());
        checkMail(context, account);
        MessageList screen = openInbox();
        // Starts the attachment service that the main screen asked for, as the other attachment
        // test does.
        Robolectric.buildService(AttachmentService.class, Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create();
        final View message = openMessage(screen, "资料");
        assertTrue(until(() -> texts(message, R.id.attachment_name).contains("资料.zip"), 20000));

        // the attachment's 预览 lists the folder of the zip, and the folder its files
        tap(message.findViewById(R.id.attachment_more_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.preview_attachment).performClick();
        // awaitStarted waits until the screen has started the preview activity, and open builds
        // it.
        PreviewAttFileActivity preview = (PreviewAttFileActivity) JobsTestSupport.open(
                JobsTestSupport.awaitStarted(screen, PreviewAttFileActivity.class));
        ListView entries = laidOut(preview.getListView());
        // At the top level the zip shows only its folder.
        assertEquals(java.util.Arrays.asList("资料"), texts(entries, R.id.file_name));
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        // Inside the folder the files appear in the order they were written to the zip.
        assertEquals(java.util.Arrays.asList("合同.txt", "报价.txt"), texts(laidOut(entries), R.id.file_name));
    }

    @Test
    public void theSearchBarFindsAMessageBySubject() throws Exception {
        // The subject has more than the search word, so the match must not need the whole subject.
        deliver("li@localhost", "周报 第12周", "本周完成了三件事");
        deliver("wang@localhost", "Invoice 7", "Please pay");
        checkMail(context, account);
        MessageList screen = openInbox();
        View bar = screen.messageListFragment.getView().findViewById(R.id.message_list_search);

        bar.findViewById(R.id.search_edit).performClick();
        // the opened bar empties its field before the user types
        settle();
        ((EditText) bar.findViewById(R.id.search_edit)).setText("周报");
        // The subject button searches the subjects only.
        bar.findViewById(R.id.search_subject_btn).performClick();

        // Only the matching message is left in the list.
        assertTrue(texts(messageList(screen), R.id.mail_subject).toString(), listShows(screen, "周报 第12周"));

        // closing the search bar shows the whole folder again
        bar.findViewById(R.id.search_cancle).performClick();
        // Cancelling restores the folder's full list.
        assertTrue(listShows(screen, "周报 第12周", "Invoice 7"));
    }

    @Test
    public void replyAllAnswersTheReplyToAddressAndCopiesTheOthersButNotTheAccount() throws Exception {
        MimeMessage original = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        // From, Reply-To, To and Cc are all different, so each can be told apart in the reply.
        original.setFrom(new javax.mail.internet.InternetAddress("li@localhost"));
        original.setReplyTo(new javax.mail.Address[] { new javax.mail.internet.InternetAddress("office@localhost") });
        // USER is one of the To recipients, and the reply must drop it.
        original.setRecipients(javax.mail.Message.RecipientType.TO, USER + ", zhao@localhost");
        original.setRecipients(javax.mail.Message.RecipientType.CC, "qian@localhost");
        original.setSubject("Re: 预算");
        original.setText("请大家确认");
        // Put straight into the user's mailbox, without going through SMTP.
        server.getManagers().getUserManager().getUser(USER).deliver(original);
        checkMail(context, account);
        MessageList screen = openInbox();
        openMessage(screen, "Re: 预算");

        tap(screen.findViewById(R.id.actionbar_reply_all));
        MessageCompose reply = startedCompose(screen);

        // The Reply-To address replaces the sender, and the other To recipient follows it; the
        // sender li@localhost is not there.
        assertEquals("office@localhost,zhao@localhost", text(reply, R.id.compose_to));
        // The Cc recipient stays in Cc.
        assertEquals("qian@localhost", text(reply, R.id.compose_cc));
        // a subject that has its prefix already keeps it once
        assertEquals("Re: 预算", text(reply, R.id.compose_subject));
    }

    @Test
    public void aSentReplyNamesTheMessageItAnswers() throws Exception {
        MimeMessage original = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        original.setFrom(new javax.mail.internet.InternetAddress("li@example.com"));
        original.setRecipients(javax.mail.Message.RecipientType.TO, USER);
        // The subject starts with an upper-case RE: prefix.
        original.setSubject("RE: 预算");
        original.setText("请大家确认");
        // saveChanges gives the message its Message-ID, which the reply is later checked against.
        original.saveChanges();
        server.getManagers().getUserManager().getUser(USER).deliver(original);
        checkMail(context, account);
        MessageList screen = openInbox();
        openMessage(screen, "RE: 预算");

        tap(screen.findViewById(R.id.actionbar_reply));
        // The reply is sent unchanged, straight from its composer.
        startedCompose(screen).findViewById(R.id.compose_send).performClick();

        // Waits up to 30 seconds for the server to have received two messages.
        assertTrue(server.waitForIncomingEmail(30000, 2));
        MimeMessage reply = server.getReceivedMessagesForDomain("li@example.com")[0];
        // The reply's In-Reply-To header holds the original's Message-ID.
        assertEquals(original.getMessageID(), reply.getHeader("In-Reply-To", null));
        saidSent();
    }

    @Test
    public void aMessageWithoutRecipientIsNotSent() throws Exception {
        MessageList screen = openInbox();
        screen.messageListFragment.getView().findViewById(R.id.message_list_compose).performClick();
        MessageCompose compose = startedCompose(screen);

        ((EditText) compose.findViewById(R.id.compose_subject)).setText("草稿");
        // The message has a subject but no recipient.
        compose.findViewById(R.id.compose_send).performClick();

        // The composer stays open and a toast asks for a recipient.
        assertFalse(compose.isFinishing());
        assertEquals("请填写收件人", ShadowToast.getTextOfLatestToast());
        // Waits one second to make sure no message reached the server.
        assertFalse(server.waitForIncomingEmail(1000, 1));
    }

    @Test
    public void aNameTypedWithoutAnAddressIsNotSent() throws Exception {
        MessageCompose compose = newMessage();
        ((ContactAddView) compose.findViewById(R.id.compose_to)).getEditText().setText("欧阳娜娜");
        // The first send has only a name in To, with no address.
        compose.findViewById(R.id.compose_send).performClick();
        ((ContactAddView) compose.findViewById(R.id.compose_to)).getEditText().setText("wang@example.com");
        ((ContactAddView) compose.findViewById(R.id.compose_cc)).getEditText().setText("欧阳娜娜");
        // The second send has an address in To but only a name in Cc, which is also refused.
        compose.findViewById(R.id.compose_send).performClick();

        assertFalse(compose.isFinishing());
        // The toast names a badly formed address; the composer is still open after both taps.
        assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(server.waitForIncomingEmail(1000, 1));
    }

    /** The mailbox as another mail program sees it on the server. */
    private javax.mail.Store imapClient() throws Exception {
        // A separate JavaMail session, outside the app, logs in to the same mailbox; callers close
        // the store themselves.
        javax.mail.Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", server.getImap().getPort(), USER, "secret");
        return store;
    }

    /** A message in a second folder of the server. */
    private void deliverToFolder(String folder, String subject) throws Exception {
        javax.mail.Store store = imapClient();
        javax.mail.Folder projects = store.getFolder(folder);
        // Creates the folder on the server when it does not exist yet, so the account finds it at
        // checkMail.
        if (!projects.exists()) projects.create(javax.mail.Folder.HOLDS_MESSAGES);
        MimeMessage message = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        message.setFrom(new javax.mail.internet.InternetAddress("li@localhost"));
        message.setSubject(subject);
        message.setText("1");
        // Appending over IMAP puts the message into that folder directly, without SMTP.
        projects.appendMessages(new javax.mail.Message[] { message });
        store.close();
    }

    /** The rows of the popup list the screen showed last. */
    private static ListView popupList() {
        // The popup's content is a ViewGroup whose first child is the list.
        return (ListView) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
    }

    /** What the popup list's rows show, a row a line. */
    private static String popupText(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's text is trimmed and its line breaks turned into spaces, so one row gives
            // one line; the unread row and the inbox row give 2 未读邮件 then 收件箱.
            text.append(com.melteza.JobsTestSupport.textOf(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' ')).append('\n');
        }
        return text.toString();
    }

    /** Taps the row of the popup list that stands for this folder. */
    private static void tapFolder(final ListView folders, final String name) {
        // The folder rows are loaded in the background, so this polls until one of them matches.
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                    // Rows are matched by MailboxItem.name, a name such as read, flag or
                    // folder_more rather than the shown title.
                    if (name.equals(((MailboxItem) folders.getAdapter().getItem(i)).name)) {
                        // The click goes by adapter position, with no view.
                        folders.performItemClick(null, i, 0);
                        return true;
                    }
                }
                return false;
            }
        }, 20000));
    }

    @Test
    public void theTitleListsTheServersFoldersWithTheUnreadCountAndOpensOne() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("li@localhost", "Invoice 7", "Please pay");
        deliverToFolder("Projects", "项目计划");
        checkMail(context, account);
        MessageList screen = openInbox();
        settle();

        // Tapping the title opens the folder popup.
        screen.messageListFragment.getView().findViewById(R.id.action_bar_messagelist).performClick();
        final ListView folders = popupList();
        assertTrue(popupText(folders), until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first row shows the two unread inbox messages, the second is the inbox.
                return popupText(folders).startsWith("2 未读邮件\n收件箱\n");
            }
        }, 20000));
        // folder_more opens the rest of the folders, Projects among them.
        tapFolder(folders, "folder_more");
        tapFolder(folders, "Projects");
        assertTrue(listShows(screen, "项目计划"));

        // Back from Projects returns to the inbox.
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(listShows(screen, "周报", "Invoice 7"));
    }

    @Test
    public void theUnreadAndStarredFoldersOfTheTitleListTheMailTheyCount() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("li@localhost", "Invoice 7", "Please pay");
        deliver("li@localhost", "广告", "优惠");
        checkMail(context, account);
        MessageList screen = openInbox();
        settle();
        // The buttons behind the row mark 广告 as read and starred.
        row(messageList(screen), "广告").findViewById(R.id.back_read).performClick();
        row(messageList(screen), "广告").findViewById(R.id.back_flag).performClick();
        View title = screen.messageListFragment.getView().findViewById(R.id.action_bar_messagelist);

        title.performClick();
        // The read folder shows the two that are still unread.
        tapFolder(popupList(), "read");
        assertTrue(listShows(screen, "周报", "Invoice 7"));
        title.performClick();
        tapFolder(popupList(), "folder_more");
        // The flag folder shows only the starred message.
        tapFolder(popupList(), "flag");
        assertTrue(listShows(screen, "广告"));
    }

    /** The server's message of that subject in the folder, or null. */
    private javax.mail.Message onServer(javax.mail.Store store, String folder, String subject) throws Exception {
        javax.mail.Folder f = store.getFolder(folder);
        // A folder missing on the server yields null, as a message missing from it does.
        if (!f.exists()) return null;
        // Read-only, so looking does not change the messages' flags.
        f.open(javax.mail.Folder.READ_ONLY);
        for (javax.mail.Message m : f.getMessages()) {
            if (subject.equals(m.getSubject())) return m;
        }
        return null;
    }

    /** Picks the folder in ChooseFolder, which the screen started to ask where rows move to. */
    private void chooseFolder(android.app.Activity screen, final String folder) {
        // Consumes the screen's next started-for-result intent, which must be ChooseFolder.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChooseFolder.class.getName(), asked.intent.getComponent().getClassName());
        ChooseFolder chooser = Robolectric.buildActivity(ChooseFolder.class, asked.intent).setup().get();
        final ListView folders = chooser.getFolderListView();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chooser fills its list in the background.
                return folders.getAdapter().getCount() > 0;
            }
        }, 20000));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            names.add((String) folders.getAdapter().getItem(i));
        }
        // the store's own folders are no place to move to
        for (String internal : new String[] { "flag", "K9MAIL_INTERNAL_OUTBOX", "read", "Subscription", "vip" }) {
            assertFalse(names.toString(), names.contains(internal));
        }
        // indexOf gives -1 for a folder that is not offered, and the item click then fails.
        int position = names.indexOf(folder);
        folders.performItemClick(folders.getAdapter().getView(position, null, folders), position, 0);
        // The chooser's result is handed back to the screen as the system would.
        Shadows.shadowOf(screen).receiveResult(asked.intent, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
    }

    @Test
    public void theButtonsBehindARowStarReadMoveAndDeleteItHereAndOnTheServer() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("li@localhost", "Invoice 7", "Please pay");
        deliver("li@localhost", "广告", "优惠");
        deliverToFolder("Projects", "项目计划");
        checkMail(context, account);
        MessageList screen = openInbox();
        settle();
        ListView list = messageList(screen);

        // The row's buttons star and read 周报.
        row(list, "周报").findViewById(R.id.back_flag).performClick();
        row(list, "周报").findViewById(R.id.back_read).performClick();
        row(list, "Invoice 7").findViewById(R.id.back_move).performClick();
        chooseFolder(screen, "Projects");
        // The list is fetched again, since the move changed its rows.
        row(messageList(screen), "广告").findViewById(R.id.back_delete).performClick();

        // Only 周报 is left in the inbox.
        assertTrue(listShows(screen, "周报"));
        final javax.mail.Store store = imapClient();
        // Polled because flags, moves and deletes reach the server in the background: 周报 is
        // starred and seen, Invoice 7 moved to Projects, 广告 in the trash.
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                javax.mail.Message report = onServer(store, "INBOX", "周报");
                return report.isSet(javax.mail.Flags.Flag.FLAGGED) && report.isSet(javax.mail.Flags.Flag.SEEN)
                        && onServer(store, "Projects", "Invoice 7") != null && onServer(store, "INBOX", "Invoice 7") == null
                        && onServer(store, account.getTrashFolderName(), "广告") != null && onServer(store, "INBOX", "广告") == null;
            }
        }, 20000));
        store.close();
    }

    @Test
    public void aRowMovedFromTheUnreadFolderLeavesItsOwnFolderOnTheServer() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliverToFolder("Projects", "项目计划");
        checkMail(context, account);
        MessageList screen = openInbox();
        settle();
        screen.messageListFragment.getView().findViewById(R.id.action_bar_messagelist).performClick();
        // The move starts from the read folder, not from the inbox.
        tapFolder(popupList(), "read");
        assertTrue(listShows(screen, "周报"));

        row(messageList(screen), "周报").findViewById(R.id.back_move).performClick();
        chooseFolder(screen, "Projects");

        final javax.mail.Store store = imapClient();
        // The message has moved on the server from INBOX to Projects.
        assertTrue(until(() -> onServer(store, "Projects", "周报") != null && onServer(store, "INBOX", "周报") == null, 20000));
        store.close();
    }

    /** Taps the check of the list's first date header, which selects that day's rows. */
    private static void tapDayCheck(MessageList screen) {
        ListView list = messageList(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child with a lable view is taken to be a date header; its chip_wrapper selects the
            // rows under it.
            if (list.getChildAt(i).findViewById(R.id.lable) != null) {
                list.getChildAt(i).findViewById(R.id.chip_wrapper).performClick();
                return;
            }
        }
        throw new AssertionError("no date header");
    }

    @Test
    public void selectedRowsAreReadMovedAndDeletedFromTheEditBarHereAndOnTheServer() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("li@localhost", "Invoice 7", "Please pay");
        deliver("li@localhost", "广告", "优惠");
        deliverToFolder("Projects", "项目计划");
        checkMail(context, account);
        MessageList screen = openInbox();
        settle();
        View editBar = screen.messageListFragment.getView().findViewById(R.id.message_list_edit_bar);
        TextView title = (TextView) screen.messageListFragment.getView().findViewById(R.id.actionbar_sub_title);
        assertEquals("收件箱", title.getText().toString());
        // Outside selection the title shows the folder and the edit bar is hidden.
        assertEquals(View.GONE, editBar.getVisibility());

        tapDayCheck(screen);
        // The three messages were delivered the same day, so tapping the header selects three.
        assertEquals("已选择3封", title.getText().toString());
        // Marking read ends the selection and hides the edit bar.
        editBar.findViewWithTag("read").performClick();
        assertEquals(View.GONE, editBar.getVisibility());

        tapDayCheck(screen);
        row(messageList(screen), "周报").findViewById(R.id.chip_wrapper).performClick();
        // Selecting the day and then tapping 周报 leaves two selected.
        assertEquals("已选择2封", title.getText().toString());
        editBar.findViewWithTag("move").performClick();
        chooseFolder(screen, "Projects");
        // After moving the other two, only 周报 is left.
        assertTrue(listShows(screen, "周报"));

        tapDayCheck(screen);
        // Deleting the last selection leaves the inbox empty.
        editBar.findViewWithTag("delete").performClick();
        assertTrue(listShows(screen));
        final javax.mail.Store store = imapClient();
        // On the server 周报 ends in the trash and the other two in Projects, all three seen, and
        // the inbox is empty.
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                javax.mail.Message report = onServer(store, account.getTrashFolderName(), "周报");
                javax.mail.Message invoice = onServer(store, "Projects", "Invoice 7");
                javax.mail.Message ad = onServer(store, "Projects", "广告");
                return report != null && invoice != null && ad != null && report.isSet(javax.mail.Flags.Flag.SEEN)
                        && invoice.isSet(javax.mail.Flags.Flag.SEEN) && ad.isSet(javax.mail.Flags.Flag.SEEN)
                        && store.getFolder("INBOX").getMessageCount() == 0;
            }
        }, 20000));
        store.close();
    }
}
