/*
 * Shows the messages of one search, usually a single conversation, as a list with a title header,
 * and lets the user reply inline with text, voice input and attachments. onCreate reads the
 * LocalSearch and flags from the arguments and resolves the account UUIDs to load. onCreateView
 * builds the list, header and input row. onActivityCreated adds the adapter and footer, reads the
 * sort settings and starts one CursorLoader per UUID, with loader id equal to the UUID's index.
 * onLoadFinished merges the per-account cursors with comparator chains when there are several,
 * sets the title from the first row and hands the result to the adapter. The host activity must
 * implement MessageListCallback and be a MessageList.
 */
package cn.cj.pe.attachmentlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.MailCore;
import cn.cj.recipient.R;
import cn.cj.recipient.SortType;
import cn.cj.pe.activity.MailboxItem;
import cn.cj.pe.activity.MessageAttachment;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.activity.MessageList;
import cn.cj.pe.activity.MessageListenerBase;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.event.IndexHolder;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.event.BackKeyEvent;
import cn.cj.recipient.helper.ActivityHelper;
import cn.cj.recipient.helper.CursorUtils;
import cn.cj.recipient.helper.MergeCursorWithId;
import cn.cj.recipient.helper.MessageDisplayHelper;
import cn.cj.recipient.helper.StringUtils;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.ConditionsTreeNode;
import cn.cj.pe.search.FolderIds;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.search.SearchField;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.view.SimpleActionBar;

import com.melteza.account.util.SpeechInputHelper;
import com.melteza.cloud.CloudManager;
import com.melteza.filepicker.AttachmentDisplayLayout;
import com.melteza.filepicker.AttachmentItem;
import com.melteza.filepicker.FilePickerParcelObject;
import com.melteza.skin.SkinManager;
import com.melteza.util.MailSender;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Acts as its own loader callback, its own click listener for the buttons and back icon, and its
 * own item-click listener for the list rows.
 */
public final class MessageThreadFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bundle key for the LocalSearch that newInstance stores and onCreate reads back; the other
     * three keys default to false or 0 when absent.
     */
    public static final String ARG_SEARCH = "searchObject";
    private static final String ARG_THREADED_LIST = "threadedList";
    private static final String ARG_THREADED_LIST_COUNT = "threadedList_count";
    private static final String ARG_THREADED_LIST_FLAG = "threadedList_flag";

    /**
     * The cursor columns are read by fixed index elsewhere: 0 id, 1 uid, 3 subject, 5 sender_list,
     * 14 folder_id, 16 root, 17 account_uuid, 18 name and 19 thread_count. Reordering or inserting
     * entries shifts every one of those reads.
     */
    private static final String[] THREAD_PROJECTION = {"id", "uid", "internal_date", "subject", "date", "sender_list", "to_list", "cc_list", "read", "flagged", "answered", "forwarded", "attachment_count", "rel_attachment_count", "folder_id", "preview", "root", "account_uuid", "name", "thread_count"};
    /**
     * Built from THREAD_PROJECTION with a length of 19. It is used for thread and plain message
     * queries. onItemClick reads column 19 only when threaded is set, and that case uses
     * THREAD_PROJECTION.
     */
    private static final String[] PROJECTION = CursorUtils.copyOf(THREAD_PROJECTION, 19);
    /**
     * Used only when more than one account cursor must be merged in onLoadFinished. A single
     * cursor arrives already ordered by the SQL sort order from onCreateLoader.
     */
    private static final Map<SortType, Comparator<Cursor>> SORT_COMPARATORS;

    /**
     * Tri-state: null until onResume first checks the active network, after which it is not
     * checked again.
     */
    private Boolean connected;
    private float density;
    private LinearLayout inputLayout;
    private AccountManager accountManager;
    private boolean allAccountsSearch;
    MessageThreadAdapter adapter;
    private ArrayList<String> threadIds;
    AttachmentDisplayLayout attachmentLayout;
    /**
     * Set by setSearch and cleared in onLoadFinished once every loader has reported, so
     * showThreadView runs once per new search.
     */
    private boolean pendingListRefresh;
    ListenerRegistry controller;
    ActivityHelper activityHelper;
    /**
     * Indexed by loader id, which is the position in accountUuids. Both arrays are sized in
     * onActivityCreated.
     */
    Cursor[] cursors;
    private boolean[] cursorLoaded;
    String folderName;
    public List<Message2> messages;
    private boolean singleAccount;
    private boolean showFooter;
    private String[] accountUuids;
    private TextView subTitle;
    private String subject;
    private SimpleActionBar actionBar;
    ListView listView;
    private View headerView;
    private TextView headerTitle;
    private View footerView;
    private boolean threadFlagged;
    boolean threaded;
    private long threadedCount;
    Account2 account;
    Context context;
    private HeadIcon backIcon;
    /**
     * Column holding the row id in the cursor given to the adapter: 0 for a single account cursor,
     * or the "_id" column of the merged cursor.
     */
    int idColumn;
    int lastPosition;
    MessageListCallback listener;
    Parcelable listState;
    MailboxItem folderState;
    private MessageReference activeMessage;
    EditText replyEdit;
    private ImageView attachButton;
    private ImageView sendButton;
    private TextView attachmentCountView;
    private View rootView;
    LayoutInflater inflater;
    Handler handler = new FilePickerHandler(this);
    int viewMode = 0;
    int selectedIndex = 0;
    private boolean remoteSearchPerformed = false;
    Future<?> remoteSearchFuture = null;
    private LocalSearch search = null;
    /**
     * Posts work back to this fragment: opening a message, restoring the list scroll state and
     * showing status text.
     */
    ThreadHandler navigator = new ThreadHandler(this);
    private SortType sortType = SortType.SORT_DATE;
    private boolean sortAscending = true;
    private boolean dateAscending = false;
    boolean notifyEnabled = false;
    boolean autoFetch = true;
    private int pendingCount = 0;
    /**
     * Row ids of selected messages. They are restored from saved state, and retainSelection drops
     * ids that are no longer in the loaded cursor.
     */
    Set<Long> selectedIds = new HashSet<>();
    /**
     * Adapter row index, which is the list position minus the header. onLoadFinished resets it to
     * the last row, and reply and forward act on it.
     */
    int selectedPosition = 0;
    MailCore mailCore = M9.getMailCore();
    /** Rows of a thread name their sender: newView styles the sender view only when this is on. */
    boolean showSender = true;
    /** The adapter's last row count. */
    int loadCount;
    MessageDisplayHelper photoLoader;
    private final MessageListenerBase statusListener = new RemoteSearchListener(this);
    private boolean listReady;
    private boolean titleReady = false;
    /**
     * Id of a row to keep selected across reloads; 0 means none is pending.
     */
    private long pendingSelectId = 0L;

    static {
        // Filled once into an EnumMap and then wrapped unmodifiable. Any SortType not put here
        // makes get return null.
        Map<SortType, Comparator<Cursor>> map = new EnumMap<>(SortType.class);
        map.put(SortType.SORT_ATTACHMENT, new ReplyStateComparator());
        map.put(SortType.SORT_DATE, new DateComparator());
        map.put(SortType.SORT_ARRIVAL, new TimestampComparator());
        map.put(SortType.SORT_FLAGGED, new FlaggedComparator());
        map.put(SortType.SORT_SUBJECT, new SubjectComparator());
        map.put(SortType.SORT_SENDER, new SenderComparator());
        map.put(SortType.SORT_UNREAD, new UnreadComparator());
        SORT_COMPARATORS = Collections.unmodifiableMap(map);
    }

    /**
     * Opens the named local folder only long enough to build a MailboxItem from it, and closes it
     * on the success path and both failure paths. Any Exception yields null, so folderState stays
     * null and updateFooter then clears the footer. Other Throwables are rethrown after closing.
     */
    private MailboxItem openFolder(String str, Account2 account) {
        LocalFolder localFolder = null;
        try {
            localFolder = account.getLocalStore().getFolder(str);
            MailboxItem mailboxItem = new MailboxItem(this.context, localFolder, account);
            if (localFolder != null) {
                localFolder.close();
            }
            return mailboxItem;
        } catch (Exception e) {
            String message = "getFolder(" + str + ") goes boom: ";
            if (localFolder != null) {
                localFolder.close();
            }
            return null;
        } catch (Throwable th) {
            if (localFolder != null) {
                localFolder.close();
            }
            throw th;
        }
    }

    /**
     * Builds the arguments onCreate expects: the search, threaded set to false, and a count. No
     * flag is stored, so onCreate reads threadFlagged as false.
     */
    public static MessageThreadFragment newInstance(LocalSearch localSearch, long j) {
        MessageThreadFragment messageThreadFragment = new MessageThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_SEARCH, localSearch);
        bundle.putBoolean(ARG_THREADED_LIST, false);
        bundle.putLong(ARG_THREADED_LIST_COUNT, j);
        messageThreadFragment.setArguments(bundle);
        return messageThreadFragment;
    }

    /**
     * Looks up the folder by its numeric id and opens it read-write, returning it as the request
     * source. Any failure yields null.
     */
    private static DownloadRequest2 findMessageSource(Account2 account, long j) {
        LocalFolder localFolder;
        try {
            localFolder = account.getLocalStore().getFolderById(j);
            localFolder.open(LocalFolder.OPEN_MODE_RW);
        } catch (Exception e) {
            localFolder = null;
        }
        return localFolder;
    }

    /**
     * Maps an adapter row to a full message by reading its uid (column 1) and folder id (column
     * 14). Index -1 yields null. A null source makes the call inside the try throw, and the
     * exception is swallowed, so the result is also null.
     */
    private Message2 getMessage(int index) {
        Message2 message = null;
        if (index != -1) {
            Cursor cursor = (Cursor) this.adapter.getItem(index);
            String string = cursor.getString(1);
            DownloadRequest2 findMessageSource = findMessageSource(getAccount(cursor), cursor.getLong(14));
            message = null;
            try {
                message = findMessageSource.getMessage(string);
            } catch (Exception e) {
            }
        }
        return message;
    }

    /**
     * Parses the sender_list column and returns the first address, or null when the list parses to
     * nothing.
     */
    static String getFirstSender(Cursor cursor) {
        Address[] addresses = Address.parseList(cursor.getString(5));
        return addresses.length > 0 ? addresses[0].getAddress() : null;
    }

    /**
     * Static entry point for helper classes. folderState.flagged serves as the loading marker that
     * updateFooter turns into the loading text. It is changed only when the folder name matches,
     * but the footer is refreshed either way.
     */
    static void setFolderLoading(MessageThreadFragment fragment, String folder, boolean loading) {
        if (fragment.folderState != null && fragment.folderState.name.equals(folder)) {
            fragment.folderState.flagged = loading;
        }
        fragment.updateFooter();
    }

    /**
     * Returns the value of the first THREAD_ID condition among the search nodes, or null when the
     * search has none. onCreateLoader then lists messages instead of a thread.
     */
    private static String getThreadId(LocalSearch localSearch) {
        for (ConditionsTreeNode conditionsTreeNode : localSearch.getNodes()) {
            if (conditionsTreeNode.condition.field == SearchField.THREAD_ID) {
                return conditionsTreeNode.condition.value;
            }
        }
        return null;
    }

    /**
     * When a pending id exists and the cursor contains it, the cursor is left on that row and
     * nothing else changes. If the id has vanished, it is cleared and any open context menu on the
     * activity is closed.
     */
    private void selectPendingMessage(Cursor cursor) {
        if (this.pendingSelectId != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getLong(this.idColumn) == this.pendingSelectId) {
                    return;
                }
                cursor.moveToNext();
            }
            this.pendingSelectId = 0L;
            Activity activity = getActivity();
            if (activity != null) {
                activity.closeContextMenu();
            }
        }
    }

    /**
     * Runs a content query for every message in the thread on the calling thread. threadFlagged
     * becomes true if any row has flagged == 1; for example, rows with flagged values 0, 1, 0 give
     * true. It uses this.account, so an account must already be resolved.
     */
    private void loadThreadFlag(String threadId) {
        this.threadFlagged = false;
        Uri withAppendedPath = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + this.account.getUuid() + "/thread/" + threadId);
        String[] strArr = {"id", "folder_id", "root", "uid", "flagged"};
        Cursor query = this.context.getContentResolver().query(withAppendedPath, strArr, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                while (true) {
                    int columnIndex = query.getColumnIndex("flagged");
                    boolean flag = query.getInt(columnIndex) == 1;
                    if (flag) {
                        this.threadFlagged = flag;
                    }
                    if (!query.moveToNext()) {
                        break;
                    }
                }
            }
            query.close();
        }
    }

    /**
     * Intersects the selection with the ids present in the new cursor. For example, selected {5,
     * 9} and cursor ids {3, 5} leave {5}. An empty selection returns without moving the cursor.
     */
    private void retainSelection(Cursor cursor) {
        if (this.selectedIds.size() == 0) {
            return;
        }
        HashSet hashSet = new HashSet();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long j = cursor.getLong(this.idColumn);
            if (this.selectedIds.contains(Long.valueOf(j))) {
                hashSet.add(Long.valueOf(j));
            }
            cursor.moveToNext();
        }
        this.selectedIds = hashSet;
    }

    /**
     * Resolves the account from the account_uuid column (17), so rows from a merged multi-account
     * cursor map to their own account.
     */
    final Account2 getAccount(Cursor cursor) {
        return this.accountManager.getAccount(cursor.getString(17));
    }

    static void clearListState(MessageThreadFragment fragment) {
        fragment.listState = null;
    }

    static void clearRemoteSearchFuture(MessageThreadFragment fragment) {
        fragment.remoteSearchFuture = null;
    }

    static void noOp() {
    }

    /**
     * Footer text is chosen only for a search that is not notified and has a folder and an
     * account. A loading folder shows the loading text. A special folder shows the load-failed
     * text. A visible limit of 0 shows the load-more action. Otherwise the "more email" text is
     * shown and also posted as a status. In every other case null is passed, which keeps whatever
     * text is already shown.
     */
    final void updateFooter() {
        if (!this.search.isNotified() && this.folderState != null && this.account != null) {
            if (this.folderState.flagged) {
                setFooterText(this.context.getString(R.string.status_loading_more));
            } else {
                String string = getActivity().getString(R.string.messageThread_moreEmail);
                if (!this.folderState.isSpecial) {
                    if (this.account.getVisibleLimit(this.folderName) == 0) {
                        string = this.context.getString(R.string.message_list_load_more_messages_action);
                    } else {
                        navigator.postStatus(getActivity().getString(R.string.messageThread_moreEmail));
                    }
                } else {
                    string = this.context.getString(R.string.status_loading_more_failed);
                }
                setFooterText(string);
            }
        } else {
            setFooterText(null);
        }
    }

    /**
     * ANDs every loader's flag together; for example, [true, false] gives false. It returns false
     * before onActivityCreated allocates the array, and true for a zero-length array.
     */
    private boolean allCursorsLoaded() {
        if (this.cursorLoaded != null) {
            boolean b = true;
            for (int i = 0; i < this.cursorLoaded.length; i++) {
                b &= this.cursorLoaded[i];
            }
            return b;
        }
        return false;
    }

    /**
     * Does nothing until onCreate has set titleReady and onCreateView has inflated the header. The
     * subject is cut with an ending ellipsis to a width of 230 dp converted to pixels. The flag
     * icon is drawn only while threadFlagged is true.
     */
    public final void refreshTitle() {
        if (this.titleReady && this.headerTitle != null) {
            if (!TextUtils.isEmpty(this.subject)) {
                this.headerTitle.setText(TextUtils.ellipsize(this.subject, this.headerTitle.getPaint(), NetworkUtil.dipToPx(this.context, 230.0f), TextUtils.TruncateAt.END));
            } else {
                this.headerTitle.setText(getString(R.string.messageThread_noTitle));
            }
            ((ImageView) this.headerView.findViewById(R.id.thread_flag)).setBackgroundDrawable(this.threadFlagged ? getResources().getDrawable(R.drawable.thread_item_flag) : null);
        }
    }

    /**
     * Switches this fragment to another search without recreating it. It needs the views from
     * onCreateView, and get(0) requires the search to name at least one folder. The account
     * changes only for a single-account search. Restarting loaders 0 to n-1 reruns onCreateLoader
     * with the new search. Setting pendingListRefresh makes onLoadFinished call showThreadView
     * once the new data arrives. The old draft text and attachments are cleared.
     */
    public final void setSearch(LocalSearch localSearch) {
        this.search = localSearch;
        String[] accountUuids = this.search.getAccountUuids();
        if (accountUuids.length == 1 && !this.search.isAllAccounts()) {
            this.account = this.accountManager.getAccount(accountUuids[0]);
        }
        this.subject = this.search.getName();
        this.search.clearNotified();
        this.folderName = this.search.getFolderNames().get(0);
        this.accountUuids = accountUuids;
        this.pendingListRefresh = true;
        loadThreadFlag(getThreadId(this.search));
        LoaderManager loaderManager = getLoaderManager();
        int length = this.accountUuids.length;
        for (int i = 0; i < length; i++) {
            loaderManager.restartLoader(i, null, this);
        }
        this.attachmentLayout.clearAttachments();
        this.replyEdit.setText("");
    }

    /**
     * A null text leaves the current text in place, and visibility then follows whether any text
     * remains. The footer's tag must hold the TextHolder set up in onActivityCreated.
     */
    public final void setFooterText(String text) {
        if (this.footerView != null) {
            TextHolder textHolder = (TextHolder) this.footerView.getTag();
            if (text != null) {
                textHolder.textView.setText(text);
            }
            if (textHolder.textView.getText().length() > 0) {
                textHolder.textView.setVisibility(View.VISIBLE);
            } else {
                textHolder.textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing activeMessage means the next loader query no longer keeps that message in the
     * results through its extra OR clause.
     */
    public final void refreshAdapter() {
        this.activeMessage = null;
        isAdded();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final boolean isSingleAccount() {
        return this.singleAccount;
    }

    public final boolean hasFooter() {
        return this.showFooter;
    }

    /**
     * The panel is reset and the input row restored before the host activity closes the thread.
     */
    public final void closeAttachments() {
        // Collapses an open attachment panel back to the input row, then always resets the attach
        // icon, hides the count badge and stops any recording before the activity closes the
        // thread.
        if (this.attachmentLayout != null) {
            if (this.attachmentLayout.getVisibility() == View.VISIBLE) {
                this.attachmentLayout.setVisibility(View.GONE);
                this.attachmentLayout.clearAttachments();
                this.attachmentLayout.hideVoiceRecord();
                this.inputLayout.setVisibility(View.VISIBLE);
            }
            this.attachButton.setImageDrawable(M9.app.getResources().getDrawable(R.drawable.add_attachment));
            this.attachmentCountView.setVisibility(View.GONE);
            this.attachmentLayout.resetRecord(true);
        }
        NetworkUtil.hideSoftInput(getActivity());
        ((MessageList) getActivity()).closeThread();
    }

    /**
     * Order matters here. The adapter must exist before setAdapter, and the footer is added before
     * setAdapter, as ListView requires on older platforms. The sort fields are set before the
     * loaders start because onCreateLoader builds its sort order from them. The cursor arrays are
     * sized to the account count before initLoader so onLoadFinished can index them by loader id.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityHelper = ActivityHelper.from(getActivity());
        this.adapter = new MessageThreadAdapter(this);
        if (this.folderName != null) {
            this.folderState = openFolder(this.folderName, this.account);
        }
        if (this.showFooter) {
            ListView listView = this.listView;
            if (this.footerView == null) {
                this.footerView = this.inflater.inflate(R.layout.message_list_item_footer, (ViewGroup) listView, false);
                this.footerView.setId(R.layout.message_list_item_footer);
                TextHolder textHolder = new TextHolder();
                textHolder.textView = (TextView) this.footerView.findViewById(R.id.main_text);
                this.footerView.setTag(textHolder);
            }
            listView.addFooterView(this.footerView);
            updateFooter();
        }
        this.listView.setAdapter(this.adapter);
        if (this.singleAccount) {
            this.sortType = this.account.getSortType();
            this.sortAscending = true;
            this.dateAscending = this.account.isSortAscending(SortType.SORT_DATE);
        } else {
            this.sortType = M9.getSortType();
            this.sortAscending = true;
            this.dateAscending = M9.isSortAscending(SortType.SORT_DATE);
        }
        this.listReady = true;
        loadThreadFlag(getThreadId(this.search));
        LoaderManager loaderManager = getLoaderManager();
        int length = this.accountUuids.length;
        this.cursors = new Cursor[length];
        this.cursorLoaded = new boolean[length];
        for (int i = 0; i < length; i++) {
            loaderManager.initLoader(i, null, this);
            this.cursorLoaded[i] = false;
        }
        // adjustResize | stateHidden
        getActivity().getWindow().setSoftInputMode(18);
    }

    /**
     * Only RESULT_OK results are handled. Request code 100 is remapped to 0 when the intent
     * carries a FilePickerParcelObject and to 3 when it does not. Codes 0 and 1 add picked files,
     * 2 adds a camera or gallery image, and 3 and 4 handle dropbox or cloud URIs.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        if (i2 == Activity.RESULT_OK) {
            if (i == 100) {
                FilePickerParcelObject filePickerParcelObject = (FilePickerParcelObject) intent.getParcelableExtra(FilePickerParcelObject.class.getCanonicalName());
                if (filePickerParcelObject == null) {
                    i = 3;
                } else {
                    i = 0;
                }
            }
            switch (i) {
                case 0:
                case 1:
                    FilePickerParcelObject filePickerParcelObject2 = (FilePickerParcelObject) intent.getParcelableExtra(FilePickerParcelObject.class.getCanonicalName());
                    if (filePickerParcelObject2 != null && filePickerParcelObject2.count > 0) {
                        for (int i3 = 0; i3 < filePickerParcelObject2.count; i3++) {
                            String str = filePickerParcelObject2.names.get(i3);
                            // The picker's path is joined to each name with no separator added, so
                            // it must end in one; for example, "/sdcard/dl/" plus "a.pdf" gives
                            // "/sdcard/dl/a.pdf".
                            File file = new File(filePickerParcelObject2.path + str);
                            Uri fromFile = Uri.fromFile(file);
                            MessageAttachment attachment = MessageCompose.createAttachment(this.context, fromFile, null);
                            AttachmentItem attachmentItem = new AttachmentItem();
                            attachmentItem.attachment = attachment;
                            attachmentItem.name = file.getName();
                            attachmentItem.path = file.getAbsolutePath();
                            attachmentItem.sizeText = AttachmentUtils.formatFileSize(file.length());
                            attachmentItem.type = 3;
                            this.attachmentLayout.addAttachment(attachmentItem);
                        }
                        return;
                    }
                    return;
                case 2:
                    Uri uri = null;
                    if (intent == null) {
                        // A null intent means the camera wrote its picture to a file named by the
                        // attachment layout under the pic directory on external storage.
                        File file2 = new File(Environment.getExternalStorageDirectory() + "/pushemail/pic/" + this.attachmentLayout.getCameraName());
                        try {
                            Uri fromFile2 = Uri.fromFile(file2);
                            if (fromFile2 != null) {
                                uri = Uri.parse("file://" + file2.getPath());
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        uri = intent.getData();
                        if (uri != null && !uri.toString().contains("file:///")) {
                            try {
                                uri = Uri.parse(URLDecoder.decode("file://" + uri.toString(), "utf-8"));
                            } catch (Exception e2) {
                                uri = Uri.parse("file://" + uri.toString());
                            }
                        }
                    }
                    if (uri != null) {
                        AttachmentItem attachmentItem2 = new AttachmentItem();
                        MessageAttachment attachment2 = MessageCompose.createAttachment(this.context, uri, null);
                        // The displayed path is built from the pic directory and the attachment's
                        // name, whatever URI the image came from.
                        File file3 = new File(Environment.getExternalStorageDirectory() + "/pushemail/pic/" + attachment2.name);
                        attachmentItem2.attachment = attachment2;
                        attachmentItem2.name = attachment2.name;
                        attachmentItem2.path = file3.getAbsolutePath();
                        attachmentItem2.sizeText = AttachmentUtils.formatFileSize(attachment2.size);
                        attachmentItem2.type = 3;
                        this.attachmentLayout.addAttachment(attachmentItem2);
                        return;
                    }
                    return;
                case 3:
                case 4:
                    Uri data = intent.getData();
                    // Dropbox URIs are fetched asynchronously by DropboxFetchTask. For cloud URIs
                    // the "cloud:/" prefix is stripped, so "cloud:/docs/x" becomes "docs/x", and a
                    // share link is requested. Other URIs are ignored.
                    if (data.toString().contains("dropbox:")) {
                        new DropboxFetchTask(this, data).execute(new Void[0]);
                        return;
                    } else if (data.toString().contains("cloud:")) {
                        CloudManager.getInstance().shareLinks(new String[]{data.toString().replace("cloud:/", "")}, new CloudShareListener(this));
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onClick(View view) {
        // ignore rapid repeated clicks
        if (NetworkUtil.isFastClick()) {
            return;
        }
        // Attach swaps the input row for the attachment panel, and voice feeds recognized speech
        // back through ComposeTextListener. Reply, reply-all and forward act on the selected row.
        // Back closes the thread through closeAttachments.
        switch (view.getId()) {
            case R.id.thread_attach:
                NetworkUtil.hideSoftInput(getActivity());
                this.inputLayout.setVisibility(View.GONE);
                this.attachmentLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
            case R.id.thread_voice:
                SpeechInputHelper.getInstance(getActivity()).startRecognition(new ComposeTextListener(this));
                return;
            case R.id.thread_send:
                // Sending happens only while MailSender.sending is true and there is text or at
                // least one attachment. The reply goes to the last adapter row, and the text box
                // is cleared only when composeAndSend does not throw.
                if (MailSender.sending) {
                    if (this.attachmentLayout.getAttachments().size() != 0 || !TextUtils.isEmpty(this.replyEdit.getText().toString())) {
                        try {
                            MailSender.selfCopyNeeded = false;
                            MailSender.composeAndSend(getActivity(), this.account, getMessage(this.adapter.getCount() - 1), this.replyEdit.getText().toString(), this.attachmentLayout);
                            this.replyEdit.setText("");
                        } catch (MessagingException e) {
                            e.printStackTrace();
                        }
                        NetworkUtil.hideSoftInput(getActivity());
                        return;
                    }
                    ToastUtil.show(this.context, getString(R.string.messageThread_toast_enterContent), Toast.LENGTH_SHORT);
                    ToastUtil.flush();
                    return;
                }
                return;
            case R.id.thread_reply:
                MessageCompose.actionReply(this.context, getMessage(this.selectedPosition), false);
                return;
            case R.id.thread_reply_all:
                MessageCompose.actionReply(this.context, getMessage(this.selectedPosition), true);
                return;
            case R.id.thread_forward:
                MessageCompose.actionForward(this.context, getMessage(this.selectedPosition));
                return;
            case R.id.actionbar_left_view:
                closeAttachments();
                return;
        }
    }

    /**
     * Restores the selection, remote-search state, scroll state and active message. It then
     * resolves which account UUIDs to load. A single named account is used as is. The
     * "allAccounts" marker expands to every account and collapses to single-account mode when only
     * one exists. Any other list is used unchanged.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getActivity().getApplicationContext();
        this.density = applicationContext.getResources().getDisplayMetrics().density;
        this.accountManager = AccountManager.getInstance(applicationContext);
        this.controller = ListenerRegistry.getInstance(getActivity().getApplication());
        this.viewMode = 4;
        this.autoFetch = M9.isAutoFetchEnabled();
        if (savedInstanceState != null) {
            long[] longArray = savedInstanceState.getLongArray("selectedMessages");
            for (int i = 0; i < longArray.length; i++) {
                this.selectedIds.add(Long.valueOf(longArray[i]));
            }
            this.remoteSearchPerformed = savedInstanceState.getBoolean("remoteSearchPerformed");
            this.listState = savedInstanceState.getParcelable("listState");
            this.activeMessage = (MessageReference) savedInstanceState.getParcelable("activeMessage");
        }
        Bundle arguments = getArguments();
        this.threaded = arguments.getBoolean(ARG_THREADED_LIST, false);
        this.threadedCount = arguments.getLong(ARG_THREADED_LIST_COUNT, 0L);
        this.threadFlagged = arguments.getBoolean(ARG_THREADED_LIST_FLAG, false);
        this.search = (LocalSearch) arguments.getParcelable(ARG_SEARCH);
        this.subject = this.search.getName();
        this.folderName = this.search.getFolderNames().isEmpty() ? null : this.search.getFolderNames().get(0);
        String[] accountUuids = this.search.getAccountUuids();
        this.singleAccount = false;
        if (accountUuids.length == 1 && !this.search.isAllAccounts()) {
            this.singleAccount = true;
            this.account = this.accountManager.getAccount(accountUuids[0]);
        }
        this.showFooter = false;
        this.allAccountsSearch = false;
        if (this.singleAccount) {
            this.accountUuids = new String[]{this.account.getUuid()};
        } else if (accountUuids.length == 1 && accountUuids[0].equals("allAccounts")) {
            this.allAccountsSearch = true;
            Account2[] accounts = this.accountManager.getAccounts();
            this.accountUuids = new String[accounts.length];
            for (int i2 = 0; i2 < accounts.length; i2++) {
                this.accountUuids[i2] = accounts[i2].getUuid();
            }
            if (this.accountUuids.length == 1) {
                this.singleAccount = true;
                this.account = accounts[0];
            }
        } else {
            this.accountUuids = accountUuids;
        }
        this.titleReady = true;
        this.context = getActivity();
        this.photoLoader = MessageDisplayHelper.getInstance(this.context);
        try {
            // The host activity must implement MessageListCallback. showThreadView and closeThread
            // additionally cast it to MessageList.
            this.listener = (MessageListCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass() + " must implement MessageThreadFragmentListener");
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri withAppendedPath;
        String[] projection;
        boolean useCondition;
        String accountUuid = this.accountUuids[id];
        Account2 accountForLoader = this.accountManager.getAccount(accountUuid);
        String threadId = getThreadId(this.search);
        if (threadId != null) {
            withAppendedPath = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/thread/" + threadId);
            projection = PROJECTION;
            useCondition = false;
        } else if (this.threaded) {
            withAppendedPath = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages/threaded");
            projection = THREAD_PROJECTION;
            useCondition = true;
        } else {
            withAppendedPath = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages");
            projection = PROJECTION;
            useCondition = true;
        }
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        if (useCondition) {
            // keep the currently shown message in the result even if it no longer matches the search
            boolean shouldIncludeActiveMessage = this.activeMessage != null && this.activeMessage.accountUuid.equals(accountUuid);
            if (shouldIncludeActiveMessage) {
                // The active message's arguments are added before buildWhereClause appends its
                // own, so they line up with the first two placeholders in "(uid = ? AND name = ?)
                // OR (search clause)".
                sb.append("(uid = ? AND name = ?) OR (");
                arrayList.add(this.activeMessage.uid);
                arrayList.add(this.activeMessage.folderName);
            }
            FolderIds.buildWhereClause(accountForLoader, this.search.getRootNode(), sb, arrayList);
            if (shouldIncludeActiveMessage) {
                sb.append(')');
            }
        }
        String[] toArray = (String[]) arrayList.toArray(new String[0]);
        String sortColumn;
        switch (this.sortType) {
            case SORT_ARRIVAL:
                sortColumn = "date";
                break;
            case SORT_SUBJECT:
                sortColumn = "subject COLLATE NOCASE";
                break;
            case SORT_SENDER:
                sortColumn = "sender_list";
                break;
            case SORT_UNREAD:
                sortColumn = "read";
                break;
            case SORT_FLAGGED:
                sortColumn = "(flagged != 1)";
                break;
            case SORT_ATTACHMENT:
                sortColumn = "(attachment_count < 1)";
                break;
            default:
                sortColumn = "date";
                break;
        }
        String sortDirection = this.sortAscending ? " ASC" : " DESC";
        String secondarySort = this.sortType != SortType.SORT_DATE && this.sortType != SortType.SORT_ARRIVAL
                ? "date" + (this.dateAscending ? " ASC, " : " DESC, ") : "";
        // For example, SORT_SUBJECT ascending with dateAscending false gives "subject COLLATE
        // NOCASE ASC, date DESC, id DESC", while SORT_DATE gives "date ASC, id DESC" with no
        // second date term.
        String sortOrder = sortColumn + sortDirection + ", " + secondarySort + "id DESC";
        return new CursorLoader(getActivity(), withAppendedPath, projection, sb.toString(), toArray, sortOrder);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.rootView = inflater.inflate(R.layout.message_thread_fragment, container, false);
        this.listView = (ListView) this.rootView.findViewById(R.id.message_thread);
        this.attachButton = (ImageView) this.rootView.findViewById(R.id.thread_attach);
        this.attachmentCountView = (TextView) this.rootView.findViewById(R.id.attachment_count);
        this.attachmentLayout = (AttachmentDisplayLayout) this.rootView.findViewById(R.id.attachment_dis_layout);
        this.attachmentLayout.setFragment(this);
        this.sendButton = (ImageView) this.rootView.findViewById(R.id.thread_send);
        this.replyEdit = (EditText) this.rootView.findViewById(R.id.thread_edit);
        this.inputLayout = (LinearLayout) this.rootView.findViewById(R.id.thread_input_layout);
        this.replyEdit.addTextChangedListener(new NoOpTextWatcher(this));
        this.listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.listView.setFastScrollEnabled(true);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setOnItemClickListener(this);
        this.listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        this.listView.setCacheColorHint(16777215);
        this.actionBar = (SimpleActionBar) this.rootView.findViewById(R.id.action_bar_messagethread);
        this.backIcon = (HeadIcon) this.actionBar.findViewById(R.id.actionbar_left_view);
        this.subTitle = (TextView) this.rootView.findViewById(R.id.actionbar_sub_title);
        this.subTitle.setText(getString(R.string.messageThread_sessionEmail));
        this.rootView.findViewById(R.id.actionbar_title_secondary).setVisibility(View.GONE);
        this.backIcon.setOnClickListener(this);
        SkinManager.getInstance().applyItemBackground(this.actionBar, false);
        SkinManager.getInstance().applyTextContrastColor(this.subTitle);
        SkinManager.getInstance().applyImageResource(this.backIcon.getImageView(), "actionbar_back");
        ThemeHelper.applyBackIcon(this.context, this.backIcon);
        SkinManager.getInstance().applyItemBackground(this.actionBar, false);
        this.attachButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.headerView = this.inflater.inflate(R.layout.message_thread_list_header, (ViewGroup) this.listView, false);
        this.headerTitle = (TextView) this.headerView.findViewById(R.id.thread_message_titile);
        this.listView.addHeaderView(this.headerView);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        // Keeps the scroll state after the view is gone so onSaveInstanceState can store it and a
        // later load can ask the navigator to restore it.
        this.listState = this.listView.onSaveInstanceState();
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Reapplies the same skin and back-icon styling that onCreateView applies, so a theme change
     * shows without recreating the view.
     */
    public final void onEventMainThread(MenuRefreshEvent event) {
        SkinManager.getInstance().applyItemBackground(this.actionBar, false);
        SkinManager.getInstance().applyTextContrastColor(this.subTitle);
        SkinManager.getInstance().applyImageResource(this.backIcon.getImageView(), "actionbar_back");
        ThemeHelper.applyBackIcon(this.context, this.backIcon);
        SkinManager.getInstance().applyItemBackground(this.actionBar, false);
    }

    /**
     * Collapses the attachment panel back to the input row. index.index is shown as a count badge
     * on the attach button; for example, 2 shows "2" with the attachment icon, and 0 or less shows
     * the plain add icon.
     */
    public final void onEventMainThread(IndexHolder index) {
        this.attachmentLayout.setVisibility(View.GONE);
        this.attachmentLayout.hideVoiceRecord();
        this.inputLayout.setVisibility(View.VISIBLE);
        this.inputLayout.requestFocus();
        if (index.index > 0) {
            this.attachButton.setImageDrawable(M9.app.getResources().getDrawable(R.drawable.attachment_display_attachment));
            this.attachmentCountView.setText("" + index.index);
            this.attachmentCountView.setVisibility(View.VISIBLE);
            return;
        }
        this.attachButton.setImageDrawable(M9.app.getResources().getDrawable(R.drawable.add_attachment));
        this.attachmentCountView.setVisibility(View.GONE);
    }

    public final void onEventMainThread(BackKeyEvent event) {
        this.attachmentLayout.resetRecord(true);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.inputLayout.setVisibility(View.VISIBLE);
        this.attachmentLayout.setVisibility(View.GONE);
        this.attachmentLayout.hideVoiceRecord();
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        // the header view occupies list position 0
        if (this.selectedPosition != position - 1) {
            this.selectedPosition = position - 1;
            this.adapter.notifyDataSetChanged();
            return;
        }
        int index = position - 1;
        if (index != -1 && (index < this.listView.getFirstVisiblePosition() || index > this.listView.getLastVisiblePosition())) {
            this.listView.setSelection(index);
        }
        MessageReference reference;
        if (this.adapter == null) {
            reference = null;
        } else {
            Cursor item = (Cursor) this.adapter.getItem(index);
            reference = new MessageReference();
            reference.accountUuid = item.getString(17);
            reference.folderName = item.getString(18);
            reference.uid = item.getString(1);
        }
        this.navigator.sendOpenMessage(reference);
        MessageFlag flag = MessageFlag.SEEN;
        if (index != -1) {
            Cursor item = (Cursor) this.adapter.getItem(index);
            Account2 itemAccount = this.accountManager.getAccount(item.getString(17));
            // For a threaded row that covers more than one message, the SEEN flag is set on the
            // whole thread through its root id; otherwise only that message's id is flagged.
            if (this.threaded && item.getInt(19) > 1) {
                long rootId = item.getLong(16);
                this.controller.setFlagForThreads(itemAccount, Collections.singletonList(Long.valueOf(rootId)), flag, true);
            } else {
                long messageId = item.getLong(0);
                this.controller.setFlag(itemAccount, Collections.singletonList(Long.valueOf(messageId)), flag, true);
            }
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        this.cursors[id] = cursor;
        this.cursorLoaded[id] = true;
        if (this.cursors.length > 1) {
            // merge the per-account cursors: primary sort, then date (unless already by date), then tie-break
            List<Comparator<Cursor>> comparators = new ArrayList<>(3);
            Comparator<Cursor> comparator = SORT_COMPARATORS.get(this.sortType);
            if (this.sortAscending) {
                comparators.add(comparator);
            } else {
                comparators.add(new ReversedComparator(comparator));
            }
            if (this.sortType != SortType.SORT_DATE && this.sortType != SortType.SORT_ARRIVAL) {
                Comparator<Cursor> dateComparator = SORT_COMPARATORS.get(SortType.SORT_DATE);
                if (this.dateAscending) {
                    comparators.add(dateComparator);
                } else {
                    comparators.add(new ReversedComparator(dateComparator));
                }
            }
            comparators.add(new IdDescComparator());
            ChainedComparator<Cursor> chain = new ChainedComparator<>(comparators);
            cursor = new MergeCursorWithId(this.cursors, chain);
            this.idColumn = cursor.getColumnIndex("_id");
        } else {
            this.idColumn = 0;
        }
        this.selectedPosition = cursor.getCount() - 1;
        if (cursor.moveToFirst()) {
            this.threadIds = new ArrayList<>();
            this.subject = cursor.getString(3);
            if (!StringUtils.isNullOrEmpty(this.subject)) {
                this.subject = CursorUtils.cleanSubject(this.subject);
            }
            if (StringUtils.isNullOrEmpty(this.subject)) {
                this.subject = getString(R.string.general_no_subject);
            }
            refreshTitle();
        }
        retainSelection(cursor);
        selectPendingMessage(cursor);
        this.adapter.swapCursor(cursor);
        this.listView.setSelection(cursor.getCount());
        // The restore, showThreadView and pendingListRefresh steps wait until every account's
        // loader has reported. pendingListRefresh is set only by setSearch, so showThreadView
        // fires once per setSearch and never after the first load.
        if (allCursorsLoaded()) {
            if (this.listState != null) {
                this.navigator.sendRestoreState();
            }
            if (this.pendingListRefresh) {
                ((MessageList) getActivity()).showThreadView();
                this.pendingListRefresh = false;
            }
            MessageListCallback messageListCallback = this.listener;
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        this.selectedIds.clear();
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.attachmentLayout.resetRecord(true);
        this.statusListener.onPause(getActivity());
        this.controller.removeListener(this.statusListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context applicationContext = getActivity().getApplicationContext();
        this.notifyEnabled = M9.isNotifyEnabled();
        if (this.connected == null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getApplication().getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                this.connected = true;
            } else {
                this.connected = false;
            }
        }
        this.statusListener.onResume(getActivity());
        this.controller.addListener(this.statusListener);
        loadThreadFlag(getThreadId(this.search));
        Account2[] accountArr = this.account != null ? new Account2[]{this.account} : this.accountManager.getAccounts();
        int length = accountArr.length;
        for (int i = 0; i < length; i++) {
            this.controller.cancelNotifications(applicationContext, accountArr[i]);
        }
        if (this.account != null && this.folderName != null && !this.search.isNotified()) {
            this.controller.refreshFolder(this.account, this.folderName, this.statusListener);
        }
        refreshTitle();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long[] jArr = new long[this.selectedIds.size()];
        int i = 0;
        for (Long l : this.selectedIds) {
            jArr[i] = Long.valueOf(l.longValue()).longValue();
            i++;
        }
        outState.putLongArray("selectedMessages", jArr);
        if (this.listState != null) {
            outState.putParcelable("listState", this.listState);
        } else if (this.listView != null) {
            outState.putParcelable("listState", this.listView.onSaveInstanceState());
        }
        outState.putBoolean("remoteSearchPerformed", this.remoteSearchPerformed);
        outState.putParcelable("activeMessage", this.activeMessage);
    }

    @Override
    public final void onStop() {
        if (this.remoteSearchPerformed && this.remoteSearchFuture != null) {
            try {
                this.remoteSearchFuture.cancel(true);
                Account2 account = this.account;
                this.folderState.folder.close();
                this.statusListener.remoteSearchFinished(this.folderState.name, null);
            } catch (Exception e) {
            }
        }
        super.onStop();
    }
}
