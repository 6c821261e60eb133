/*
 * Main mail screen that turns launch intents into a LocalSearch plus an optional MessageReference,
 * resolves the current account, and drives one ViewSwitcher between the message list, thread,
 * message view, calendar, settings, contacts, attachments, cloud disk and other panels, creating
 * each panel's fragment on first show. The viewType field records the visible panel; back handling
 * in onClear and onBackPressed, account switching and onResume all branch on it. onCreate and
 * onNewIntent both run parseIntent before handleIntent, because handleIntent reads the
 * messageReference and currentAccount that parseIntent sets. Each panel switch resets the side
 * menu's touch mode, and EventBus events are forwarded to the child fragments.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.SplitMode;
import cn.cj.pe.bind.AttachmentMigrator;
import cn.cj.pe.bind.OpenPushTask;
import cn.cj.pe.event.BackKeyEvent;
import cn.cj.pe.event.IndexHolder;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.event.MessageListDestroyedEvent;
import cn.cj.pe.event.ReloadEvent;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachmentlist.AttachmentListFragment;
import cn.cj.pe.attachmentlist.MessageListCallback;
import cn.cj.pe.attachmentlist.MessageListFragment;
import cn.cj.pe.attachmentlist.MessageThreadFragment;
import cn.cj.pe.attachmentlist.MessageViewFragment;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.search.MatchOperator;
import cn.cj.pe.search.SearchEntry;
import cn.cj.pe.search.SearchField;
import cn.cj.pe.search.SearchSpecification;
import cn.cj.pe.service.DatabaseUpgradeService;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.NotifyThrottle;
import cn.cj.pe.view.IntCallback;
import cn.cj.pe.view.SlideMenuController;
import cn.cj.pe.view.ViewSwitcher;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.model.VEvent;

import com.melteza.account.activity.AccountSelectionListener;
import com.melteza.account.activity.NotifySmsDialogActivity;
import com.melteza.account.activity.SettingsFragment;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.SpeechInputHelper;
import com.melteza.cloud.CloudManager;
import com.melteza.cloud.activity.CloudDiskFragment;
import com.melteza.contacts.activity.ContactAppFragment;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.folder.FolderListController;
import com.melteza.managers.ActivityInfoManager;
import com.melteza.managers.CalendarManager;
import com.melteza.managers.GuideOverlayManager;
import com.melteza.managers.StatisticsReporter;
import com.melteza.managers.TempManager;
import com.melteza.managers.UpdateManager;
import com.melteza.managers.activity.CalenderAddScheduleActivity;
import com.melteza.managers.activity.CalenderDetailActivity;
import com.melteza.managers.fragment.CalendarActionFragment;
import com.melteza.managers.fragment.SquareFragment;
import com.melteza.managers.wedgit.EmailAppWidgetProvider;
import com.melteza.menu.MenuListener;
import com.melteza.menu.MenuView;
import com.melteza.protect.AppLockManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.EventLogger;
import com.melteza.util.NetworkUtil;
import com.melteza.util.PrefsHelper;
import com.melteza.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MessageList
extends M9FragmentActivity
implements MessageListCallback, IntCallback, AccountSelectionListener, MenuListener {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onClear compares the
     * next press against it with a 2000 ms window.
     */
    private long lastBackPress = 0;
    
    /**
     * filter, receiver and broadcastManager form one local-broadcast registration: onResume
     * registers receiver for filter, onPause unregisters it.
     */
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Back-stack entry that onNewIntent pops inclusively when it is 0 or more; -1 means nothing to
     * pop, and onNewIntent resets it to -1 after popping.
     */
    private int backStackIndex = -1;

    private Account2 currentAccount;
    private LocalSearch currentSearch;
    /**
     * Folder name that loadAccount uses once in place of the account's initial folder and then
     * clears; parseIntent and onAccountChanged set it.
     */
    private String initialFolder;
    /**
     * Visible panel; written by every show method, saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private ActivityViewType viewType;

    public MessageListFragment messageListFragment;
    private MessageViewFragment messageViewFragment;
    /**
     * True when the last displayMessage built a new MessageViewFragment; onIndexChanged then loads
     * the message into it once the switcher reaches index 2.
     */
    private boolean messageViewReplaced;
    private MessageThreadFragment threadFragment;
    private SettingsFragment settingsFragment;
    private CalendarActionFragment calendarFragment;
    private ContactAppFragment contactFragment;
    private AttachmentListFragment attachmentFragment;
    public CloudDiskFragment cloudDiskFragment;
    private SquareFragment activeFragment;

    private int columnCount = M9.isTabletMode() ? 2 : 1; //列数
    
    private SlideMenuController slideMenu;
    private ViewSwitcher viewSwitcher;
    private MenuView menuView;
    /**
     * Set whenever the list or a message view is shown and kept across instance state;
     * onBackPressed returns from thread or message view to the list only when it is true.
     */
    private boolean messageListDisplayed = false;
    private MessageList$CalendarSessionFailedReceiver calendarReceiver;
    private MessageList$OffscreenReceiver offscreenReceiver;
    /**
     * Message the current intent points at, or null; parseIntent fills it from a VIEW URI or the
     * message_reference extra, handleIntent opens it, and onIndexChanged loads it into the message
     * view.
     */
    private MessageReference messageReference;
    /**
     * Account found by AccountSetup in onCreate; its push state decides whether the push task is
     * started.
     */
    Account2 primaryAccount;
    
    /**
     * Builds an intent that opens one message. CLEAR_TOP drops activities above an existing
     * MessageList in the task; the message_reference, is_ontification and is_add_account keys are
     * the ones parseIntent and handleIntent read.
     */
    public static Intent intentDisplayMessage(Context context, MessageReference reference, boolean fromNotification) {
        Intent intent = new Intent(context, MessageList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("is_ontification", fromNotification);
        intent.putExtra("is_add_account", false);
        intent.putExtra("message_reference", reference);
        return intent;
    }

    /**
     * Builds an intent that shows a search result list; NEW_TASK lets callers without an activity
     * context start it.
     */
    public static Intent intentDisplaySearch(Context context, SearchSpecification search, boolean noThreading,
            boolean fromNotification, boolean addAccount) {
        Intent intent = new Intent(context, MessageList.class);
        intent.putExtra("search", search);
        intent.putExtra("no_threading", noThreading);
        intent.putExtra("is_ontification", fromNotification);
        intent.putExtra("is_add_account", addAccount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    public static void actionDisplayMessage(Context context, MessageReference reference) {
        context.startActivity(intentDisplayMessage(context, reference, false));
    }

    /**
     * noThreading is passed as the inverse of the threading setting, so threading on gives
     * no_threading false.
     */
    public static void actionDisplaySearch(Context context, SearchSpecification search, boolean fromNotification,
            boolean addAccount) {
        context.startActivity(intentDisplaySearch(context, search, !M9.isThreadingEnabled(context),
                fromNotification, addAccount));
    }

    /**
     * Switches the ViewSwitcher to the message pane, with animation or directly, closes calendar
     * and list popups, and shows reference in a MessageViewFragment, reusing the current fragment
     * when it already holds the same message.
     */
    private void displayMessage(MessageReference reference, boolean animate)
    {
        int viewType = 0;
        if (animate) {
            this.viewSwitcher.switchToMessageView();
        } else {
            this.viewSwitcher.switchToMessageViewDirect();
        }
        if (this.calendarFragment != null)
        {
            this.calendarFragment.dismissDateDialog();
            this.calendarFragment.dismissFoldLabelWindow();
        }
        this.messageListFragment.dismissPopups();
        this.messageListFragment.clearSelection();
        SpeechInputHelper.getInstance(this).dismissDialogs();
        // Re-opening the message already shown keeps its fragment; messageViewReplaced false stops
        // onIndexChanged from loading it again.
        if ((this.messageViewFragment != null) && (reference.equals(this.messageViewFragment.getReference())))
        {
            this.messageViewReplaced = false;
        }
        else
        {
            // The old fragment is cleaned up and removed in the same transaction that installs the
            // new one, so only one message view lives in the container.
            if (this.messageViewFragment != null) {
                this.messageViewFragment.cleanup();
            }
            this.messageViewReplaced = true;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (this.messageViewFragment != null) {
                transaction.remove(this.messageViewFragment);
            }
            // The fragment receives mode 1 when animated and 0 otherwise, since the local viewType
            // is always 0.
            this.messageViewFragment = MessageViewFragment.newInstance(reference, animate ? 1 : viewType);
            transaction.replace(R.id.message_view_container, this.messageViewFragment);
            transaction.commit();
        }
        NetworkUtil.hideSoftInput(this);
        this.messageListDisplayed = true;
        this.viewType = ActivityViewType.MESSGAE_VIEW;
        // Touch on the slide menu is turned off while a message is read; showMessageList turns it
        // back on.
        this.slideMenu.disableTouch();
    }

    /**
     * Makes account2 current and the default account, builds a search over one folder of it and
     * applies it through applySearch. The folder is the pending initialFolder when set, which is
     * then cleared, otherwise the account's initial folder; for example initialFolder "Sent" is
     * used once, and the next call falls back to the account's own folder.
     */
    private void loadAccount(Account2 account2, boolean onlyMessageList)
    {
        this.currentAccount = account2;
        AccountManager.getInstance(this).setDefaultAccount(this.currentAccount);
        String str;
        if (this.initialFolder == null)
        {
            str = account2.getInitialFolderName();
        }
        else
        {
            str = this.initialFolder;
            this.initialFolder = null;
        }
        LocalSearch localSearch = new LocalSearch(this.initialFolder);
        localSearch.addAllowedFolder(str);
        localSearch.addAccountUuid(account2.getUuid());
        Bundle bundle = new Bundle();
        bundle.putParcelable("search", localSearch);
        // The list fragment is told to skip threading when the threaded-view setting is off.
        bundle.putBoolean("no_threading", !M9.isThreadedViewEnabled());
        
        applySearch(bundle, onlyMessageList);
        // When the notify throttle asks for a recheck, the inbox of the account just loaded is
        // synced.
        if (NotifyThrottle.getInstance().shouldRecheckProtect()) {
            ListenerRegistry.getInstance(M9.appContext).syncFolder(this.currentAccount,
                    this.currentAccount.getInboxFolderName(), null, null);
        }
    }

    /**
     * Reads the LocalSearch under the "search" key into currentSearch and hands it to the list
     * fragment if that exists; with onlyMessageList it also switches to the list. It returns false
     * on every path, so showSearch does too.
     */
    private boolean applySearch(Bundle extras, boolean onlyMessageList) {
        currentSearch = (LocalSearch)extras.getParcelable("search");
        if (messageListFragment != null) {
            messageListFragment.setSearch(currentSearch);
        }
        if (onlyMessageList) {
            viewType = ActivityViewType.MESSAGE_LIST;
            showMessageList();
        }
        return false;
    }

    /** The side menu's account switch: only the list reloads when the list is showing. */
    @Override
    public final void switchAccount(Account2 account) {
        switchAccount(account, viewType == ActivityViewType.MESSAGE_LIST);
    }

    /**
     * A null account finishes the activity. Otherwise the account is loaded, then the menu, login
     * statistics and home-screen widget are refreshed.
     */
    private void switchAccount(Account2 account, boolean onlyMessageList) {
        if (account == null) {
            finish();
            return;
        }
        loadAccount(account, onlyMessageList);
        menuView.refresh();
        StatisticsReporter.getInstance().requestLogin(-1);
        EmailAppWidgetProvider.sendRefreshBroadcast(this);
    }
    
    /**
     * Fills currentSearch and messageReference from the first matching intent source (VIEW URI,
     * shortcut action, search query, or a "search" extra), lets a message reference override the
     * search, falls back to account and folder extras, then resolves currentAccount from the
     * search's first account uuid. Callers must clear messageReference, currentSearch and
     * initialFolder first, as onCreate and onNewIntent do. It returns true on every path.
     */
    private boolean parseIntent(Intent intent) {
        String action = intent.getAction();
        String[] accountUuids;
        // URI path segments are account number, folder and uid; for example /3/INBOX/1234 matches
        // the account numbered 3 and gives folder INBOX, uid "1234". If no account number matches,
        // the reference stays null.
        if ("android.intent.action.VIEW".equals(action) && intent.getData() != null) {
            List<String> data = intent.getData().getPathSegments();
            String accountKey = data.get(0);
            Iterator<Account2> iter = AccountManager.getInstance(this).getAvailableAccounts().iterator();
            while (iter.hasNext()) {
                Account2 account = iter.next();
                if (String.valueOf(account.getAccountNumber()).equals(accountKey)) {
                    messageReference = new MessageReference();
                    messageReference.accountUuid = account.getUuid();
                    messageReference.folderName = data.get(1);
                    messageReference.uid = data.get(2);
                    break;
                }
            }
        } else if ("shortcut".equals(action)) {
            SearchEntry searchEntry = null;
            String type = intent.getStringExtra("special_folder");
            if ("unified_inbox".equals(type)) {
                searchEntry = SearchEntry.createUnifiedInbox(this);
                currentSearch = searchEntry.getSearch();
            } else if ("all_messages".equals(type)) {
                String title = getString(R.string.search_all_messages_title);
                LocalSearch luceneSearch = new LocalSearch(title);
                luceneSearch.and(SearchField.SEARCHABLE, "1", MatchOperator.EQUALS);
                searchEntry = new SearchEntry("all_messages", luceneSearch, title, getString(R.string.search_all_messages_detail));
                currentSearch = searchEntry.getSearch();
            }
        } else if (intent.getStringExtra("query") != null) {
            if ("android.intent.action.SEARCH".equals(intent.getAction())) {
                String queryString = intent.getStringExtra("query");
                Bundle appData = intent.getBundleExtra("app_data");
                int searchType = appData.getInt("cn.cj.pe.search_type");
                currentSearch = new LocalSearch(appData.getString("cn.cj.pe.search_folder"));
                currentSearch.applyDefaults();

                // Type 1 adds sender, subject, cc, bcc, to and content conditions, 2 only subject,
                // 3 only sender, 4 cc, bcc and to; any other type adds no condition.
                switch (searchType) {
                case 1:
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.SENDER, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.SUBJECT, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.SENDER, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.CC, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.BCC, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.TO, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.MESSAGE_CONTENTS, MatchOperator.CONTAINS, queryString));
                    break;
                case 2:
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.SUBJECT, MatchOperator.CONTAINS, queryString));
                    break;
                case 3:
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.SENDER, MatchOperator.CONTAINS, queryString));
                    break;
                case 4:
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.CC, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.BCC, MatchOperator.CONTAINS, queryString));
                    currentSearch.addCondition(new SearchSpecification.SearchCondition(SearchField.TO, MatchOperator.CONTAINS, queryString));
                    break;
                default:
                    break;
                }

                currentSearch.addAccountUuid(appData.getString("cn.cj.pe.search_account"));
                if (appData.getString("cn.cj.pe.search_folder") != null)
                    currentSearch.addAllowedFolder(appData.getString("cn.cj.pe.search_folder"));
            }
        } else {
            currentSearch = (LocalSearch)intent.getParcelableExtra("search");
        }

        // The message_reference extra is read only when no VIEW URI produced a reference, and
        // never for SEARCH intents.
        if (messageReference == null && !"android.intent.action.SEARCH".equals(intent.getAction()))
            messageReference = intent.getParcelableExtra("message_reference");
        // A reference replaces any search with an unnamed one over the reference's account and
        // folder, so the list behind the message shows that folder.
        if ((messageReference != null) && (!"android.intent.action.SEARCH".equals(intent.getAction()))) {
            currentSearch = new LocalSearch();
            currentSearch.addAccountUuid(messageReference.accountUuid);
            currentSearch.addAllowedFolder(messageReference.folderName);
        }
        // Fallback search from the account and folder extras; with no account extra the uuid
        // "invalid" is stored, and if no account is found for it the activity finishes below.
        if (currentSearch == null) {
            String accountId = intent.getStringExtra("account");
            String folderName = intent.getStringExtra("folder");

            currentSearch = new LocalSearch(folderName);
            currentSearch.addAccountUuid(accountId == null ? "invalid" : accountId);

            if (folderName != null) {
                currentSearch.addAllowedFolder(folderName);
            }

        }

        // The search's first folder becomes initialFolder, which the next loadAccount uses in
        // place of the account's initial folder.
        initialFolder = currentSearch.getFolderNames().get(0);

        AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
        accountUuids = currentSearch.getAccountUuids();
        // An existing account that differs from the search's first uuid triggers a full switch,
        // reloading only the list when no message is to be opened; with no account yet, the
        // search's account is taken without switching.
        if ((currentAccount != null) && (accountUuids[0] != null) && (!accountUuids[0].equals(currentAccount.getUuid()))) {
            currentAccount = accountManager.getAccount(accountUuids[0]);
            switchAccount(currentAccount, messageReference == null);
        } else if (currentAccount == null) {
            currentAccount = accountManager.getAccount(accountUuids[0]);
        }
        if (currentAccount == null) {
            finish();
        }
        return true;
    }

    /**
     * Points the list at the given account's INBOX with default conditions and switches to the
     * list panel.
     */
    private void showInbox(Account2 account)
    {
        this.viewType = ActivityViewType.MESSAGE_LIST;
        this.currentSearch = new LocalSearch("INBOX");
        this.currentSearch.addAccountUuid(account.getUuid());
        this.currentSearch.addAllowedFolder("INBOX");
        this.currentSearch.applyDefaults();
        if (this.messageListFragment != null) {
            this.messageListFragment.setSearch(this.currentSearch);
        }
        showMessageList();
    }

    /**
     * Switches to the list pane, creating the list fragment on first use and tagging it with the
     * search name, then closes calendar popups and cleans up any message view. The menu touch mode
     * is set to 1 only when the list is not in edit mode, and touch is re-enabled.
     */
    private void showMessageList()
    {
        this.viewSwitcher.switchToMessageList();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (this.messageListFragment == null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            this.messageListFragment = MessageListFragment.newInstance(this.currentSearch);
            transaction.replace(R.id.message_list_container, this.messageListFragment, this.currentSearch.getName());
            transaction.commit();
        }
        NetworkUtil.hideSoftInput(this);
        if (this.calendarFragment != null)
        {
            this.calendarFragment.dismissDateDialog();
            this.calendarFragment.dismissFoldLabelWindow();
        }
        if (!this.messageListFragment.isEditMode()) {
            this.slideMenu.setTouchMode(1);
        }
        if (this.messageViewFragment != null) {
            this.messageViewFragment.cleanup();
        }
        this.messageListDisplayed = true;
        this.viewType = ActivityViewType.MESSAGE_LIST;
        this.slideMenu.enableTouch();
    }
    
    /**
     * Back-key chain for a short back press, called from dispatchKeyEvent; the first matching
     * branch wins: leave thread or message view, leave the cloud disk when its own back handling
     * returns true, return from side panels to the inbox, clear a list selection, return to the
     * inbox from another folder, return from a sub-thread to the subscription folder, otherwise
     * double-press to exit.
     */
    @Override
    public final void onClear() {
        if (calendarFragment != null) {
            calendarFragment.dismissFoldLabelWindow();
        }
        if (viewType == ActivityViewType.MESSAGE_THREAD || viewType == ActivityViewType.MESSGAE_VIEW) {
            showMessageList();
            // showMessageList sets MESSAGE_LIST, so a list over the "alarm" search is put back
            // into agency mode afterwards.
            if ("alarm".equals(currentSearch.getName())) {
                viewType = ActivityViewType.AGENCY_TASK_VIEW;
                messageListFragment.enterAgencyMode();
            }
        }
        else if (viewType == ActivityViewType.CLOUND_DISK_VIEW) {
            if (cloudDiskFragment.handleBackPressed(false)) {
                showInbox(currentAccount);
                menuView.refresh();
            }
        }
        else if (viewType == ActivityViewType.CONTACT_VIEW || viewType == ActivityViewType.SETTING_VIEW ||
                viewType == ActivityViewType.ATTACHMENT_VIEW || viewType == ActivityViewType.CALENDAR_VIEW || viewType == ActivityViewType.AGENCY_TASK_VIEW ||
                viewType == ActivityViewType.FUCKING_ACTIVE) {
            showInbox(currentAccount);
            menuView.refresh();
            SlideMenuController.getInstance().closeMenu();
        }
        else if (messageListFragment != null && messageListFragment.getSelectedCount() > 0) {
            messageListFragment.clearSelection();
        }
        else if (messageListFragment != null && messageListFragment.isOutsideInbox()) {
            showInbox(currentAccount);
        }
        else if (viewType == ActivityViewType.MESSAGE_SUB_THREAD) {
            showSubscription(currentAccount);
        }
        else {
            // Exit needs two presses within 2000 ms. Presses at 10000 and 11500 ms differ by 1500,
            // so the second locks the app and backgrounds it; presses at 10000 and 12500 differ by
            // 2500, so the toast shows again and lastBackPress becomes 12500.
            long lastTime = System.currentTimeMillis();
            if (lastTime - lastBackPress > 2000) {
                ToastUtil.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
                ToastUtil.show();
                lastBackPress = lastTime;
            } else {
                AppLockManager.getInstance().lockNow();
                exitToBackground();
            }
        }
    }

    /**
     * Points the list at the account's Subscription folder with default conditions; unlike
     * showInbox it does not call showMessageList, so the visible panel is unchanged.
     */
    public final void showSubscription(Account2 account) {
        viewType = ActivityViewType.MESSAGE_LIST;
        currentSearch = new LocalSearch("Subscription");
        currentSearch.addAccountUuid(account.getUuid());
        currentSearch.addAllowedFolder("Subscription");
        currentSearch.applyDefaults();
        if (messageListFragment != null) {
            messageListFragment.setSearch(currentSearch);
        }
    }

    /**
     * Moves the whole task behind other apps, then reloads the current account's list so a return
     * starts at its initial folder.
     */
    public final void exitToBackground() {
        moveTaskToBack(true);
        loadAccount(currentAccount, true);
    }

    /**
     * ViewSwitcher completion callback; index 2 is reached after displayMessage, and the message
     * is loaded only when a new fragment was created for it.
     */
    @Override
    public final void onIndexChanged(int i) {
        if (i == 2 && messageViewReplaced) {
            messageViewFragment.displayMessage(messageReference);
        }
    }

    /**
     * Opens the compose screen for a new message from account2.
     */
    @Override
    public final void composeNewMessage(Account2 account2)
    {
        MessageCompose.actionCompose(this, account2);
    }

    /**
     * Narrows the list to one thread of folderName by thread id and marks the view as a
     * sub-thread, which onClear later leaves for the subscription folder; the visible panel is not
     * switched.
     */
    @Override
    public final void onMessageSelected(Account2 account, String folderName, long threadId)
    {
        this.viewType = ActivityViewType.MESSAGE_SUB_THREAD;
        this.currentSearch = new LocalSearch(folderName);
        this.currentSearch.addAccountUuid(account.getUuid());
        this.currentSearch.addAllowedFolder(folderName);
        this.currentSearch.applyDefaults();
        this.currentSearch.and(SearchField.THREAD_ID, String.valueOf(threadId), MatchOperator.EQUALS);
        if (this.messageListFragment != null) {
            this.messageListFragment.setSearch(this.currentSearch);
        }
    }
    
    /**
     * Opens the compose screen to forward message; the account lookup's result is not used.
     */
    @Override
    public final void onMessageDeleted(Message2 message)
    {
        message.getFolder().getAccount();
        MessageCompose.actionForward(this, message);
    }
    
    /**
     * The first call creates the thread fragment and switches to thread view. Later calls only
     * replace its search; the fragment switches to thread view once that search has loaded.
     * messageId reaches the fragment only on creation.
     */
    @Override
    public final void onThreadSelected(Account2 account, String folderName, long threadId, long messageId) {
        LocalSearch localSearch = new LocalSearch();
        localSearch.addAccountUuid(account.getUuid());
        localSearch.and(SearchField.THREAD_ID, String.valueOf(threadId), MatchOperator.EQUALS);
        localSearch.addAllowedFolder(folderName);
        if (this.threadFragment == null)
        {
            this.threadFragment = MessageThreadFragment.newInstance(localSearch, messageId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.message_thread_container, this.threadFragment);
            transaction.commit();
            showThreadView();
            return;
        }
        this.threadFragment.setSearch(localSearch);
    }

    /**
     * The thread screen's back icon: returns to the list when the thread is showing.
     */
    public final void closeThread() {
        if (viewType == ActivityViewType.MESSAGE_THREAD) {
            showMessageList();
        }
    }

    /**
     * Touch mode 0 is used while the thread panel shows; threadFragment must already exist, as
     * onThreadSelected guarantees.
     */
    public final void showThreadView()
    {
        NetworkUtil.hideSoftInput(this);
        this.slideMenu.setTouchMode(0);
        this.viewType = ActivityViewType.MESSAGE_THREAD;
        this.viewSwitcher.switchToThread();
        this.threadFragment.refreshAdapter();
    }
    
    /**
     * Opens the compose screen for a new message from the given message's account.
     */
    @Override
    public final void onMessageRead(Message2 message) {
        MessageCompose.actionCompose(this, message.getAccount());
    }

    /**
     * Stores the reference for onIndexChanged, then routes by folder: the account's drafts folder
     * opens draft editing, K9MAIL_INTERNAL_OUTBOX opens outbox editing, any other folder is shown
     * with animation. The reference's account must resolve, or reading its drafts name fails.
     */
    @Override
    public final void onMessageOpened(MessageReference reference)
    {
        Account2 account = AccountManager.getInstance(getApplicationContext()).getAccount(reference.accountUuid);
        String str = reference.folderName;
        this.messageReference = reference;
        if (str.equals(account.getDraftsFolderName())) {
            MessageCompose.actionEditDraft(this, reference);
        } else if (str.equals("K9MAIL_INTERNAL_OUTBOX")) {
            MessageCompose.actionEditOutbox(this, reference);
        } else {
            displayMessage(reference, true);
        }
    }

    /**
     * Opens a reply to message, not to all recipients.
     */
    @Override
    public final void onMessageFlagged(Message2 message) {
        message.getFolder().getAccount();
        MessageCompose.actionReply(this, message, false);
    }

    /**
     * Opens a reply to all recipients of message.
     */
    @Override
    public final void onReplyAll(Message2 message) {
        message.getFolder().getAccount();
        MessageCompose.actionReply(this, message, true);
    }
    
    /**
     * Loads the account found for uuid and reloads only the list.
     */
    @Override
    public final void onAccountSelected(String uuid) {
        AccountManager accountManager = AccountManager.getInstance(this);
        loadAccount(accountManager.getAccount(uuid), true);
    }
    
    /**
     * Presets the folder to the current account's inbox name, not the passed account's. loadAccount
     * consumes it. currentAccount must be non-null.
     */
    @Override
    public final void onAccountChanged(Account2 account) {
        this.initialFolder = this.currentAccount.getInboxFolderName();
        loadAccount(account, true);
    }

    @Override
    public final Account2 getCurrentAccount() {
        return currentAccount;
    }
    
    /**
     * Only ACTION_DOWN of the menu and back keys are consumed here; every other event, including
     * their ACTION_UP, goes to the superclass. Menu toggles the slide menu.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = true;

        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                if (slideMenu.isMenuVisible())
                    slideMenu.closeMenu();
                else
                    slideMenu.openMenu();
                break;
            case KeyEvent.KEYCODE_BACK:
                // BackKeyEvent is posted before any handling, so the thread fragment sees every
                // back press.
                EventBus.getDefault().post(new BackKeyEvent());
                // The attachment fragment gets the first chance; when it handles the press nothing
                // else runs. Otherwise a guide overlay is dismissed, a long press finishes the
                // activity, and a plain press goes to onClear.
                if (attachmentFragment == null || !attachmentFragment.handleBackPressed()) {
                    if ((viewType == ActivityViewType.MESSAGE_THREAD) && (threadFragment != null)) {
                        threadFragment.closeAttachments();
                    }
                    if (GuideOverlayManager.shown) {
                        GuideOverlayManager.getInstance().dismiss();
                    } else if (event.isLongPress()) {
                        finish();
                    } else {
                        onClear();
                    }
                }
                break;
            default:
                consumed = false;
                break;
            }
            break;
        default:
            consumed = false;
            break;
        }

        if (!consumed) {
            return super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * Shows the calendar panel, creating its fragment and label-fold listener on first use and
     * jumping to calendar when non-null. Extras on intent may open an event's detail screen or the
     * add-schedule screen for a date, detail taking precedence.
     */
    @Override
    public final void showCalendar(Calendar calendar, Intent intent) {
        viewType = ActivityViewType.CALENDAR_VIEW;
        if (calendarFragment == null) {
            calendarFragment = new CalendarActionFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.calendar_view_container, calendarFragment);
            ft.commit();
            calendarFragment.setLabelFoldListener(new CalendarLabelFoldListener(this));
        }
        if (calendar != null)
            calendarFragment.setDisplayCalendar(calendar);
        
        NetworkUtil.hideSoftInput(this);
        slideMenu.setTouchMode(1);
        viewSwitcher.switchToCalendar();
        if (intent != null) {
            if (intent.getBooleanExtra("openCalendarDetail", false)) {
                VEvent event = (VEvent) intent.getSerializableExtra("schedule");
                Intent i = new Intent(this, CalenderDetailActivity.class);
                i.putExtra("schedule", event);
                startActivity(i);
            } else if (intent.getBooleanExtra("openCalendarAdd", false)) {
                Calendar date = (Calendar) intent.getSerializableExtra("date");
                Intent i = new Intent(this, CalenderAddScheduleActivity.class);
                i.putExtra("date", date);
                startActivity(i);
            }
        }
        StatsCollector.getInstance().onEvent("calendar");
    }

    /**
     * Shows the settings panel with touch mode 2, creating its fragment on first use.
     */
    @Override
    public final void showSettings() {
        viewType = ActivityViewType.SETTING_VIEW;
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.message_setting_container, settingsFragment);
            ft.commit();
        }
        NetworkUtil.hideSoftInput(this);
        slideMenu.setTouchMode(2);
        viewSwitcher.switchToSettings();
        StatsCollector.getInstance().onEvent("setting_count");
    }

    /**
     * Shows the contacts panel with touch mode 2, creating its fragment on first use.
     */
    @Override
    public final void showContacts() {
        viewType = ActivityViewType.CONTACT_VIEW;
        if (contactFragment == null) {
            contactFragment = new ContactAppFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.message_contact_container, contactFragment);
            ft.commit();
        }
        NetworkUtil.hideSoftInput(this);
        slideMenu.setTouchMode(2);
        viewSwitcher.switchToContacts();
        StatsCollector.getInstance().onEvent("contact");
    }

    /**
     * Shows the attachment list with touch mode 2; a ReloadEvent is posted on each show so the
     * list is refreshed, not only on creation.
     */
    @Override
    public final void showAttachments() {
        viewType = ActivityViewType.ATTACHMENT_VIEW;
        StatsCollector.getInstance().onEvent("attachment");
        if (attachmentFragment == null) {
            attachmentFragment = new AttachmentListFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.attachment_list_container, attachmentFragment);
            ft.commit();
        }
        NetworkUtil.hideSoftInput(this);
        EventBus.getDefault().post(new ReloadEvent());
        slideMenu.setTouchMode(2);
        attachmentFragment.updateActionBar();
        viewSwitcher.switchToAttachments();
    }

    /**
     * Shows the cloud disk panel with touch mode 2; onClear leaves it through the fragment's back
     * handling.
     */
    @Override
    public final void showCloudDisk() {
        viewType = ActivityViewType.CLOUND_DISK_VIEW;
        if (cloudDiskFragment == null) {
            cloudDiskFragment = new CloudDiskFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.clouddisk_view_container, cloudDiskFragment);
            ft.commit();
        }
        NetworkUtil.hideSoftInput(this);
        slideMenu.setTouchMode(2);
        viewSwitcher.switchToCloudDisk();
        StatsCollector.getInstance().onEvent("cloud_plate");
    }

    /**
     * Lists the current account's "alarm" folder; viewType is set to AGENCY_TASK_VIEW last because
     * applySearch and showMessageList both set MESSAGE_LIST.
     */
    @Override
    public final void showAgencyTask() {
        LocalSearch search = new LocalSearch("alarm");
        search.addAccountUuid(currentAccount.getUuid());
        search.addAllowedFolder("alarm");
        search.applyDefaults();
        Bundle bundle = new Bundle();
        bundle.putParcelable("search", search);
        bundle.putBoolean("no_threading", !M9.isThreadedViewEnabled());
        applySearch(bundle, true);
        showMessageList();
        viewType = ActivityViewType.AGENCY_TASK_VIEW;
        StatsCollector.getInstance().onEvent("agency_task");
    }
    
    /**
     * Shows the SquareFragment panel with touch mode 2, creating it on first use.
     */
    @Override
    public final void showActiveView() {
        viewType = ActivityViewType.FUCKING_ACTIVE;
        if (activeFragment == null) {
            activeFragment = new SquareFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fucking_active_container, activeFragment);
            ft.commit();
        }
        NetworkUtil.hideSoftInput(this);
        slideMenu.setTouchMode(2);
        viewSwitcher.switchToActive();
    }
    
    public final boolean showSearch(Bundle bundle) {
        return applySearch(bundle, true);
    }

    /**
     * Builds a SEARCH intent carrying the query and an app_data bundle with account, folder and
     * type, and runs it through parseIntent so the same condition rules apply; this may switch
     * account. It returns true on every path.
     */
    @Override
    public final boolean onMoveRequested(Account2 account, String folderName, String queryNumber, int searchType)
    {
        Bundle appData = new Bundle();
        appData.putString("cn.cj.pe.search_account", account.getUuid());
        appData.putString("cn.cj.pe.search_folder", folderName);
        appData.putInt("cn.cj.pe.search_type", searchType);
        Intent searchIntent = new Intent();
        searchIntent.setAction("android.intent.action.SEARCH");
        searchIntent.putExtra("query", queryNumber);
        searchIntent.putExtra("app_data", appData);
        parseIntent(searchIntent);
        if (messageListFragment != null)
            messageListFragment.setSearch(currentSearch);
        return true;
    }

    public final MenuView getMenuView()
    {
        return this.menuView;
    }

    @Override
    public final ActivityViewType getViewType()
    {
        return viewType;
    }

    /**
     * Result code 12 saves the default account and shows a success toast; result code 3 shows a
     * credentials error toast. Other codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 12) {
            Account2 account2 = AccountManager.getInstance(this).getDefaultAccount();
            account2.save(AccountManager.getInstance(this), account2.getUuid());
            ToastUtil.makeText(this, "密码验证成功", Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
        if (resultCode == 3) {
            ToastUtil.makeText(this, "用户名密码错误", Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaves a thread or message view for the list only when the list has been displayed; every
     * other case takes the default back behavior.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new BackKeyEvent());
        if ((viewType == ActivityViewType.MESSAGE_THREAD
                || viewType == ActivityViewType.MESSGAE_VIEW)
                && messageListDisplayed) {
            showMessageList();
            if ("alarm".equals(currentSearch.getName())) {
                viewType = ActivityViewType.AGENCY_TASK_VIEW;
                messageListFragment.enterAgencyMode();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Parses the intent before building the UI so currentSearch and currentAccount exist, sets up
     * the slide menu and ViewSwitcher before anything shows a panel, then picks the view mode,
     * creates the list fragment, starts background services and finally calls handleIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        if (UpgradeDatabases.isUpgradeRequired())
            DatabaseUpgradeService.startUpgrade(this);
        // Cleared before parsing so the reference reflects only this intent.
        this.messageReference = null;
        parseIntent(getIntent());

        SlideMenuController.init(this);
        slideMenu = SlideMenuController.getInstance();
        slideMenu.setContentLayout();
        menuView = (MenuView) View.inflate(this, R.layout.menu_layout, null);
        menuView.setMenuListener(this);
        slideMenu.setMenuView(menuView);
        slideMenu.setPanelListener(menuView);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.container);
        viewSwitcher.setOnSwitchCompleteListener(this);
        viewSwitcher.setFirstInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        viewSwitcher.setFirstOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
        viewSwitcher.setSecondInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        viewSwitcher.setSecondOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        if (messageReference != null) {
            SlideMenuController.getInstance().closeMenu();
        }

        EventBus.getDefault().register(this);

        M9.initialize();

        // Both receivers are unregistered and nulled in onDestroy.
        offscreenReceiver = new MessageList$OffscreenReceiver(this);
        IntentFilter offscreenFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(offscreenReceiver, offscreenFilter);
        calendarReceiver = new MessageList$CalendarSessionFailedReceiver(this);
        IntentFilter calendarIntentFilter = new IntentFilter(CalendarSDK.ACTION_SESSION_ERROR);
        registerReceiver(calendarReceiver, calendarIntentFilter);
        // Split view is active for ALWAYS, or for WHEN_IN_LANDSCAPE in landscape. Otherwise a
        // saved mode is restored, except that a saved SPLIT_VIEW becomes MESSAGE_LIST; with no
        // saved state the mode is MESSAGE_LIST.
        SplitMode splitViewMode = M9.getSplitViewMode();
        int orientation = getResources().getConfiguration().orientation;
        boolean splitViewActive =
                (splitViewMode == SplitMode.ALWAYS ||
                        (splitViewMode == SplitMode.WHEN_IN_LANDSCAPE && orientation == Configuration.ORIENTATION_LANDSCAPE));

        if (splitViewActive) {
            viewType = ActivityViewType.SPLIT_VIEW;
        } else if (savedInstanceState != null) {
            ActivityViewType savedDisplayMode = (ActivityViewType)savedInstanceState.getSerializable("displayMode");
            if (savedDisplayMode == ActivityViewType.SPLIT_VIEW) {
                viewType = ActivityViewType.MESSAGE_LIST;
            } else
                viewType = savedDisplayMode;
        } else {
            viewType = ActivityViewType.MESSAGE_LIST;
        }

        // The list is shown unless a message is to be opened; showMessageList also sets viewType
        // to MESSAGE_LIST.
        if (messageReference == null) {
            showMessageList();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Creates the list fragment when showMessageList was skipped, so messageListFragment is
        // non-null after onCreate.
        if (messageListFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            messageListFragment = MessageListFragment.newInstance(currentSearch);
            transaction.replace(R.id.message_list_container, messageListFragment, currentSearch.getName());
            transaction.commit();
        }

        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.receiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent) {
            }
        };
        this.filter = new IntentFilter("EmailProviderCache.ACTION_CACHE_UPDATED");
        FolderListController folderListController = FolderListController.getInstance(this);
        folderListController.reloadFolders(this.currentAccount);

        CalendarManager.getInstance().initCalendar(this);
        CloudManager.getInstance().ensureLogin();

        ContactCache.getInstance().loadWebContacts(false);
        ContactCache.getInstance().setOnRefreshContactsFlag(ContactCache.getInstance().isOnRefreshContacts());

        primaryAccount = AccountSetup.getInstance().findPrimaryAccount(this);
        // A push state of -2 on the primary account logs an event and starts the push task for the
        // default account's user.
        if ((primaryAccount != null) && (primaryAccount.getPushState() == -2)) {
            EventLogger.getInstance().log(System.currentTimeMillis(), "在主界面中又打开了推送服务", 73733);
            String str = AccountSetup.getInstance().getDefaultAccountUser(this);
            new OpenPushTask(str).start();
        }
        TempManager.getInstance().setLogout(false);
        new MessageListSyncTask(this, (byte) 0).execute(new Void[0]);
        new AttachmentMigrator().start();
        AttachmentService.startService(this);
        NetworkUtil.initNetworkState(M9.appContext);
        StatsCollector.getInstance().onEvent("launch_no_activate_count");
        handleIntent(getIntent());
    }

    /**
     * Acts on launch flags in order: openCompose starts composing, openFuckingActive shows the
     * SquareFragment panel, openCalendar shows the calendar; otherwise it handles add-account, a
     * message reference, or a plain list launch. openMessageList only records statistics and does
     * not stop the later checks.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("openMessageList", false)) {
            StatsCollector.getInstance().onEvent("intoapp_desktop");
            StatsCollector.getInstance().onEvent("intoapp_meaidesktop");
        }
        if (intent.getBooleanExtra("openCompose", false)) {
            SlideMenuController.getInstance().closeMenu();
            String accountName = intent.getStringExtra("account");
            Intent i = new Intent(this, MessageCompose.class);
            i.putExtra("account", accountName);
            i.setAction("cn.cj.pe.intent.action.COMPOSE");
            startActivity(i);
        } else if (intent.getBooleanExtra("openFuckingActive", false)) {
            SlideMenuController.getInstance().closeMenu();
            showActiveView();
        } else if (intent.getBooleanExtra("openCalendar", false)) {
            StatsCollector.getInstance().onEvent("intoapp_calendardesktop");
            SlideMenuController.getInstance().closeMenu();
            Calendar calendar = (Calendar) intent.getSerializableExtra("CALENDER_CALENDER");
            // getIntent() is the same object as intent here, because onNewIntent calls setIntent
            // before handleIntent.
            showCalendar(calendar, getIntent());
        } else {
            boolean fromNotification = intent.getBooleanExtra("is_ontification", false);
            boolean addAccount = intent.getBooleanExtra("is_add_account", false);

            if (addAccount) {
                PrefsHelper.getCommonPrefs(this).edit().putBoolean("is_add_account", true).commit();
                SlideMenuController.getInstance().closeMenu();
            } else if (messageReference != null) {
                // A thread id of 0 or more opens the thread with the message's uid parsed as a
                // long, so the uid must be numeric on that path.
                long threadId = intent.getLongExtra("message_thread_id", -1);
                if (threadId >= 0) {
                    onThreadSelected(currentAccount, this.messageReference.folderName, threadId, Long.valueOf(this.messageReference.uid).longValue());
                } else {
                    // Without a thread id the routing matches onMessageOpened, but the message is
                    // shown without animation and currentAccount becomes the reference's account.
                    MessageReference reference = messageReference;
                    Account2 account = AccountManager.getInstance(getApplicationContext()).getAccount(reference.accountUuid);
                    String folder = reference.folderName;
                    currentAccount = account;
                    if (folder.equals(account.getDraftsFolderName())) {
                        MessageCompose.actionEditDraft(this, reference);
                    } else if (folder.equals("K9MAIL_INTERNAL_OUTBOX")) {
                        MessageCompose.actionEditOutbox(this, reference);
                    } else {
                        displayMessage(reference, false);
                        StatsCollector.getInstance().onEvent("open_mail");
                    }
                }
                SlideMenuController.getInstance().closeMenu();
            } else {
                // A plain launch shows the list and starts loading its messages.
                showMessageList();
                messageListFragment.loadMessages();
                SlideMenuController.getInstance().closeMenu();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MessageListDestroyedEvent is posted before unregistering; the receivers are nulled so a
        // later call does not unregister them twice.
        EventBus.getDefault().post(new MessageListDestroyedEvent());
        EventBus.getDefault().unregister(this);
        if (offscreenReceiver != null) {
            unregisterReceiver(offscreenReceiver);
            offscreenReceiver = null;
        }
        if (calendarReceiver != null) {
            unregisterReceiver(calendarReceiver);
            calendarReceiver = null;
        }
    }

    /**
     * MenuRefreshEvent is forwarded to the list fragment, the menu view and the thread fragment,
     * skipping any that do not exist.
     */
    public void onEventMainThread(MenuRefreshEvent event)
    {
        if (this.messageListFragment != null) {
            this.messageListFragment.onEventMainThread(event);
        }
        if (this.menuView != null) {
            this.menuView.onEventMainThread(event);
        }
        if (this.threadFragment != null) {
            this.threadFragment.onEventMainThread(event);
        }
    }

    /**
     * IndexHolder events are forwarded to the thread fragment only.
     */
    public void onEventMainThread(IndexHolder event)
    {
        if (this.threadFragment != null) {
            this.threadFragment.onEventMainThread(event);
        }
    }

    /**
     * BackKeyEvent, posted by dispatchKeyEvent and onBackPressed, is forwarded to the thread
     * fragment only.
     */
    public void onEventMainThread(BackKeyEvent event)
    {
        if (this.threadFragment != null) {
            this.threadFragment.onEventMainThread(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean bool = true;
        // With volume navigation on, volume up and down key releases are consumed here and do not
        // reach the superclass.
        if ((M9.isVolumeNavigationEnabled()) && ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)))
        {
            boolean listNavigation = M9.volumeNavigationInList;
            bool = true;
        }
        else {
            bool = super.onKeyUp(keyCode, event);
        }
        return bool;
    }

    /**
     * setIntent makes getIntent return the new intent. The reference, search and initial folder
     * are cleared so parseIntent starts fresh, but currentAccount is kept so parseIntent can
     * detect an account change and switch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ListenerRegistry.getInstance(getApplication()).reset();
        if (backStackIndex >= 0) {
            getSupportFragmentManager().popBackStackImmediate(backStackIndex, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackIndex = -1;
        }
        messageReference = null;
        currentSearch = null;
        initialFolder = null;
        parseIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkUtil.hideSoftInput(this);
        // Pairs with the local receiver registration in onResume.
        this.broadcastManager.unregisterReceiver(this.receiver);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restores the flag that onSaveInstanceState stored; onCreate restores viewType
        // separately.
        this.messageListDisplayed = savedInstanceState.getBoolean("messageListWasDisplayed");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Time since M9.launchTime is recorded as the launch_time statistic on each resume.
        long l = System.currentTimeMillis() - M9.launchTime;
        StatsCollector.getInstance().setLongField("launch_time", l);
        ContactCache.getInstance().loadInBackground(this);
        UpdateManager.getInstance().notifyNewVersion(this);
        UpdateManager.getInstance().checkForUpdate();
        ContactSyncManager.ensureLogin(this);
        ContactSyncManager.requestLogin(this);
        ActivityInfoManager.getInstance().loadNotices(null);
        StatisticsReporter.getInstance().checkLogin();
        CloudManager.getInstance().reportCaiYunStatus();
        ContactCache.getInstance().reloadWebContactsIfStale();
        if (!(this instanceof Search)) {
            Search.resetActive();
        }
        Account2 defaultAccount = AccountManager.getInstance(this).getDefaultAccount();
        // If another account became the default while paused, it is switched to, reloading only
        // the list when the list was showing; otherwise, when the throttle asks for a recheck, the
        // primary account is synced using the current account's inbox name.
        if ((this.currentAccount != null) && (!this.currentAccount.getUuid().equals(defaultAccount.getUuid()))) {
            switchAccount(defaultAccount, this.viewType == ActivityViewType.MESSAGE_LIST);
        } else if (NotifyThrottle.getInstance().shouldRecheckProtect()) {
            ListenerRegistry.getInstance(M9.appContext).syncFolder(AccountSetup.getInstance().findPrimaryAccount(this),
                    this.currentAccount.getInboxFolderName(), null, null);
        }

        // The current account must still be among the configured accounts; otherwise the method
        // returns before the receiver is registered and the menu refreshed.
        Account2[] arrayOfaccounts = AccountManager.getInstance(this).getAccounts();
        if (arrayOfaccounts != null)
        {
            boolean bool = false;
            for (Account2 account : arrayOfaccounts) {
                if (account.equals(this.currentAccount)) {
                    bool = true;
                }
            }
            // the current account is no longer configured
            if (!bool) {
                return;
            }
        }
        this.broadcastManager.registerReceiver(this.receiver, this.filter);
        M9.currentActivity = this;

        // The current search is pushed to the list again when the list or a message view was
        // showing.
        if ((this.messageListFragment != null) && ((this.viewType == ActivityViewType.MESSAGE_LIST) || (this.viewType == ActivityViewType.MESSGAE_VIEW)))
        {
            this.messageListFragment.setSearch(this.currentSearch);
        }
        this.menuView.refresh();
        boolean isShowNotifySmsDialog = PrefsHelper.getCommonPrefs(this).getBoolean("is_show_notify_sms_dialog", false);
        boolean isShowDialogInMessageListFragment = PrefsHelper.getCommonPrefs(this).getBoolean("is_show_dialog_in_messagelist", false);
        // The SMS notice dialog starts only when is_show_dialog_in_messagelist is true and
        // is_show_notify_sms_dialog is false.
        if (!isShowNotifySmsDialog && isShowDialogInMessageListFragment) {
            NotifySmsDialogActivity.start(this);
        }
        EventBus.getDefault().post(new ReloadEvent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // displayMode is read back in onCreate and messageListWasDisplayed in
        // onRestoreInstanceState.
        outState.putSerializable("displayMode", this.viewType);
        outState.putBoolean("messageListWasDisplayed", this.messageListDisplayed);
    }

    /**
     * Delegates to the list fragment, which onCreate always creates.
     */
    @Override
    public boolean onSearchRequested() {
        return this.messageListFragment.onSearchRequested();
    }
}
