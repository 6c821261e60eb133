/*
 * Each LocalSearch passed in goes through useSearch, which sets the current account and folder,
 * and the cursor loader is then restarted to query the email provider for them. The loaded cursor
 * is wrapped by SectionCursorManager to add day headers. Row taps, swipe buttons and the edit bar
 * read rows from the adapter's cursor by PROJECTION index and send flag, delete, move and sync
 * requests to the ListenerRegistry controller. The selection is kept as a set of row ids.
 * selectedCount and selectMode follow that set, and selectMode changes only in refreshToolbar. A
 * move is stored in movingMessages until ChooseFolder returns a folder in onActivityResult.
 */
package cn.cj.pe.attachmentlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cn.cj.recipient.Account;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.MailCore;
import cn.cj.recipient.R;
import cn.cj.recipient.helper.MessageDisplayHelper;
import cn.cj.pe.activity.ChooseFolder;
import cn.cj.pe.activity.MailFolderNames;
import cn.cj.pe.activity.MailboxItem;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.FolderIds;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.view.FolderPopupWindow;
import cn.cj.pe.view.M9PullToRefreshSwipeListView;
import cn.cj.pe.view.MailSearchView;
import cn.cj.pe.view.MessageActionListener;

import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;
import com.melteza.managers.c.ItemInfo;

/**
 * The message list of one folder (or of a search) on the main screen. Rows come from the email
 * provider through a cursor loader, newest first; a tap opens the message through the activity,
 * the buttons behind a row act on it, pulling down asks the controller for new mail. The title
 * opens the account's folders. A date header's check starts the selection mode, whose bar acts on
 * the selected rows. The search bar above the list narrows it to the mail that holds a text, the
 * button below writes a new message.
 */
public final class MessageListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, MessageActionListener {
    /**
     * newInstance stores the search under this key, and onCreate reads it back, so it survives
     * when the fragment is re-created.
     */
    static final String ARG_SEARCH = "searchObject";
    /** Request code of ChooseFolder, which gives the folder the rows move to. */
    private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;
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
    /**
     * Created with the fragment, so it is ready before any loader callback asks it to restore the
     * list or open a message.
     */
    final MessageHandler searchView = new MessageHandler(this);
    final MailCore mailCore = M9.getMailCore();
    MessageDisplayHelper displayHelper;
    /**
     * Holds values of the id column (index 0). selectedCount is set to its size after each change.
     */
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
    /**
     * Saved in onDestroyView and applied when the next cursor arrives.
     */
    Parcelable listState;
    private TextView statusView;
    private TextView titleView;
    private View editBar;
    private FolderPopupWindow folderPopup;
    /** The rows that move once ChooseFolder gives back a folder. */
    private List<Message2> movingMessages;
    /**
     * True only when useSearch found both an account and a folder.
     */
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
        // Column 5 is sender_list. The cursor must already sit on the row, and a row with no
        // addresses gives null.
        Address[] addresses = Address.parseList(cursor.getString(5));
        return addresses.length > 0 ? addresses[0].getAddress() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The hosting activity must implement MessageListCallback, or this cast throws.
        listCallback = (MessageListCallback) getActivity();
        controller = ListenerRegistry.getInstance(getActivity().getApplication());
        accountManager = AccountManager.getInstance(context);
        displayHelper = MessageDisplayHelper.getInstance(context);
        // Runs before onCreateView, so the title and loader already have an account and folder to
        // use.
        useSearch((LocalSearch) getArguments().getParcelable(ARG_SEARCH));
    }

    private void useSearch(LocalSearch search) {
        searchFolders = search;
        String[] uuids = search.getAccountUuids();
        // Only the first account uuid counts. With none, account stays null and the loader queries
        // with "invalid" in the path.
        account = uuids.length > 0 ? accountManager.getAccount(uuids[0]) : null;
        accountEmail = account == null ? null : account.getEmail();
        List<String> folders = search.getFolderNames();
        // Only the first allowed folder is used as the current one.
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
        titleView = (TextView) root.findViewById(R.id.actionbar_sub_title);
        root.findViewById(R.id.action_bar_messagelist).setOnClickListener(this);
        editBar = root.findViewById(R.id.message_list_edit_bar);
        EditActionClickListener editListener = new EditActionClickListener(this);
        // All edit bar children share one listener, which tells the actions apart.
        for (int i = 0; i < ((ViewGroup) editBar).getChildCount(); i++) {
            ((ViewGroup) editBar).getChildAt(i).setOnClickListener(editListener);
        }
        // titleView has only just been found. Earlier calls to refreshTitle did nothing because it
        // was still null.
        refreshTitle();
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
        // loadMessages checks for the adapter, so reloads asked for before this point are skipped,
        // and this first init does the load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String uuid = account == null ? "invalid" : account.getUuid();
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + uuid + "/messages");
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();
        if (account != null) {
            // Without an account the selection stays empty and no arguments are added.
            FolderIds.buildWhereClause(account, searchFolders.getRootNode(), selection, selectionArgs);
        }
        // id DESC breaks ties between rows with the same date, so their order stays fixed between
        // loads.
        return new CursorLoader(getActivity(), uri, PROJECTION, selection.toString(),
                selectionArgs.toArray(new String[0]), "date DESC, id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter shows a date header before each day's rows and reads it as column -1.
        adapter.swapCursor(cursor == null ? null : SectionCursorManager.getInstance().buildCollapsibleCursor(cursor));
        if (listState != null) {
            // Only a state saved by onDestroyView is restored, once the rows it refers to are
            // present.
            searchView.sendRestoreState();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /** Shows another folder or search; the rows are loaded again. */
    public void setSearch(LocalSearch search) {
        // A null search is ignored, and the current folder stays shown.
        if (search == null) {
            return;
        }
        useSearch(search);
        // The ids selected in the previous folder would not match the new rows, so the selection
        // is cleared first.
        clearSelection();
        loadMessages();
    }

    public void loadMessages() {
        // Does nothing before onActivityCreated or after the fragment is detached.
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
        // The refresh indicator closes as soon as the sync request returns, and the list reloads
        // from whatever is stored at that moment.
        pullToRefresh.onRefreshComplete();
        loadMessages();
    }

    private Cursor cursorAt(int position) {
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        // Negative positions, such as a header view's position minus the header count, and
        // positions past the end give null.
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
        // Indices 17, 18 and 1 are account_uuid, name and uid in PROJECTION.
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
            // remove returns false when the id was absent, so one tap toggles. For example, id 42
            // not in the set is added and the count becomes 1.
            if (!selectedIds.remove(id)) {
                selectedIds.add(id);
            }
            selectedCount = selectedIds.size();
            updateSelectionTitle();
            adapter.notifyDataSetChanged();
            return;
        }
        // referenceAt moves the same cursor to the same row, so the cursor still points at this
        // message on the next line.
        searchView.sendOpenReference(referenceAt(position));
        controller.setFlag(account, Collections.singletonList(cursor.getLong(0)), MessageFlag.SEEN, true);
    }

    /** A date header's check selects the rows of that day, or clears them when all are selected. */
    void toggleDay(int position) {
        SectionCursorManager sections = SectionCursorManager.getInstance();
        // No ids means the position is not a day header, so nothing changes.
        List<Long> ids = sections.getGroupIds(position);
        if (ids == null) {
            return;
        }
        // If every row of the day is already selected, the whole day is removed; otherwise the
        // missing rows are added.
        if (sections.isGroupFullySelected(position, selectedIds)) {
            selectedIds.removeAll(ids);
        } else {
            selectedIds.addAll(ids);
        }
        selectedCount = selectedIds.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.message_list_compose) {
            listCallback.composeNewMessage(account);
            return;
        }
        if (view.getId() == R.id.action_bar_messagelist) {
            showFolders(view);
            return;
        }
        // A click inside a message row is on the row (its chip wrapper) or on a button behind it;
        // the row's root holds the ViewHolder. A date header has none.
        ViewHolder holder = null;
        // Walks up from the clicked view until it finds a parent tagged with a ViewHolder, or it
        // runs out of parents.
        for (View v = view; holder == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) v.getTag();
            }
        }
        if (holder == null) {
            // The list counts its own header views in positions, but the adapter does not, so they
            // are subtracted.
            toggleDay(listView.getPositionForView(view) - listView.getHeaderViewsCount());
            return;
        }
        int position = holder.position;
        switch (view.getId()) {
            case R.id.back_flag:
                // The new value is the opposite of the row's stored flag, so the button toggles.
                setMessageFlag(position, MessageFlag.FLAGGED, !isFlagged(position));
                break;
            case R.id.back_read:
                setMessageFlag(position, MessageFlag.SEEN, !isSeen(position));
                break;
            case R.id.back_move:
                moveMessages(Collections.singletonList(getMessage(position)));
                break;
            case R.id.back_delete:
                deleteMessage(getMessage(position));
                break;
            default:
                // A plain tap on the row returns here and leaves any opened swipe buttons as they
                // are.
                onRowClicked(position);
                return;
        }
        // Only the swipe buttons get this far, so the row slides back after the action.
        listView.closeOpenedItems();
    }

    Message2 getMessage(int position) {
        MessageReference reference = referenceAt(position);
        return reference == null ? null : reference.loadMessage(context);
    }

    boolean isSeen(int position) {
        Cursor cursor = cursorAt(position);
        // The read column holds 1 for read, so a missing row counts as unread.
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
            // Each selected row's message is loaded from the store, and rows whose message cannot
            // be loaded are left out.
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
        // Acts on the selected ids directly, without loading the messages.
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

    /** ChooseFolder gives the folder that the messages move to (see onActivityResult). */
    void moveMessages(List<Message2> messages) {
        if (messages.isEmpty()) {
            return;
        }
        // Kept until onActivityResult, where the move happens and the list is cleared.
        movingMessages = messages;
        Intent intent = new Intent(context, ChooseFolder.class);
        intent.putExtra("cn.cj.pe.ChooseFolder_account", account.getUuid());
        intent.putExtra("cn.cj.pe.ChooseFolder_curfolder", folderName);
        // The folder remembered from the last move is offered as the preselected choice.
        intent.putExtra("cn.cj.pe.ChooseFolder_selfolder", account.getLastSelectedFolderName());
        startActivityForResult(intent, ACTIVITY_CHOOSE_FOLDER_MOVE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results leave movingMessages in place and the selection
        // unchanged.
        if (requestCode == ACTIVITY_CHOOSE_FOLDER_MOVE && resultCode == Activity.RESULT_OK && data != null
                && movingMessages != null) {
            String folder = data.getStringExtra("cn.cj.pe.ChooseFolder_newfolder");
            // Stored here so the next moveMessages offers this folder first.
            account.setLastSelectedFolderName(folder);
            // The messages move from the current folder to the chosen one.
            controller.moveMessages(account, folderName, movingMessages, folder);
            movingMessages = null;
            clearSelection();
        }
    }

    int getThreadCount(long root, ViewHolder holder) {
        // Every row counts as a single message, whatever root or holder is passed.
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
        refreshTitle();
    }

    public boolean isOutsideInbox() {
        // Also false when there is no account or folder.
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

    /** Shows the folder; one that the server keeps is synced with it. */
    void openFolder(String name) {
        if (account == null) {
            return;
        }
        LocalSearch search = new LocalSearch(name);
        search.addAccountUuid(account.getUuid());
        search.addAllowedFolder(name);
        setSearch(search);
        if (MailFolderNames.isSyncableFolder(name)) {
            controller.syncFolder(account, name, null, null);
        }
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
        // An empty query shows the whole folder again instead of searching.
        if (query.length() == 0) {
            onReset();
            return;
        }
        searchActive = true;
        // The query itself goes to the activity, along with the current folder and the search
        // type.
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
            // Rebuilds the folder's search, which clears the selection, reloads, and syncs folders
            // the server keeps.
            openFolder(folderName);
        }
    }

    public boolean onSearchRequested() {
        searchActive = true;
        return true;
    }

    void updateFolderProgress(String folder, boolean active) {
        // Reloads only when progress for the shown folder has ended. Other folders and running
        // progress are ignored.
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
            // Null or empty text hides the status line.
            statusView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** The title names the folder, or how many rows are selected. */
    void refreshTitle() {
        if (titleView != null && account != null && folderName != null) {
            // With rows selected the title shows the count in a fixed text; with none it shows the
            // folder's display name.
            titleView.setText(selectedCount > 0 ? "已选择" + selectedCount + "封"
                    : MailboxItem.getSpecialDisplayName(context, account, folderName));
        }
    }

    /** The selection mode lasts while rows are selected; its bar acts on them. */
    void refreshToolbar() {
        // selectMode is assigned only here, so this must run after the selection changes for row
        // taps and the edit bar to follow it.
        selectMode = selectedCount > 0;
        if (editBar != null) {
            editBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        }
    }

    void resetListState() {
        listState = null;
    }

    void updateMessages(ArrayList<ItemInfo> items) {
        loadMessages();
    }

    /** The title shows the account's folders; the chosen one opens (ToolbarActionListener). */
    private void showFolders(View anchor) {
        if (account == null) {
            return;
        }
        // Built on first use and reused afterwards, keeping its select listener.
        if (folderPopup == null) {
            folderPopup = new FolderPopupWindow(context);
            folderPopup.setSelectListener(new ToolbarActionListener(this));
        }
        // The account must also be an Account, or this cast throws.
        folderPopup.showAt(anchor, (Account) account, folderName);
    }

    void dismissPopup() {
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
    }

    public void dismissPopups() {
        dismissPopup();
    }

    public void onEventMainThread(MenuRefreshEvent event) {
        if (adapter != null) {
            // Redraws the rows from the current cursor without querying again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (listView != null) {
            // Saved before the view is torn down, and applied through searchView when the next
            // load finishes.
            listState = listView.onSaveInstanceState();
        }
        super.onDestroyView();
    }
}
