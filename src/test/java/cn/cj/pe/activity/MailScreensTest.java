package cn.cj.pe.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.attachment.AttachmentDetailActivity;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.attachment.AttachmentUploadActivity;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.provider.AttachmentProvider;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;
import cn.cj.pe.view.M9PullToRefreshSwipeListView;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.filepicker.FilePickerParcelObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import com.melteza.contacts.cache.ContactCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The mail screens, from the main screen, on mail that came from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MailScreensTest {
    private static final String USER = "zhang@localhost";
    private GreenMail server;
    private Context context;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        server.setUser(USER, USER, "secret");
        context = RuntimeEnvironment.getApplication();
        // the contacts tables, which the sign-in screen makes on a device
        ContactCache.createTables(context);
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        Robolectric.setupContentProvider(AttachmentProvider.class, AttachmentProvider.AUTHORITY);
        AccountManager manager = AccountManager.getInstance(context);
        account = manager.newAccount(USER, "imap");
        account.setStoreUri("imap://zhang%40localhost:secret@127.0.0.1:" + server.getImap().getPort());
        account.setTransportUri("smtp://zhang%40localhost:secret:PLAIN@127.0.0.1:" + server.getSmtp().getPort());
        account.applyDefaults();
        account.save(manager, account.getUuid());
        manager.setDefaultAccount(account);
    }

    @After
    public void tearDown() {
        server.stop();
        // a guide a test left on its screen is kept in a static, which outlives that screen
        if (com.melteza.managers.GuideOverlayManager.shown) {
            com.melteza.managers.GuideOverlayManager.getInstance().dismiss();
        }
    }

    private void deliver(String from, String subject, String body) {
        GreenMailUtil.sendTextEmail(USER, from, subject, body, server.getSmtp().getServerSetup());
    }

    /** The controller fetches the new mail into the local store. */
    private void checkMail() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ListenerRegistry.getInstance(context).checkMail(context, account, true, false, new SyncListener() {
            @Override
            public void onDone() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** The main screen on the account's inbox, as the sign-in opens it. */
    private MessageList openInbox() {
        LocalSearch search = new LocalSearch(account.getInboxFolderName());
        search.addAllowedFolder(account.getInboxFolderName());
        search.addAccountUuid(account.getUuid());
        ActivityController<MessageList> controller = Robolectric.buildActivity(MessageList.class,
                MessageList.intentDisplaySearch(context, search, true, false, false));
        MessageList screen = controller.setup().get();
        settle();
        return screen;
    }

    /** Lets the loaders and posted work of the screens run. */
    private static void settle() {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 1000);
    }

    /** Runs the screens' posted work until the condition holds (the controller works in the background). */
    private static boolean until(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    private static List<String> texts(View view, int id) {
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
        ListView list = ((M9PullToRefreshSwipeListView) screen.messageListFragment.getView()
                .findViewById(R.id.message_list)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Waits until the main screen's list shows these subjects (in any order), and no others. */
    private static boolean listShows(final MessageList screen, String... subjects) {
        final List<String> expected = new ArrayList<String>(java.util.Arrays.asList(subjects));
        java.util.Collections.sort(expected);
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = texts(messageList(screen), R.id.mail_subject);
                java.util.Collections.sort(shown);
                return shown.equals(expected);
            }
        }, 20000);
    }

    /** The row of the list that shows this subject. */
    private static View row(ListView list, String subject) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.mail_subject).contains(subject)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + subject);
    }

    /** Taps the message's row on the main screen and waits for the message screen to load a body. */
    private View openMessage(final MessageList screen, final String subject) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(messageList(screen), R.id.mail_subject).contains(subject);
            }
        }, 20000);
        row(messageList(screen), subject).findViewById(R.id.chip_wrapper).performClick();
        settle();
        final View message = screen.findViewById(R.id.message_view);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf((WebView) message.findViewById(R.id.message_content)).getLastLoadDataWithBaseURL() != null;
            }
        }, 20000);
        return message;
    }

    @Test
    public void theInboxListShowsTheFetchedMail() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("wang@localhost", "Invoice 7", "Please pay");
        checkMail();

        MessageList screen = openInbox();

        assertTrue(texts(messageList(screen), R.id.mail_subject).toString(), listShows(screen, "周报", "Invoice 7"));
    }

    @Test
    public void openingAMessageShowsItsSenderSubjectAndBody() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        checkMail();
        MessageList screen = openInbox();

        View message = openMessage(screen, "周报");

        assertEquals(ActivityViewType.MESSGAE_VIEW, screen.getViewType());
        assertTrue(texts(message, R.id.from).toString(), texts(message, R.id.from).get(0).contains("li@localhost"));
        assertEquals("周报", ((TextView) message.findViewById(R.id.message_title).findViewById(R.id.title)).getText().toString());
        final WebView body = (WebView) message.findViewById(R.id.message_content);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowWebView.LoadDataWithBaseURL shown = Shadows.shadowOf(body).getLastLoadDataWithBaseURL();
                return shown != null && shown.data.contains("本周完成了三件事");
            }
        }, 20000));
    }

    /** The compose screen the given screen started last. */
    private static MessageCompose startedCompose(android.app.Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MessageCompose.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MessageCompose.class, next).setup().get();
    }

    /** A tap on a button of the message screen, which ignores taps that follow another within 500 ms. */
    private static void tap(View button) throws InterruptedException {
        Thread.sleep(600);
        button.performClick();
    }

    /** The text of a received message's parts. */
    private static String textOf(javax.mail.Part part) throws Exception {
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
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewMessageWrittenFromTheMainScreenIsDeliveredToTheServer() throws Exception {
        MessageList screen = openInbox();
        screen.messageListFragment.getView().findViewById(R.id.message_list_compose).performClick();
        MessageCompose compose = startedCompose(screen);

        ((EditText) compose.findViewById(R.id.compose_to)).setText("wang@localhost");
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("会议通知");
        ((EditText) compose.findViewById(R.id.compose_body)).setText("明天上午十点开会");
        // a file picked from the attachment bar goes with it
        File agenda = new File(context.getCacheDir(), "agenda.txt");
        java.nio.file.Files.write(agenda.toPath(), "九点签到".getBytes("UTF-8"));
        compose.findViewById(R.id.attach_display_file).performClick();
        Shadows.shadowOf(compose).receiveResult(Shadows.shadowOf(compose).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().putExtra(FilePickerParcelObject.class.getCanonicalName(),
                        new FilePickerParcelObject(agenda.getParent() + "/", new ArrayList<String>(java.util.Arrays.asList("agenda.txt")), 1)));
        compose.findViewById(R.id.compose_send).performClick();

        assertTrue(compose.isFinishing());
        assertTrue(server.waitForIncomingEmail(30000, 1));
        MimeMessage received = server.getReceivedMessagesForDomain("localhost")[0];
        assertEquals("会议通知", received.getSubject());
        assertEquals("wang@localhost", received.getRecipients(javax.mail.Message.RecipientType.TO)[0].toString());
        assertTrue(textOf(received), textOf(received).contains("明天上午十点开会"));
        javax.mail.BodyPart file = ((javax.mail.Multipart) received.getContent()).getBodyPart(1);
        assertEquals("agenda.txt", file.getFileName());
        assertEquals("九点签到", new String(org.apache.commons.io.IOUtils.toByteArray(file.getInputStream()), "UTF-8"));
    }

    @Test
    public void replyAndForwardFillTheComposerFromTheOriginal() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        checkMail();
        MessageList screen = openInbox();
        openMessage(screen, "周报");

        tap(screen.findViewById(R.id.actionbar_reply));
        MessageCompose reply = startedCompose(screen);
        assertEquals("li@localhost", text(reply, R.id.compose_to));
        assertEquals("Re: 周报", text(reply, R.id.compose_subject));
        assertTrue(text(reply, R.id.compose_quoted).contains("本周完成了三件事"));

        tap(screen.findViewById(R.id.actionbar_forward));
        MessageCompose forward = startedCompose(screen);
        assertEquals("", text(forward, R.id.compose_to));
        assertEquals("Fwd: 周报", text(forward, R.id.compose_subject));
        assertTrue(text(forward, R.id.compose_quoted).contains("本周完成了三件事"));
    }

    @Test
    public void anAttachmentIsDownloadedAndItsDetailScreenOpens() throws Exception {
        GreenMailUtil.sendAttachmentEmail(USER, "li@localhost", "合同", "见附件", "甲乙双方".getBytes("UTF-8"),
                "text/plain", "contract.txt", "合同", server.getSmtp().getServerSetup());
        checkMail();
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
        final AttachmentPart part = (AttachmentPart) ((View) attachment.getParent()).getTag();
        attachment.performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AttachmentUtils.isAttachmentDownloaded(account.getUuid(), String.valueOf(part.getId()), "contract.txt");
            }
        }, 20000));

        tap(screen.findViewById(R.id.actionbar_more));
        tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.string.more_option_move_to_cloud));
        Intent list = Shadows.shadowOf(screen).getNextStartedActivity();
        AttachmentUploadActivity attachments = Robolectric.buildActivity(AttachmentUploadActivity.class, list).setup().get();
        final ListView rows = (ListView) attachments.findViewById(R.id.listView);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        }, 20000));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AttachmentDetailActivity detail = Robolectric.buildActivity(AttachmentDetailActivity.class,
                Shadows.shadowOf(attachments).getNextStartedActivity()).setup().get();

        assertFalse(detail.isFinishing());
        assertEquals("contract.txt", text(detail, R.id.name));
        assertEquals(R.drawable.attachment_detail_open,
                Shadows.shadowOf(((ImageView) detail.findViewById(R.id.download_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSearchBarFindsAMessageBySubject() throws Exception {
        deliver("li@localhost", "周报 第12周", "本周完成了三件事");
        deliver("wang@localhost", "Invoice 7", "Please pay");
        checkMail();
        MessageList screen = openInbox();
        View bar = screen.messageListFragment.getView().findViewById(R.id.message_list_search);

        bar.findViewById(R.id.search_edit).performClick();
        // the opened bar empties its field before the user types
        settle();
        ((EditText) bar.findViewById(R.id.search_edit)).setText("周报");
        bar.findViewById(R.id.search_subject_btn).performClick();

        assertTrue(texts(messageList(screen), R.id.mail_subject).toString(), listShows(screen, "周报 第12周"));

        // closing the search bar shows the whole folder again
        bar.findViewById(R.id.search_cancle).performClick();
        assertTrue(listShows(screen, "周报 第12周", "Invoice 7"));
    }

    @Test
    public void replyAllAnswersTheReplyToAddressAndCopiesTheOthersButNotTheAccount() throws Exception {
        MimeMessage original = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        original.setFrom(new javax.mail.internet.InternetAddress("li@localhost"));
        original.setReplyTo(new javax.mail.Address[] { new javax.mail.internet.InternetAddress("office@localhost") });
        original.setRecipients(javax.mail.Message.RecipientType.TO, USER + ", zhao@localhost");
        original.setRecipients(javax.mail.Message.RecipientType.CC, "qian@localhost");
        original.setSubject("Re: 预算");
        original.setText("请大家确认");
        server.getManagers().getUserManager().getUser(USER).deliver(original);
        checkMail();
        MessageList screen = openInbox();
        openMessage(screen, "Re: 预算");

        tap(screen.findViewById(R.id.actionbar_reply_all));
        MessageCompose reply = startedCompose(screen);

        assertEquals("office@localhost, zhao@localhost", text(reply, R.id.compose_to));
        assertEquals("qian@localhost", text(reply, R.id.compose_cc));
        // a subject that has its prefix already keeps it once
        assertEquals("Re: 预算", text(reply, R.id.compose_subject));
    }

    @Test
    public void aSentReplyNamesTheMessageItAnswers() throws Exception {
        MimeMessage original = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        original.setFrom(new javax.mail.internet.InternetAddress("li@localhost"));
        original.setRecipients(javax.mail.Message.RecipientType.TO, USER);
        original.setSubject("RE: 预算");
        original.setText("请大家确认");
        original.saveChanges();
        server.getManagers().getUserManager().getUser(USER).deliver(original);
        checkMail();
        MessageList screen = openInbox();
        openMessage(screen, "RE: 预算");

        tap(screen.findViewById(R.id.actionbar_reply));
        startedCompose(screen).findViewById(R.id.compose_send).performClick();

        assertTrue(server.waitForIncomingEmail(30000, 2));
        MimeMessage reply = server.getReceivedMessagesForDomain("li@localhost")[0];
        assertEquals(original.getMessageID(), reply.getHeader("In-Reply-To", null));
    }

    @Test
    public void aMessageWithoutRecipientIsNotSent() throws Exception {
        MessageList screen = openInbox();
        screen.messageListFragment.getView().findViewById(R.id.message_list_compose).performClick();
        MessageCompose compose = startedCompose(screen);

        ((EditText) compose.findViewById(R.id.compose_subject)).setText("草稿");
        compose.findViewById(R.id.compose_send).performClick();

        assertFalse(compose.isFinishing());
        assertEquals("请填写收件人", ShadowToast.getTextOfLatestToast());
        assertFalse(server.waitForIncomingEmail(1000, 1));
    }

    /** The mailbox as another mail program sees it on the server. */
    private javax.mail.Store imapClient() throws Exception {
        javax.mail.Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", server.getImap().getPort(), USER, "secret");
        return store;
    }

    /** A message in a second folder of the server. */
    private void deliverToFolder(String folder, String subject) throws Exception {
        javax.mail.Store store = imapClient();
        javax.mail.Folder projects = store.getFolder(folder);
        if (!projects.exists()) projects.create(javax.mail.Folder.HOLDS_MESSAGES);
        MimeMessage message = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        message.setFrom(new javax.mail.internet.InternetAddress("li@localhost"));
        message.setSubject(subject);
        message.setText("1");
        projects.appendMessages(new javax.mail.Message[] { message });
        store.close();
    }

    /** The rows of the popup list the screen showed last. */
    private static ListView popupList() {
        return (ListView) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
    }

    /** What the popup list's rows show, a row a line. */
    private static String popupText(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(com.melteza.JobsTestSupport.textOf(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' ')).append('\n');
        }
        return text.toString();
    }

    /** Taps the row of the popup list that stands for this folder. */
    private static void tapFolder(final ListView folders, final String name) {
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                    if (name.equals(((MailboxItem) folders.getAdapter().getItem(i)).name)) {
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
        checkMail();
        MessageList screen = openInbox();
        settle();

        screen.messageListFragment.getView().findViewById(R.id.action_bar_messagelist).performClick();
        final ListView folders = popupList();
        assertTrue(popupText(folders), until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupText(folders).startsWith("2 未读邮件\n收件箱\n");
            }
        }, 20000));
        tapFolder(folders, "folder_more");
        tapFolder(folders, "Projects");
        assertTrue(listShows(screen, "项目计划"));

        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(listShows(screen, "周报", "Invoice 7"));
    }

    /** The server's message of that subject in the folder, or null. */
    private javax.mail.Message onServer(javax.mail.Store store, String folder, String subject) throws Exception {
        javax.mail.Folder f = store.getFolder(folder);
        if (!f.exists()) return null;
        f.open(javax.mail.Folder.READ_ONLY);
        for (javax.mail.Message m : f.getMessages()) {
            if (subject.equals(m.getSubject())) return m;
        }
        return null;
    }

    /** Picks the folder in ChooseFolder, which the screen started to ask where rows move to. */
    private void chooseFolder(android.app.Activity screen, final String folder) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChooseFolder.class.getName(), asked.intent.getComponent().getClassName());
        ChooseFolder chooser = Robolectric.buildActivity(ChooseFolder.class, asked.intent).setup().get();
        final ListView folders = chooser.getFolderListView();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
        int position = names.indexOf(folder);
        folders.performItemClick(folders.getAdapter().getView(position, null, folders), position, 0);
        Shadows.shadowOf(screen).receiveResult(asked.intent, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
    }

    @Test
    public void theButtonsBehindARowStarReadMoveAndDeleteItHereAndOnTheServer() throws Exception {
        deliver("li@localhost", "周报", "本周完成了三件事");
        deliver("li@localhost", "Invoice 7", "Please pay");
        deliver("li@localhost", "广告", "优惠");
        deliverToFolder("Projects", "项目计划");
        checkMail();
        MessageList screen = openInbox();
        settle();
        ListView list = messageList(screen);

        row(list, "周报").findViewById(R.id.back_flag).performClick();
        row(list, "周报").findViewById(R.id.back_read).performClick();
        row(list, "Invoice 7").findViewById(R.id.back_move).performClick();
        chooseFolder(screen, "Projects");
        row(messageList(screen), "广告").findViewById(R.id.back_delete).performClick();

        assertTrue(listShows(screen, "周报"));
        final javax.mail.Store store = imapClient();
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

    /** Taps the check of the list's first date header, which selects that day's rows. */
    private static void tapDayCheck(MessageList screen) {
        ListView list = messageList(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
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
        checkMail();
        MessageList screen = openInbox();
        settle();
        View editBar = screen.messageListFragment.getView().findViewById(R.id.message_list_edit_bar);
        TextView title = (TextView) screen.messageListFragment.getView().findViewById(R.id.actionbar_sub_title);
        assertEquals("收件箱", title.getText().toString());
        assertEquals(View.GONE, editBar.getVisibility());

        tapDayCheck(screen);
        assertEquals("已选择3封", title.getText().toString());
        editBar.findViewWithTag("read").performClick();
        assertEquals(View.GONE, editBar.getVisibility());

        tapDayCheck(screen);
        row(messageList(screen), "周报").findViewById(R.id.chip_wrapper).performClick();
        assertEquals("已选择2封", title.getText().toString());
        editBar.findViewWithTag("move").performClick();
        chooseFolder(screen, "Projects");
        assertTrue(listShows(screen, "周报"));

        tapDayCheck(screen);
        editBar.findViewWithTag("delete").performClick();
        assertTrue(listShows(screen));
        final javax.mail.Store store = imapClient();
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
