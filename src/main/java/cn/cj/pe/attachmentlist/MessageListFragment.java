package cn.cj.pe.attachmentlist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.MailCore;
import cn.cj.recipient.R;
import cn.cj.recipient.helper.MessageDisplayHelper;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.FolderIds;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.view.M9PullToRefreshSwipeListView;
import cn.cj.pe.view.MailSearchView;
import cn.cj.pe.view.MessageActionListener;

import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;
import com.melteza.managers.c.ItemInfo;

/**
 * The message list of one folder (or of a search) on the main screen. Rows come from the email
 * provider through a cursor loader, newest first; a tap opens the message through the activity,
 * pulling down asks the controller for new mail, and the selection mode acts on several rows. The
 * search bar above the list narrows it to the mail that holds a text, the button below writes a new
 * message.
 */
public final class MessageListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, MessageActionListener {
    static final String ARG_SEARCH = "searchObject";
    /** Same columns, same order as the thread view; MessageListAdapter reads them by index. */
    static final String[] PROJECTION = {"id", "uid", "internal_date", "subject", "date", "sender_list", "to_list",
            "cc_list", "read", "flagged", "answered", "forwarded", "attachment_count", "rel_attachment_count",
            "folder_id", "preview", "root", "account_uuid", "name", "thread_count"};

    Context context;
    LayoutInflater inflater;
    MessageListCallback listCallback;
    ListenerRegistry controller;
    AccountManager accountManager;
    Account2 account;
    String accountEmail;
    String folderName;
    LocalSearch searchFolders;
    MessageListAdapter adapter;
    M9PullToRefreshSwipeListView pullToRefresh;
    CustomDurationSwipeListView listView;
    final MessageHandler searchView = new MessageHandler(this);
    final MailCore mailCore = M9.getMailCore();
    MessageDisplayHelper displayHelper;
    Set<Long> selectedIds = new HashSet<Long>();
    int selectedCount;
    boolean selectMode;
    boolean compactMode;
    boolean threadedView;
    int previewLines = 2;
    int scrollState;
    int lastCount;
    int pendingCount;
    int messageCount;
    int idColumn = 0;
    MessageFlag swipeAction = MessageFlag.SEEN;
    List<Message2> searchResults;
    Parcelable listState;
    private TextView statusView;
    private boolean folderReady;
    private boolean searchActive;

    public static MessageListFragment newInstance(LocalSearch search) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH, search);
        fragment.setArguments(args);
        return fragment;
    }

    /** The first sender address of a row, for sorting by sender. */
    static String getSenderAddress(Cursor cursor) {
        Address[] addresses = Address.parseList(cursor.getString(5));
        return addresses.length > 0 ? addresses[0].getAddress() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        listCallback = (MessageListCallback) getActivity();
        controller = ListenerRegistry.getInstance(getActivity().getApplication());
        accountManager = AccountManager.getInstance(context);
        displayHelper = MessageDisplayHelper.getInstance(context);
        useSearch((LocalSearch) getArguments().getParcelable(ARG_SEARCH));
    }

    private void useSearch(LocalSearch search) {
        searchFolders = search;
        String[] uuids = search.getAccountUuids();
        account = uuids.length > 0 ? accountManager.getAccount(uuids[0]) : null;
        accountEmail = account == null ? null : account.getEmail();
        List<String> folders = search.getFolderNames();
        folderName = folders.isEmpty() ? null : folders.get(0);
        folderReady = account != null && folderName != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.message_list_fragment, container, false);
        pullToRefresh = (M9PullToRefreshSwipeListView) root.findViewById(R.id.message_list);
        listView = pullToRefresh.getRefreshableView();
        statusView = (TextView) root.findViewById(R.id.message_list_status);
        root.findViewById(R.id.message_list_compose).setOnClickListener(this);
        ((MailSearchView) root.findViewById(R.id.message_list_search)).setSearchListener(this);
        pullToRefresh.setOnRefreshListener(new NetworkRefreshListener(this));
        pullToRefresh.setOnPullEventListener(new PullEventListener(this));
        listView.setOnScrollListener(new ScrollStateListener(this));
        listView.setSwipeListViewListener(new SwipeActionListener(this));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MessageListAdapter(this);
        listView.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String uuid = account == null ? "invalid" : account.getUuid();
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + uuid + "/messages");
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();
        if (account != null) {
            FolderIds.buildWhereClause(account, searchFolders.getRootNode(), selection, selectionArgs);
        }
        return new CursorLoader(getActivity(), uri, PROJECTION, selection.toString(),
                selectionArgs.toArray(new String[0]), "date DESC, id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter shows a date header before each day's rows and reads it as column -1.
        adapter.swapCursor(cursor == null ? null : SectionCursorManager.getInstance().buildCollapsibleCursor(cursor));
        if (listState != null) {
            searchView.sendRestoreState();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /** Shows another folder or search; the rows are loaded again. */
    public void setSearch(LocalSearch search) {
        if (search == null) {
            return;
        }
        useSearch(search);
        clearSelection();
        loadMessages();
    }

    public void loadMessages() {
        if (isAdded() && adapter != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    void refreshMessageList() {
        loadMessages();
    }

    void reloadMessages() {
        loadMessages();
    }

    /** Pull to refresh: the controller fetches new mail of the folder, then the list reloads. */
    void fetchMessages() {
        if (account != null && folderName != null) {
            controller.syncFolder(account, folderName, null, null);
        }
        pullToRefresh.onRefreshComplete();
        loadMessages();
    }

    private Cursor cursorAt(int position) {
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        if (cursor == null || position < 0 || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    MessageReference referenceAt(int position) {
        Cursor cursor = cursorAt(position);
        if (cursor == null) {
            return null;
        }
        MessageReference reference = new MessageReference();
        reference.accountUuid = cursor.getString(17);
        reference.folderName = cursor.getString(18);
        reference.uid = cursor.getString(1);
        return reference;
    }

    /** A tap on a row: in selection mode it toggles the row, otherwise the message opens. */
    void onRowClicked(int position) {
        Cursor cursor = cursorAt(position);
        if (cursor == null) {
            return;
        }
        if (selectMode) {
            long id = cursor.getLong(idColumn);
            if (!selectedIds.remove(id)) {
                selectedIds.add(id);
            }
            selectedCount = selectedIds.size();
            updateSelectionTitle();
            adapter.notifyDataSetChanged();
            return;
        }
        searchView.sendOpenReference(referenceAt(position));
        controller.setFlag(account, Collections.singletonList(cursor.getLong(0)), MessageFlag.SEEN, true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.message_list_compose) {
            listCallback.composeNewMessage(account);
            return;
        }
        // A click inside a message row (its chip wrapper) is a click on the row, whose root holds
        // the ViewHolder.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getTag() instanceof ViewHolder) {
                onRowClicked(((ViewHolder) v.getTag()).position);
                return;
            }
        }
    }

    Message2 getMessage(int position) {
        MessageReference reference = referenceAt(position);
        return reference == null ? null : reference.loadMessage(context);
    }

    boolean isSeen(int position) {
        Cursor cursor = cursorAt(position);
        return cursor != null && cursor.getInt(8) == 1;
    }

    boolean isFlagged(int position) {
        Cursor cursor = cursorAt(position);
        return cursor != null && cursor.getInt(9) == 1;
    }

    void setMessageFlag(int position, MessageFlag flag, boolean value) {
        Cursor cursor = cursorAt(position);
        if (cursor != null) {
            controller.setFlag(account, Collections.singletonList(cursor.getLong(0)), flag, value);
        }
    }

    List<Message2> getSelectedMessages() {
        List<Message2> messages = new ArrayList<Message2>();
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        if (cursor == null) {
            return messages;
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToPosition(i) && selectedIds.contains(cursor.getLong(idColumn))) {
                Message2 message = getMessage(i);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    void setMessagesFlag(MessageFlag flag, boolean value) {
        controller.setFlag(account, new ArrayList<Long>(selectedIds), flag, value);
    }

    void deleteMessages(List<Message2> messages) {
        if (!messages.isEmpty()) {
            controller.deleteMessages(messages);
        }
    }

    void deleteMessage(Message2 message) {
        if (message != null) {
            controller.deleteMessages(Collections.singletonList(message));
        }
    }

    void moveMessages(List<Message2> messages) {
        if (!messages.isEmpty()) {
            listCallback.onMessageMoved(messages.get(0));
        }
    }

    int getThreadCount(long root, ViewHolder holder) {
        return 1;
    }

    boolean isSelectMode() {
        return selectMode;
    }

    public boolean isEditMode() {
        return selectMode;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void clearSelection() {
        selectedIds.clear();
        selectedCount = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void updateSelectionTitle() {
        showStatus(selectedCount > 0 ? "已选择" + selectedCount + "封" : null);
    }

    public boolean isOutsideInbox() {
        return account != null && folderName != null && !folderName.equals(account.getInboxFolderName());
    }

    boolean isSearchActive() {
        return searchActive;
    }

    boolean isFolderReady() {
        return folderReady;
    }

    public void enterAgencyMode() {
        updateAlarmView();
    }

    void updateAlarmView() {
        loadMessages();
    }

    void openFolder(String name) {
        if (account == null) {
            return;
        }
        LocalSearch search = new LocalSearch(name);
        search.addAccountUuid(account.getUuid());
        search.addAllowedFolder(name);
        setSearch(search);
    }

    void openSearch(LocalSearch search) {
        searchActive = true;
        setSearch(search);
    }

    /** The search bar asks for mail of this folder whose field (by search type) holds the text. */
    @Override
    public void onAction(String query, int searchType) {
        if (account == null) {
            return;
        }
        if (query.length() == 0) {
            onReset();
            return;
        }
        searchActive = true;
        listCallback.onMoveRequested(account, folderName, query, searchType);
    }

    /** The search bar opened. */
    @Override
    public void onClose() {
        searchActive = true;
    }

    /** The search bar closed: the folder shows all its mail again. */
    @Override
    public void onReset() {
        searchActive = false;
        if (folderName != null) {
            openFolder(folderName);
        }
    }

    public boolean onSearchRequested() {
        searchActive = true;
        return true;
    }

    void updateFolderProgress(String folder, boolean active) {
        if (folder != null && folder.equals(folderName) && !active) {
            loadMessages();
        }
    }

    void updateSearchStatus(boolean active, String title) {
        searchActive = active;
        showStatus(title);
    }

    void showStatus(String text) {
        if (statusView != null) {
            statusView.setText(text);
            statusView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    void refreshTitle() {
        showStatus(null);
    }

    void refreshToolbar() {
    }

    void resetListState() {
        listState = null;
    }

    void updateMessages(ArrayList<ItemInfo> items) {
        loadMessages();
    }

    void dismissPopup() {
    }

    public void dismissPopups() {
        dismissPopup();
    }

    public void onEventMainThread(MenuRefreshEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (listView != null) {
            listState = listView.onSaveInstanceState();
        }
        super.onDestroyView();
    }
}
