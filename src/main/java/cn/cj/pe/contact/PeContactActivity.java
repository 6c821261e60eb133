/*
 * Runs a contact screen whose three lists (recent, email and system) are embedded activities, each
 * shown as one page of a ViewPager inside a TabHost. The launching intent's action sets the mode.
 * The mode and the action type (101, 102 or 103) decide which buttons refreshUI shows. The static
 * currentPage points at the page in front and receives list refreshes, filter updates and reloads.
 * Selection lists and refresh requests are accepted only when their action type matches the
 * current one. Picked recipients go back to the caller as an activity result, and delete and
 * import run on background threads behind non-cancelable message dialogs.
 */
package cn.cj.pe.contact;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseTabActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CancelListener;
import unnamed.ResultHandler;
import unnamed.EmailConfirmListener;
import unnamed.DeleteConfirmListener;
import unnamed.SmsConfirmListener;
import unnamed.EmailCancelListener;
import unnamed.MessageObserver;
import unnamed.ContactObserver;
import unnamed.TabPageChangeListener;
import unnamed.ContactEntry;
import unnamed.ContactRefreshTask;
import unnamed.Logger;
import unnamed.AttachmentHelper;
import unnamed.DelayedRefresh;
import unnamed.AppDialog;
import unnamed.TabChangeListener;
import unnamed.ActionClickListener;
import unnamed.BatchConfirmListener;
import unnamed.DialogBuilder;
import unnamed.SearchFocusListener;
import unnamed.SearchTextWatcher;
import unnamed.ContactChangeListener;
import unnamed.EmailValidator;
import unnamed.AttachmentListener;
import unnamed.AppConfig2;
import unnamed.ContactListCallback;
import unnamed.ImportThread;
import unnamed.DeleteThread;
import unnamed.TabPagerAdapter;
import unnamed.DisplayUtil;
import unnamed.ContactManager;
import unnamed.AttachmentTask;
import unnamed.AccountUtils;
import unnamed.FavoriteUtil;
import unnamed.ContactCallback;

/**
 * Implements the touch, contact-change and attachment callbacks itself. The two attachment-removal
 * callbacks are empty, and selected text is appended to the search box.
 */
public class PeContactActivity extends BaseTabActivity implements View.OnTouchListener, ContactChangeListener, AttachmentListener {
    private static final Logger logger = Logger.create("PeContactActivity");
    /**
     * Falls back to the literal class name when Logger.tag is null, so the tag is never null.
     */
    private static final String logTag = Logger.tag == null ? "PeContactActivity" : Logger.tag;
    /**
     * The page that list refreshes, filter updates and reloads go to. It is static, so it is
     * shared by every instance and outlives a single activity. It is set by selectPage,
     * selectCurrentPage, setCurrentPage and onCreate.
     */
    private static ContactListCallback currentPage = null;
    /**
     * The three embedded page activities, held statically. selectPage and selectCurrentPage cast
     * them to ContactListCallback, so each must implement that interface or the cast throws
     * ClassCastException.
     */
    private static Activity recentActivity = null;
    private static Activity mailActivity = null;
    private static Activity systemActivity = null;
    private TabHost tabHost;
    private AppConfig2 contactManager;
    private AppDialog confirmDialog = null;
    private AttachmentTask contactQuery;
    private EditText searchInput;
    private Context appContext;
    private Resources resources;
    private ContactManager accountHelper;
    private Button confirmButton;
    /**
     * Tag of the tab in front. handleSendAction compares it with "email" to choose between the
     * email and SMS dialogs, and onSaveInstanceState saves it.
     */
    private String currentTab = "recent";
    /**
     * The five selection lists are assigned only in setSelectionLists, which stores the references
     * it is given. selectedIds drives the selected count, button enablement and the select-all
     * state in refreshUI.
     */
    private List selectedIds;
    private List selectedContactIds;
    private List selectedAddresses;
    private Button sendButton;
    /**
     * 0 selects the first message variant in showEmailDialog and showSmsDialog; any other value
     * selects the second.
     */
    private int sendMode = 0;
    private View topBar;
    private TextView searchCount;
    private ImageView searchIcon;
    private ImageView clearIcon;
    private LinearLayout searchOverlay;
    /**
     * True while the search overlay is meant to be shown. isInSearchMode and handleBack read it.
     */
    private boolean searchOverlayShown = false;
    private List allContactIds;
    private List allNames;
    /**
     * One of 101, 102 or 103 as used by refreshUI. Callbacks carrying a different type are ignored
     * by refreshIfActionType and setSelectionLists.
     */
    private int actionType;
    private View firstAction;
    private View secondAction;
    private View thirdAction;
    private View fourthAction;
    private View selectAllView;
    private View deselectAllView;
    private View addAction;
    private View deleteAction;
    private View sendAction;
    private View callAction;
    private View importAction;
    private View pickAction;
    private View pickAllAction;
    /**
     * Read from the "account_id" extra; it stays -1 when the extra is missing and 0 when there is
     * no intent.
     */
    private long accountId;
    private LocalActivityManager activityManager;
    private TextView emptyView;
    private LinearLayout listPanel;
    private AttachmentHelper contactAdapter;
    /**
     * Select mode disables the search box and swaps the action panel for the share bar in
     * refreshUI.
     */
    private boolean selectMode = false;
    /**
     * 1, 2 or 3, decided from the intent action in onCreate and overwritten from saved state when
     * that exists.
     */
    private int mode;
    private TextView countLabel;
    private ViewPager viewPager;
    private List tabViews;
    private LinearLayout shareBar;
    private LinearLayout actionPanel;
    private String searchKeyword;
    /**
     * Page index 0, 1 or 2, matching the order the pages are added in initTabs and the cases of
     * selectPage.
     */
    private int tabIndex;
    private View extraAction;
    private View loadingView;
    /**
     * scheduleRefresh does anything only while this is 0.
     */
    private int loadState;
    /**
     * These listeners are built during instance initialization, before onCreate runs, and each
     * receives this activity.
     */
    TextWatcher searchWatcher = new SearchTextWatcher(this);
    View.OnClickListener clickListener = new ActionClickListener(this);
    public Handler handler = new ResultHandler(this);
    public ContactCallback contactListener = new ContactObserver(this);
    public ContactCallback messageHandler = new MessageObserver(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

    /**
     * Static accessors that read or write private state of the given activity. Each setter returns
     * the value it stored, so setActionType(a, 103) yields 103.
     */
    public static TabHost getTabHost(PeContactActivity activity) {
        return activity.tabHost;
    }

    public static int setActionType(PeContactActivity activity, int actionType) {
        activity.actionType = actionType;
        return actionType;
    }

    public static String setCurrentTab(PeContactActivity activity, String currentTab) {
        activity.currentTab = currentTab;
        return currentTab;
    }

    public static List getSelectedIds(PeContactActivity activity) {
        return activity.selectedIds;
    }

    public static AttachmentTask setContactQuery(PeContactActivity activity, AttachmentTask query) {
        activity.contactQuery = query;
        return query;
    }

    public static int setTabIndex(PeContactActivity activity, int tabIndex) {
        activity.tabIndex = tabIndex;
        return tabIndex;
    }

    public static String setSearchKeyword(PeContactActivity activity, String searchKeyword) {
        activity.searchKeyword = searchKeyword;
        return searchKeyword;
    }

    public static List getSelectedContactIds(PeContactActivity activity) {
        return activity.selectedContactIds;
    }

    public static int getMode(PeContactActivity activity) {
        return activity.mode;
    }

    public static void selectPage(PeContactActivity activity, int page) {
        activity.selectPage(page);
    }

    public static void showToast(PeContactActivity activity, String text) {
        activity.showToast(text);
    }

    public static String getSearchKeyword(PeContactActivity activity) {
        return activity.searchKeyword;
    }

    public static void handleSendAction(PeContactActivity activity, int sendMode) {
        activity.handleSendAction(sendMode);
    }

    public static int getTabIndex(PeContactActivity activity) {
        return activity.tabIndex;
    }

    public static void toggleSelectAll(PeContactActivity activity, int type) {
        activity.toggleSelectAll(type);
    }

    public static ViewPager getViewPager(PeContactActivity activity) {
        return activity.viewPager;
    }

    public static void sendToRecipients(PeContactActivity activity, int type) {
        activity.sendToRecipients(type);
    }

    public static int setLoadState(PeContactActivity activity, int loadState) {
        activity.loadState = loadState;
        return loadState;
    }

    public static void checkAndConfirmAction(PeContactActivity activity) {
        activity.checkAndConfirmAction();
    }

    public static int getActionType(PeContactActivity activity) {
        return activity.actionType;
    }

    public static ContactManager getAccountHelper(PeContactActivity activity) {
        return activity.accountHelper;
    }

    public static EditText getSearchInput(PeContactActivity activity) {
        return activity.searchInput;
    }

    public static Context getAppContext(PeContactActivity activity) {
        return activity.appContext;
    }

    public static boolean handleBack(PeContactActivity activity) {
        return activity.handleBack();
    }

    public static AttachmentHelper getContactAdapter(PeContactActivity activity) {
        return activity.contactAdapter;
    }

    public static AttachmentTask getContactQuery(PeContactActivity activity) {
        return activity.contactQuery;
    }

    public static void clearFilter(PeContactActivity activity) {
        activity.clearFilter();
    }

    public static AppConfig2 getContactManager(PeContactActivity activity) {
        return activity.contactManager;
    }

    public static long getAccountId(PeContactActivity activity) {
        return activity.accountId;
    }

    public static Resources getResources(PeContactActivity activity) {
        return activity.resources;
    }

    public static AppDialog getConfirmDialog(PeContactActivity activity) {
        return activity.confirmDialog;
    }

    public static List getAllContactIds(PeContactActivity activity) {
        return activity.allContactIds;
    }

    public static int getSendMode(PeContactActivity activity) {
        return activity.sendMode;
    }

    public static String getCurrentTab(PeContactActivity activity) {
        return activity.currentTab;
    }

    /**
     * Plain static access to the shared page references. A value set here is seen by every
     * instance.
     */
    public static Activity getMailActivity() {
        return mailActivity;
    }

    public static void setMailActivity(Activity mailActivity2) {
        mailActivity = mailActivity2;
    }

    public static Activity getSystemActivity() {
        return systemActivity;
    }

    public static void setSystemActivity(Activity systemActivity2) {
        systemActivity = systemActivity2;
    }

    public static Activity getRecentActivity() {
        return recentActivity;
    }

    public static void setRecentActivity(Activity recentActivity2) {
        recentActivity = recentActivity2;
    }

    public static ContactListCallback getCurrentPage() {
        return currentPage;
    }

    public static ContactListCallback setCurrentPage(ContactListCallback curContactPage) {
        currentPage = curContactPage;
        return curContactPage;
    }

    /**
     * Starts the three page activities under the local activity manager with the ids "recent",
     * "email" and "system". It then puts their decor views into a ViewPager in that order, so page
     * index 0, 1 and 2 line up with selectPage. tabHost.setup must get the manager before any
     * activity-backed tab is used.
     */
    private void initTabs() {
        this.activityManager = getLocalActivityManager();
        this.tabHost.setup(this.activityManager);
        this.tabViews = new ArrayList();
        Intent intent1 = new Intent(this.appContext, PeContactRecentActivity.class);
        this.tabViews.add(startTabView("recent", intent1));
        Intent intent2 = new Intent(this.appContext, PeContactMailActivity.class);
        this.tabViews.add(startTabView("email", intent2));
        Intent intent3 = new Intent(this.appContext, PeContactSystemActivity.class);
        this.tabViews.add(startTabView("system", intent3));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, this.tabViews);
        this.viewPager.setAdapter(pagerAdapter);
        // Share mode opens on page 2, the system list; every other mode opens on page 0.
        if (this.mode == 3) {
            this.viewPager.setCurrentItem(2);
        } else {
            this.viewPager.setCurrentItem(0);
        }
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
    }

    /**
     * Starts the activity under the given id and returns its window's decor view to be used as a
     * pager page.
     */
    private View startTabView(String alias, Intent intent) {
        return this.activityManager.startActivity(alias, intent).getDecorView();
    }

    /**
     * Adds a tab whose indicator is an inflated layout with the given title and whose content is a
     * fixed view id. The page content itself comes from the ViewPager.
     */
    private void addTab(TabHost tabHost2, String tabTitle, String tabTag) {
        View tabIndicator = getLayoutInflater().inflate(2130903043, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(tabTitle);
        TabHost.TabSpec spec = tabHost2.newTabSpec(tabTag).setIndicator(tabIndicator).setContent(2131231023);
        tabHost2.addTab(spec);
    }

    public static ImageView getSearchIcon(PeContactActivity s) {
        return s.searchIcon;
    }

    public static ImageView getClearIcon(PeContactActivity s) {
        return s.clearIcon;
    }

    public static View getTopBar(PeContactActivity s) {
        return s.topBar;
    }

    public static LinearLayout getSearchOverlay(PeContactActivity s) {
        return s.searchOverlay;
    }

    /**
     * Static bridge to the private setupSearchOverlay.
     */
    public static void setupSearchOverlay(PeContactActivity peContactActivity, boolean state) {
        peContactActivity.setupSearchOverlay(state);
    }

    /**
     * Shows or hides the search overlay. Showing hides the list and loading views and shows the
     * clear icon and search count; hiding reverses this. Any exception from the view calls is
     * swallowed, so a partial update can remain.
     */
    private void setupSearchOverlay(boolean state) {
        try {
            // The flag is stored before the layout checks below, so it reads true even when the
            // early return leaves the overlay unshown.
            this.searchOverlayShown = state;
            if (this.searchOverlayShown) {
                // The overlay is rebuilt when it does not exist yet or sits within 5 pixels of the
                // top, meaning it was added before the top bar had a real height.
                if ((this.searchOverlay == null) || ((this.searchOverlay != null) && (this.searchOverlay.getTop() < 5))) {
                    // the top bar is not laid out yet
                    if (this.topBar.getHeight() < 5) {
                        return;
                    }
                    // The old overlay is hidden and dropped before a new one is inflated, so only
                    // one is visible.
                    if (this.searchOverlay != null) {
                        this.searchOverlay.setVisibility(View.GONE);
                        this.searchOverlay = null;
                    }
                    this.searchOverlay = (LinearLayout) LayoutInflater.from(this).inflate(2130903131, null);
                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Places the overlay just under the top bar. A bar 96 pixels high gives a top
                    // margin of 99.
                    layout.topMargin = this.topBar.getHeight() + 3;
                    layout.gravity = 49;
                    addContentView(this.searchOverlay, layout);
                    // Overlay clicks go to the shared click listener like every other control.
                    this.searchOverlay.setOnClickListener(this.clickListener);
                }
                this.loadingView.setVisibility(View.GONE);
                this.listPanel.setVisibility(View.GONE);
                this.clearIcon.setVisibility(View.VISIBLE);
                this.searchOverlay.setVisibility(View.VISIBLE);
                this.searchCount.setVisibility(View.VISIBLE);
                return;
            }
            // Hiding restores the list and loading views. The overlay is only hidden, not removed,
            // so a later show can reuse it.
            this.clearIcon.setVisibility(View.INVISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.listPanel.setVisibility(View.VISIBLE);
            if (this.searchOverlay != null) {
                this.searchOverlay.setVisibility(View.GONE);
            }
            this.searchCount.setVisibility(View.GONE);
        } catch (Exception e) {
            // view state errors are ignored
        }
    }

    /**
     * Short toast against the activity context.
     */
    private void showToast(String tmp) {
        Toast.makeText(this.appContext, tmp, Toast.LENGTH_SHORT).show();
    }

    /**
     * Synchronized on the activity. refreshUI runs only when the caller's action type is the
     * current one, so a request from another page leaves the UI as it is.
     */
    public void refreshIfActionType(int type) {
        synchronized (this) {
            if (this.actionType == type) {
                refreshUI();
            }
        }
    }

    /**
     * Dialog ids 2 to 10 each map to a fixed message and cannot be dismissed with back.
     * deleteContacts shows id 5 and importContacts shows id 6. Any other id goes to the default
     * handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case 2:
                result = new DialogBuilder(this).setMessage(2131493023).create();
                result.setCancelable(false);
                break;
            case 3:
                result = new DialogBuilder(this).setMessage(2131493024).create();
                result.setCancelable(false);
                break;
            case 4:
                result = new DialogBuilder(this).setMessage(2131493025).create();
                result.setCancelable(false);
                break;
            case 5:
                result = new DialogBuilder(this).setMessage(2131493027).create();
                result.setCancelable(false);
                break;
            case 6:
                result = new DialogBuilder(this).setMessage(2131493026).create();
                result.setCancelable(false);
                break;
            case 7:
                result = new DialogBuilder(this).setMessage(2131493047).create();
                result.setCancelable(false);
                break;
            case 8:
                result = new DialogBuilder(this).setMessage(2131493048).create();
                result.setCancelable(false);
                break;
            case 9:
                result = new DialogBuilder(this).setMessage(2131493049).create();
                result.setCancelable(false);
                break;
            case 10:
                result = new DialogBuilder(this).setMessage(2131493050).create();
                result.setCancelable(false);
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    public boolean isSearchOverlayShown() {
        return this.searchOverlayShown;
    }

    /**
     * Hides the soft keyboard only when both the input service and a focused view exist, because
     * the focused view supplies the window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Saves the search keyword, tab tag and mode. onCreate reads them back only after the first
     * page load.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("search_input", this.searchKeyword);
        outState.putString("tab_tag", this.currentTab);
        outState.putInt("mode", this.mode);
        super.onSaveInstanceState(outState);
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * Lets the current page redraw its rows before the bars are updated, so currentPage must
     * already be set.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        currentPage.refreshList();
        refreshUI();
    }

    /**
     * Flips between all selected and none selected. It leaves selectedAddresses as it is when
     * clearing, and hands all five lists to selectAll otherwise. The page list and the bars are
     * then redrawn.
     */
    private void toggleSelectAll(int type) {
        // Compares sizes only. With 3 contacts and 3 selected ids the lists are cleared; with 2 of
        // 3 selected, everything is selected.
        if (this.allContactIds.size() == this.selectedIds.size()) {
            this.selectedIds.clear();
            this.selectedContactIds.clear();
        } else {
            this.contactManager.selectAll(this.allContactIds, this.allNames, this.selectedIds, this.selectedContactIds, this.selectedAddresses);
        }
        currentPage.refreshList();
        refreshUI();
    }

    // Collects names and addresses of the selected contacts and returns them to the caller.
    private void sendToRecipients(int type) {
        // With no selected contact ids nothing happens at all: no result is set and the activity
        // stays open.
        if (this.selectedContactIds != null && this.selectedContactIds.size() > 0) {
            Set entries = new HashSet();
            List names = new ArrayList();
            List addresses = new ArrayList();
            int size;
            if (this.selectedContactIds != null && !this.selectedContactIds.isEmpty()) {
                // Builds an SQL-style id list; ids 4 and 7 give "(4,7)" once the trailing comma is
                // removed.
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (Integer id : (List<Integer>) this.selectedContactIds) {
                    builder.append(id);
                    builder.append(",");
                }
                builder.deleteCharAt(builder.lastIndexOf(","));
                builder.append(")");
                // The cursor yields one row per contact detail with "detail" and "displayname"
                // columns. It is closed after counting, and only on this path.
                Cursor cursor = this.contactManager.queryDetails(builder.toString());
                while (cursor.moveToNext()) {
                    String detail = cursor.getString(cursor.getColumnIndex("detail"));
                    // Email details are used as they are, whatever the requested type.
                    if (EmailValidator.isEmail(detail)) {
                        ContactEntry entry = new ContactEntry(this, null);
                        ContactEntry.setName(entry, cursor.getString(cursor.getColumnIndex("displayname")));
                        ContactEntry.setAddress(entry, detail);
                        // The set rejects an entry it already holds, judged by ContactEntry's
                        // equality, so a repeated name and address is added to the parallel lists
                        // only once.
                        if (entries.add(entry)) {
                            names.add(ContactEntry.getName(entry));
                            addresses.add(ContactEntry.getAddress(entry));
                        }
                        continue;
                    }
                    // For type 2, any phone number becomes an address made of the formatted number
                    // plus a fixed mail domain suffix.
                    if (EmailValidator.isPhoneNumber(detail)) {
                        ContactEntry entry = new ContactEntry(this, null);
                        if (type == 2) {
                            ContactEntry.setName(entry, cursor.getString(cursor.getColumnIndex("displayname")));
                            ContactEntry.setAddress(entry, EmailValidator.formatNumber(detail) + "@139.com");
                            if (entries.add(entry)) {
                                names.add(ContactEntry.getName(entry));
                                addresses.add(ContactEntry.getAddress(entry));
                            }
                            continue;
                        }
                        // For type 3, only mobile numbers are kept, as bare formatted numbers.
                        // Other phone numbers, and phone numbers under any other type, are
                        // dropped.
                        if (EmailValidator.isMobileNumber(detail) && type == 3) {
                            ContactEntry.setName(entry, cursor.getString(cursor.getColumnIndex("displayname")));
                            ContactEntry.setAddress(entry, EmailValidator.formatNumber(detail));
                            if (entries.add(entry)) {
                                names.add(ContactEntry.getName(entry));
                                addresses.add(ContactEntry.getAddress(entry));
                            }
                        }
                    }
                }
                // Rows that gave no entry are reported. With 10 rows and 7 usable entries the
                // toast reports 3. The toast is skipped when more than 200 entries were found.
                size = addresses.size();
                if (size != cursor.getCount() && size <= 200) {
                    Toast.makeText(this, this.resources.getString(2131492935, Integer.valueOf(cursor.getCount() - size)), Toast.LENGTH_SHORT).show();
                }
                cursor.close();
            } else {
                size = 0;
            }
            // Between 1 and 200 entries the names and addresses are returned; zero entries cancel
            // the result.
            if (size > 0 && size <= 200) {
                String[] nameArray = new String[size];
                String[] addressArray = new String[size];
                names.toArray(nameArray);
                addresses.toArray(addressArray);
                // The two extras are parallel arrays in the same order, so index i of the names
                // belongs to index i of the addresses.
                Intent intent = new Intent("android.intent.action.PICK");
                intent.putExtra("recipients_names", nameArray);
                intent.putExtra("recipients_addresses", addressArray);
                setResult(Activity.RESULT_OK, intent);
            } else {
                // Above 200 entries a limit toast is shown and the method returns before finish,
                // leaving the user on the screen.
                if (size > 200) {
                    Toast.makeText(this, this.resources.getString(2131492934), Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }

    /**
     * Mode 1 is the normal list, 2 is send and 3 is share.
     */
    private void refreshUI() {
        // Search typing is blocked while in select mode.
        this.searchInput.setEnabled(!this.selectMode);
        int selectedCount = this.selectedIds != null ? this.selectedIds.size() : 0;
        // The count label text is filled with the selected count, or 0 while selectedIds is null.
        String labelTips = String.format(this.resources.getString(2131493966), selectedCount);
        // In share mode the empty view is always visible and the count label is left untouched.
        if (this.mode != 3) {
            if (!this.selectedIds.isEmpty()) {
                this.countLabel.setVisibility(View.VISIBLE);
                this.countLabel.setText(labelTips);
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.countLabel.setVisibility(View.GONE);
                this.countLabel.setText(labelTips);
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // With nothing selected, delete, call and share are disabled. The pick buttons are
        // visible, but disabled, only for action types 102 and 103.
        if ((this.selectedIds != null) && this.selectedIds.isEmpty()) {
            this.deleteAction.setEnabled(false);
            this.callAction.setEnabled(false);
            this.extraAction.setEnabled(false);
            if ((this.actionType == 102) || (this.actionType == 103)) {
                this.pickAction.setVisibility(View.VISIBLE);
                this.pickAllAction.setVisibility(View.VISIBLE);
                this.pickAction.setEnabled(false);
                this.pickAllAction.setEnabled(false);
            } else {
                this.pickAction.setVisibility(View.GONE);
                this.pickAllAction.setVisibility(View.GONE);
            }
        } else {
            if ((this.actionType == 102) || (this.actionType == 103)) {
                this.pickAction.setVisibility(View.VISIBLE);
                this.pickAllAction.setVisibility(View.VISIBLE);
                this.pickAllAction.setEnabled(true);
                // The single pick is enabled only with exactly one selection; pick-all is enabled
                // with any selection.
                if (this.selectedIds.size() == 1) {
                    this.pickAction.setEnabled(true);
                } else {
                    this.pickAction.setEnabled(false);
                }
            } else {
                this.pickAction.setVisibility(View.GONE);
                this.pickAllAction.setVisibility(View.GONE);
            }
            this.deleteAction.setEnabled(true);
            this.callAction.setEnabled(true);
            this.extraAction.setEnabled(true);
        }
        // Outside select mode and in mode 1, each action type shows its own set of action bar
        // buttons. Any other type leaves visibility unchanged.
        if (!this.selectMode) {
            if (this.mode == 1) {
                switch (this.actionType) {
                    case 101:
                        this.firstAction.setVisibility(View.GONE);
                        this.thirdAction.setVisibility(View.GONE);
                        this.fourthAction.setVisibility(View.GONE);
                        this.addAction.setVisibility(View.VISIBLE);
                        this.importAction.setVisibility(View.VISIBLE);
                        break;
                    case 102:
                        this.firstAction.setVisibility(View.VISIBLE);
                        this.thirdAction.setVisibility(View.VISIBLE);
                        this.fourthAction.setVisibility(View.VISIBLE);
                        this.addAction.setVisibility(View.GONE);
                        this.importAction.setVisibility(View.GONE);
                        break;
                    case 103:
                        this.firstAction.setVisibility(View.VISIBLE);
                        this.thirdAction.setVisibility(View.VISIBLE);
                        this.fourthAction.setVisibility(View.GONE);
                        this.addAction.setVisibility(View.GONE);
                        this.importAction.setVisibility(View.GONE);
                        break;
                }
                // The third action and the send action need at least one contact in the list.
                if (this.allContactIds.size() > 0) {
                    this.thirdAction.setEnabled(true);
                    this.sendAction.setEnabled(true);
                } else {
                    this.thirdAction.setEnabled(false);
                    this.sendAction.setEnabled(false);
                }
                this.selectAllView.setVisibility(View.GONE);
                this.deselectAllView.setVisibility(View.GONE);
                this.actionPanel.setVisibility(View.VISIBLE);
                this.shareBar.setVisibility(View.GONE);
                this.sendButton.setVisibility(View.GONE);
            }
        } else {
            // In select mode and mode 1, delete and share are shown; call is shown only for type
            // 101. The action panel gives way to the share bar.
            if (this.mode == 1) {
                switch (this.actionType) {
                    case 101:
                        this.deleteAction.setVisibility(View.VISIBLE);
                        this.callAction.setVisibility(View.VISIBLE);
                        this.extraAction.setVisibility(View.VISIBLE);
                        break;
                    case 102:
                    case 103:
                        this.deleteAction.setVisibility(View.VISIBLE);
                        this.extraAction.setVisibility(View.VISIBLE);
                        this.callAction.setVisibility(View.GONE);
                        break;
                }
                this.actionPanel.setVisibility(View.GONE);
                this.shareBar.setVisibility(View.VISIBLE);
                this.sendButton.setVisibility(View.GONE);
            }
            // Equal sizes are treated as everything selected, so only the deselect control is
            // offered.
            if (this.selectedIds.size() == this.allContactIds.size()) {
                this.selectAllView.setVisibility(View.GONE);
                this.deselectAllView.setVisibility(View.VISIBLE);
            } else {
                this.deselectAllView.setVisibility(View.GONE);
                this.selectAllView.setVisibility(View.VISIBLE);
            }
        }
        // Modes 2 and 3 replace both bars with the send button, whatever was set above. With 4
        // selected contacts its label gets "(4)" appended; with none, or with an empty list, it is
        // disabled.
        if ((this.mode == 2) || (this.mode == 3)) {
            this.actionPanel.setVisibility(View.GONE);
            this.shareBar.setVisibility(View.GONE);
            this.sendButton.setVisibility(View.VISIBLE);
            if (this.allContactIds.isEmpty() || this.selectedContactIds.isEmpty()) {
                this.sendButton.setText(2131493286);
                this.sendButton.setEnabled(false);
            } else {
                this.sendButton.setText(this.resources.getString(2131493286) + "(" + this.selectedContactIds.size() + ")");
                this.sendButton.setEnabled(true);
            }
        }
        // For type 101, call stays enabled only if at least one selected id is not a favorite.
        // With ids [3, 8] where only 3 is a favorite, the scan stops at index 1 and call is
        // enabled; if both are favorites it is disabled.
        if (this.actionType == 101) {
            int i = 0;
            while (i < this.selectedIds.size() && FavoriteUtil.isFavorite(this.appContext, ((Integer) this.selectedIds.get(i)).intValue())) {
                i++;
            }
            if (i < this.selectedIds.size()) {
                this.callAction.setEnabled(true);
            } else {
                this.callAction.setEnabled(false);
            }
        }
    }

    /**
     * Maps a tab tag to its page. An unknown tag leaves currentPage unchanged.
     */
    private void selectCurrentPage(String result) {
        if (result.equals("recent")) {
            currentPage = (ContactListCallback) getRecentActivity();
        } else if (result.equals("email")) {
            currentPage = (ContactListCallback) getMailActivity();
        } else if (result.equals("system")) {
            currentPage = (ContactListCallback) getSystemActivity();
        }
    }

    /**
     * Maps a page index to its page in the order initTabs added them. An index outside 0 to 2
     * leaves currentPage unchanged.
     */
    private void selectPage(int result) {
        switch (result) {
            case 0:
                currentPage = (ContactListCallback) getRecentActivity();
                return;
            case 1:
                currentPage = (ContactListCallback) getMailActivity();
                return;
            case 2:
                currentPage = (ContactListCallback) getSystemActivity();
                return;
            default:
                return;
        }
    }

    public String getKeyword() {
        return this.searchKeyword;
    }

    public int currentMode() {
        return this.mode;
    }

    /**
     * Goes through three gates in order: not logged in shows a long toast; logged in without an
     * account sends message 1 to messageHandler; otherwise the delete confirmation opens.
     */
    private void checkAndConfirmAction() {
        if (!AccountUtils.isLoggedIn()) {
            Toast.makeText(this.appContext, 2131493976, Toast.LENGTH_LONG).show();
        } else if (FavoriteUtil.getAccount(this.appContext) == null) {
            this.messageHandler.sendMessage(Message.obtain(this.messageHandler, 1));
        } else {
            showDeleteDialog();
        }
    }

    /**
     * Accepts lists only for the current action type, so lists from a page that is no longer
     * current do not replace the ones in use.
     */
    public void setSelectionLists(List ids, List names, List favoriteIds, List contactIds, List addresses, int actionType2) {
        if (this.actionType == actionType2) {
            this.allContactIds = ids;
            this.allNames = names;
            this.selectedIds = favoriteIds;
            this.selectedContactIds = contactIds;
            this.selectedAddresses = addresses;
        }
    }

    /**
     * Shows dialog 5 first and then starts the deletion on a new thread, so the UI thread is not
     * blocked while it runs.
     */
    public void deleteContacts(List ids) {
        showDialog(5);
        new Thread(new DeleteThread(this, ids)).start();
    }

    /**
     * Message choice: types 101 and 102 use one singular and plural pair, other types use another
     * pair. Two selections format the plural message with 2. With no selection the message stays
     * empty. The positive button confirms through BatchConfirmListener.
     */
    public void showBatchDialog() {
        String msg = "";
        if ((this.actionType == 101) || (this.actionType == 102)) {
            if (this.selectedIds.size() == 1) {
                msg = getString(2131493016);
            } else if (this.selectedIds.size() > 1) {
                msg = String.format(getString(2131493017), Integer.valueOf(this.selectedIds.size()));
            }
        } else if (this.selectedIds.size() == 1) {
            msg = getString(2131493018);
        } else if (this.selectedIds.size() > 1) {
            msg = String.format(getString(2131493019), Integer.valueOf(this.selectedIds.size()));
        }
        DialogBuilder builder = new DialogBuilder(this.appContext);
        builder.setTitle(2131493012);
        builder.setIcon(2130837822);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton(2131493290, new BatchConfirmListener(this));
        builder.setNegativeButton(2131493287, new CancelListener(this));
        this.confirmDialog = builder.create();
        this.confirmDialog.setCancelable(false);
        this.confirmDialog.show();
    }

    /**
     * The message depends on whether the list has any contacts. The positive button has no
     * listener, and the negative button carries DeleteConfirmListener.
     */
    private void showDeleteDialog() {
        DialogBuilder builder = new DialogBuilder(this.appContext);
        builder.setTitle(2131493032);
        builder.setIcon(2130837823);
        if (this.allContactIds.size() > 0) {
            builder.setMessageResId(2131493041);
        } else {
            builder.setMessageResId(2131493042);
        }
        builder.setPositiveButton(2131493290, null);
        builder.setNegativeButton(2131493289, new DeleteConfirmListener(this));
        builder.create().show();
    }

    /**
     * Skipped unless loading state is 0 and the mode is not share. The no-argument Handler is
     * bound to the calling thread's looper, so DelayedRefresh runs there after a 1 ms delay, after
     * the current message is done.
     */
    public void scheduleRefresh(boolean upToDate) {
        if ((this.loadState == 0) && (this.mode != 3)) {
            Handler handler2 = new Handler();
            handler2.postDelayed(new DelayedRefresh(this, upToDate), 1L);
        }
    }

    /**
     * Stores the send mode first so the chosen dialog can pick its message. It uses the same login
     * and account gates as checkAndConfirmAction. The email tab gets the email dialog; every other
     * tab gets the SMS dialog.
     */
    private void handleSendAction(int sendMode2) {
        this.sendMode = sendMode2;
        if (!AccountUtils.isLoggedIn()) {
            Toast.makeText(this.appContext, 2131493976, Toast.LENGTH_LONG).show();
        } else if (FavoriteUtil.getAccount(this.appContext) == null) {
            this.messageHandler.sendMessage(Message.obtain(this.messageHandler, 1));
        } else if (this.currentTab.equals("email")) {
            showEmailDialog();
        } else {
            showSmsDialog();
        }
    }

    /**
     * The message depends on sendMode. The positive button confirms through EmailConfirmListener
     * and the negative through EmailCancelListener.
     */
    private void showEmailDialog() {
        DialogBuilder builder = new DialogBuilder(this.appContext);
        builder.setTitle(2131493039);
        builder.setIcon(2130837823);
        if (this.sendMode == 0) {
            builder.setMessageResId(2131493043);
        } else {
            builder.setMessageResId(2131493044);
        }
        builder.setPositiveButton(2131493290, new EmailConfirmListener(this));
        builder.setNegativeButton(2131493288, new EmailCancelListener(this));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * As in the delete dialog, the positive button has no listener and the work is attached to the
     * negative button through SmsConfirmListener.
     */
    private void showSmsDialog() {
        DialogBuilder builder = new DialogBuilder(this.appContext);
        builder.setTitle(2131493040);
        builder.setIcon(2130837823);
        if (this.sendMode == 0) {
            builder.setMessageResId(2131493045);
        } else {
            builder.setMessageResId(2131493046);
        }
        builder.setPositiveButton(2131493290, null);
        builder.setNegativeButton(2131493288, new SmsConfirmListener(this));
        builder.create().show();
    }

    /**
     * True while either select mode or the search overlay is active.
     */
    public boolean isInSearchMode() {
        if (!this.selectMode && !this.searchOverlayShown) {
            return false;
        }
        return true;
    }

    /**
     * Empties the search box, hides the keyboard, drops focus and hides the overlay. Any exception
     * along the way is swallowed, and the remaining steps are then skipped.
     */
    private void clearFilter() {
        try {
            if ((this.searchKeyword != null) && (this.searchKeyword.length() >= 0)) {
                // Setting the text also fires searchWatcher, so the filter reacts to the empty
                // text.
                this.searchInput.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            this.searchInput.clearFocus();
            setupSearchOverlay(false);
        } catch (Exception e) {
            // failures while resetting the search are ignored
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903083);
        // The keyword starts empty, so the first load below is unfiltered.
        this.searchKeyword = "";
        this.appContext = this;
        this.resources = getResources();
        Intent intent = getIntent();
        if (intent != null) {
            this.accountId = intent.getLongExtra("account_id", -1L);
        }
        this.contactManager = AppConfig2.getInstance();
        this.contactAdapter = new AttachmentHelper(this);
        this.accountHelper = ContactManager.getInstance(this.appContext);
        // "pe_contact_action_share" gives mode 3, "pe_contact_action_send" gives mode 2, and any
        // other or missing action gives mode 1.
        String action = getIntent().getAction();
        if ((action != null) && action.equals("pe_contact_action_share")) {
            this.mode = 3;
        } else if ((action != null) && action.equals("pe_contact_action_send")) {
            this.mode = 2;
        } else {
            this.mode = 1;
        }
        this.actionType = 101;
        // Must run after the mode is set, because bindViews hides the top bar in mode 3. It must
        // also run before initTabs, which uses the ViewPager found here.
        bindViews();
        this.tabHost = getTabHost();
        addTab(this.tabHost, getString(2131492976), "recent");
        addTab(this.tabHost, getString(2131492978), "email");
        addTab(this.tabHost, getString(2131492977), "system");
        initTabs();
        // Share mode starts on the system page with action type 103; otherwise the recent tab and
        // type 101 are used.
        if (this.mode == 3) {
            this.actionType = 103;
            this.tabHost.setCurrentTabByTag("system");
            currentPage = (ContactListCallback) getSystemActivity();
            this.tabIndex = 2;
        } else {
            this.actionType = 101;
            this.tabHost.setCurrentTabByTag("recent");
            this.currentTab = "recent";
        }
        // In mode 1 tabIndex still holds its default 0, so this selects the recent page; in mode 3
        // it selects the system page again.
        selectPage(this.tabIndex);
        currentPage.updateFilter(this.searchKeyword, this.mode);
        currentPage.reload();
        // Saved state is applied after the first load. The tab, keyword and mode are replaced and
        // the page is reselected by tag, but the action type and the views set up from the
        // intent's mode stay as they are.
        if (savedInstanceState != null) {
            this.currentTab = savedInstanceState.getString("tab_tag");
            this.searchKeyword = savedInstanceState.getString("search_input");
            this.mode = savedInstanceState.getInt("mode");
            this.tabHost.setCurrentTabByTag(this.currentTab);
            selectCurrentPage(this.currentTab);
        }
        // The tab listener is attached last, so the tab switches made above do not reach it.
        this.tabHost.setOnTabChangedListener(new TabChangeListener(this));
        ContactManager.init(getApplicationContext());
    }

    /**
     * Binds every view and routes each clickable control to the single shared click listener,
     * which tells them apart. The ViewPager is found last and is used by initTabs afterwards.
     */
    private void bindViews() {
        this.confirmButton = (Button) findViewById(R.id.button_confirm);
        this.confirmButton.setOnClickListener(this.clickListener);
        this.emptyView = (TextView) findViewById(R.id.empty);
        this.emptyView.setText(this.resources.getString(2131492975));
        this.countLabel = (TextView) findViewById(R.id.label_count);
        this.listPanel = (LinearLayout) findViewById(R.id.container_list);
        this.actionPanel = (LinearLayout) findViewById(R.id.container_action_bar);
        this.shareBar = (LinearLayout) findViewById(R.id.containerShareBar);
        this.sendButton = (Button) findViewById(R.id.buttonSend);
        this.loadingView = findViewById(R.id.progress);
        this.topBar = findViewById(R.id.lay_top_bar);
        this.searchInput = (EditText) findViewById(R.id.search_input);
        this.searchCount = (TextView) findViewById(R.id.search_overlay_count);
        this.searchIcon = (ImageView) findViewById(R.id.search_icon);
        this.clearIcon = (ImageView) findViewById(R.id.clear_icon);
        if (this.mode == 3) {
            this.topBar.setVisibility(View.GONE);
        }
        this.searchInput.addTextChangedListener(this.searchWatcher);
        this.searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        this.firstAction = findViewById(R.id.action_bar_first_button);
        this.secondAction = findViewById(R.id.action_bar_second_button);
        this.thirdAction = findViewById(R.id.action_bar_third_button);
        this.fourthAction = findViewById(R.id.action_bar_fourth_button);
        this.pickAction = findViewById(R.id.actionPick);
        this.pickAllAction = findViewById(R.id.actionPickAll);
        this.selectAllView = findViewById(R.id.action_bar_select_all);
        this.deselectAllView = findViewById(R.id.action_bar_deselect_all);
        this.deleteAction = findViewById(R.id.action_button_delete);
        this.addAction = findViewById(R.id.action_button_add_contact);
        this.importAction = findViewById(R.id.action_button_import_contact);
        this.sendAction = findViewById(R.id.action_button_send);
        this.callAction = findViewById(R.id.actionCall);
        this.extraAction = findViewById(R.id.actionShare);
        this.loadingView.setOnClickListener(this.clickListener);
        this.searchCount.setOnClickListener(this.clickListener);
        this.searchIcon.setOnClickListener(this.clickListener);
        this.clearIcon.setOnClickListener(this.clickListener);
        this.firstAction.setOnClickListener(this.clickListener);
        this.secondAction.setOnClickListener(this.clickListener);
        this.thirdAction.setOnClickListener(this.clickListener);
        this.fourthAction.setOnClickListener(this.clickListener);
        this.addAction.setOnClickListener(this.clickListener);
        this.importAction.setOnClickListener(this.clickListener);
        this.pickAction.setOnClickListener(this.clickListener);
        this.pickAllAction.setOnClickListener(this.clickListener);
        this.selectAllView.setOnClickListener(this.clickListener);
        this.deselectAllView.setOnClickListener(this.clickListener);
        this.deleteAction.setOnClickListener(this.clickListener);
        this.sendAction.setOnClickListener(this.clickListener);
        this.callAction.setOnClickListener(this.clickListener);
        this.extraAction.setOnClickListener(this.clickListener);
        this.sendButton.setOnClickListener(this.clickListener);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * The pending contact query is cancelled and released both on stop and on destroy.
     * releaseQuery nulls the field, so the second call does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseQuery();
    }

    @Override
    protected void onDestroy() {
        releaseQuery();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleBack always consumes the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order of precedence: share mode closes at once, then select mode is left, then an active
     * search is cleared, and only then does the activity finish.
     */
    private boolean handleBack() {
        if (this.mode == 3) {
            finish();
        } else if (this.selectMode) {
            setSelectMode(false);
        } else if (this.searchOverlayShown) {
            clearFilter();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Each resume clears the search, and share mode re-enters select mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clearFilter();
        if (this.mode == 3) {
            setSelectMode(true);
        }
        // The flag is set by openContactEditor before the system insert screen opens. Returning
        // then switches to the system page with type 103, leaves select mode and clears the flag
        // so this runs once.
        if (DisplayUtil.isNeedRefresh()) {
            this.tabIndex = 2;
            this.actionType = 103;
            selectPage(this.tabIndex);
            this.tabHost.setCurrentTab(this.tabIndex);
            setSelectMode(false);
            DisplayUtil.setNeedRefresh(false);
        }
    }

    /**
     * Passes the current keyword and mode to the page again when the activity comes back from
     * being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        currentPage.updateFilter(this.searchKeyword, this.mode);
    }

    /**
     * Cancels and then releases the query, and nulls the field so later calls do nothing.
     */
    private void releaseQuery() {
        if (this.contactQuery != null) {
            this.contactQuery.cancel();
            this.contactQuery.release();
            this.contactQuery = null;
        }
    }

    /**
     * Consumes every touch event this listener receives.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Catches back key presses other than the release while in select mode outside share mode: the
     * selections are cleared and select mode ends. Those presses never reach onKeyDown; every
     * other key event gets default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() != KeyEvent.KEYCODE_BACK) || (event.getAction() == KeyEvent.ACTION_UP) || !isSelectMode() || (this.mode == 3)) {
            return super.dispatchKeyEvent(event);
        }
        this.selectedIds.clear();
        this.selectedContactIds.clear();
        setSelectMode(false);
        return true;
    }

    @Override
    public void onContactChanged(long id) {
        runOnUiThread(new ContactRefreshTask(this));
    }

    /**
     * Type 1 adds a contact and type 2 edits the first id in the list. With action type 103 the
     * system contacts provider's insert or edit screen is used; any other type opens the app's own
     * editor with the edit type and id as extras.
     */
    public void openContactEditor(int type, List sides) {
        Intent intent = new Intent();
        if (this.actionType == 103) {
            if (type == 1) {
                DisplayUtil.setNeedRefresh(true);
                intent.setAction("android.intent.action.INSERT");
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
            } else if ((type == 2) && !sides.isEmpty()) {
                intent.setAction("android.intent.action.EDIT");
                // Only the first id is edited, even when several are given.
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ((Integer) sides.get(0)).intValue()));
                // The edited id is registered with the account helper together with this activity.
                this.accountHelper.watchContact(this, (long) ((Integer) sides.get(0)).intValue());
            }
        } else {
            if (type == 1) {
                intent.putExtra("pe_contact_constant_edit_type", 1);
            } else if ((type == 2) && !sides.isEmpty()) {
                intent.putExtra("pe_contact_constant_edit_type", 2);
                intent.putExtra("pe_contact_constant_edit_id", (Integer) sides.get(0));
            }
            // The in-app editor is always the target on this path, even when type is neither 1 nor
            // 2 and no extras were added.
            intent.setClass(this.appContext, PeContactEditActivity.class);
        }
        this.appContext.startActivity(intent);
    }

    @Override
    public void onAttachmentRemoved(int position) {
    }

    @Override
    public void onAttachmentsCleared() {
    }

    /**
     * Appends the text to the search box, which fires the search watcher; null is ignored.
     */
    @Override
    public void onTextSelected(String text, boolean isLink) {
        if (text != null) {
            this.searchInput.append(text);
        }
    }

    /**
     * More than 200 numbers are refused with a long toast, the same limit sendToRecipients uses.
     * Otherwise dialog 6 is shown and ImportThread runs the import off the UI thread.
     */
    public void importContacts(List numbers) {
        if (numbers.size() > 200) {
            Toast.makeText(this, this.resources.getString(2131492934), Toast.LENGTH_LONG).show();
            return;
        }
        showDialog(6);
        new ImportThread(this, numbers).start();
    }

    /**
     * Public read of the account id taken from the launching intent.
     */
    public long getAccountIdValue() {
        return this.accountId;
    }
}
