/*
 * Shows one mail folder as a pull-to-refresh expandable list and handles search, a multi-select
 * edit mode, sorting, marking, moving, deleting and syncing for it. onCreate reads the account,
 * folder and folder type from the intent. loadMails then builds a MailListAdapter over the data
 * held by MailDataManager and starts its query. The data manager and adapter report back through
 * the listener methods near the end of the class. Those post codes to uiHandler or refreshHandler,
 * or redraw the list and title bar directly. The static searching, editing and refreshing flags
 * decide how the back key, title bar, toolbars and taps behave. Helper listener and runnable
 * classes reach this activity's private state through the public static forwarders and accessors.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.PeApplication;
import cn.cj.pe.widget.PullRefreshExpandableListView;

import com.chinaMobile.MobileAgent;
import com.synolor.emailcommon.mail.Flag;
import com.synolor.emailcommon.mail.Flags;
import com.synolor.slidingmenu.lib.SlidingMenu;
import com.synolor.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.MailNavigator;
import unnamed.ConnectionUtil;
import unnamed.ConnectionManager;
import unnamed.MailUris;
import unnamed.Logger;
import unnamed.AttachmentHelper;
import unnamed.ReadStateCallback;
import unnamed.AppDialog;
import unnamed.StatsReporter;
import unnamed.AccountDialog;
import unnamed.MailSyncHelper;
import unnamed.SyncTask;
import unnamed.MailProvider;
import unnamed.PageListener;
import unnamed.ActivityTracker;
import unnamed.CursorCallback;
import unnamed.AppInit;
import unnamed.DownloadManager;
import unnamed.DialogItemListener;
import unnamed.DialogBuilder;
import unnamed.FocusListener;
import unnamed.UiHandlerCallback;
import unnamed.RefreshListener;
import unnamed.ErrorRunnable;
import unnamed.CopyDialogListener;
import unnamed.RefreshRunnable;
import unnamed.PageCallback;
import unnamed.SearchRunnable;
import unnamed.ConfirmListener;
import unnamed.CancelListener;
import unnamed.AutoSyncRunnable;
import unnamed.SyncReceiver;
import unnamed.RefreshHandler;
import unnamed.SearchWatcher;
import unnamed.ClickListener;
import unnamed.ItemLongClickListener;
import unnamed.BottomClickListener;
import unnamed.ChildClickListener;
import unnamed.EmptyClickListener;
import unnamed.ToolbarActionListener;
import unnamed.DelayedExpandRunnable;
import unnamed.ToolbarClickListener;
import unnamed.SearchFocusListener;
import unnamed.MainClickListener;
import unnamed.HighlightRunnable;
import unnamed.MailItemHolder;
import unnamed.ReadStateListener;
import unnamed.DeleteListener;
import unnamed.MailQueries;
import unnamed.AttachmentListener;
import unnamed.MailDataManager;
import unnamed.AccountManager;
import unnamed.CursorLoaderCallback;
import unnamed.ModeChecker;
import unnamed.LoadMoreListener;
import unnamed.SyncResult;
import unnamed.AttachmentInitializer;
import unnamed.SortPickerListener;
import unnamed.NotificationManager;
import unnamed.DisplayUtil;
import unnamed.MailFolder;
import unnamed.FilterState;
import unnamed.AttachmentTask;
import unnamed.AccountFlags;
import unnamed.ListListener;
import unnamed.MailListAdapter;
import unnamed.FooterListener;
import unnamed.SyncService;
import unnamed.AccountUtils;
import unnamed.MenuRules;
import unnamed.SessionTracker;
import unnamed.CopyTask;
import unnamed.ContactGate;
import unnamed.MessageMover;

public class PeMailListActivity extends SlidingFragmentActivity implements
        PageListener, ReadStateListener, AttachmentListener,
        ListListener, FooterListener {

	private static final Logger LOG = Logger.getLogger("PeMailListActivity");
	/**
	 * Falls back to the class name whenever Logger.tag has not been set.
	 */
	private static final String TAG = Logger.tag == null ? "PeMailListActivity" : Logger.tag;
	public static final Integer ZERO = 0;
	/**
	 * These static flags are shared by every instance and read by helper classes, so they outlive
	 * this object; setRefreshing(false) runs in onStop and onDestroy to drop the refreshing state.
	 */
	public static boolean searching = false;
	public static boolean editing = false;
	public static boolean refreshing = false;
	/**
	 * Set in findViews and used as the Context for toasts and DownloadManager lookups in several
	 * methods below.
	 */
	public static PeMailListActivity instance = null;
	/**
	 * Read through getCurrentMessageId; nothing in this class assigns it after its initial -1.
	 */
	public static long currentMessageId = -1L;

	private LinearLayout searchMask;
	private Button menuButton;
	private Button cancelEditButton;
	private TextView titleText;
	private ImageView downloadButton;
	private EditText titleSearchEdit;
	private EditText searchEdit;
	private ImageView searchClearButton;
	private ImageView searchBackButton;
	private TextView searchCancelText;
	private View searchHeader;
	private View searchBar;
	private View shortcutView;
	private View sortItem;
	private View markAllReadItem;
	private View editItem;
	private View filterItem;
	private View moreItem;
	private View selectAllButton;
	private View markButton;
	private View moveButton;
	private View deleteButton;
	private ImageView selectAllIcon;
	private TextView selectAllText;
	private MailListAdapter adapter;
	private MailDataManager dataManager;
	private AttachmentHelper attachmentHelper;
	/**
	 * Holds the "account", "_id" and "type" keys; filled from the intent by readIntent or rebuilt
	 * by switchAccount, and handed to prepareQuery on every loadMails.
	 */
	private Bundle folderArgs;
	private long accountId;
	private long folderId;
	private int folderType;
	/**
	 * Derived from accountId and folderId in onCreate and onResume; when empty, setLoadMoreEnabled
	 * hides the footer and turns off auto load-more.
	 */
	private String folderKey;
	/**
	 * Captured by buildContextMenu from the long-pressed group and consumed by the delete and move
	 * context actions.
	 */
	private long[] contextMailIds;
	private AppDialog moveDialog;
	private LinearLayout guideLayout;
	private Thread exitResetThread;
	private Toast exitToast;
	private RelativeLayout titleLayout;
	private PullRefreshExpandableListView listView;
	/**
	 * Raw list of SyncTask objects started by pull-to-refresh syncs; created in findViews and
	 * cancelled and cleared in onDestroy.
	 */
	private List syncTasks;
	private View normalToolbar;
	private View editToolbar;
	private View emptyView;
	private TextView emptyText;
	/**
	 * Set through setSearchInProgress; onDownloadCancelled clears it and shows its toast only when
	 * it was set.
	 */
	private boolean searchInProgress = false;
	private boolean refreshRequested = false;
	/**
	 * Set to true by closeSearch before the close runnable is posted; others read it through
	 * isSearchClosing.
	 */
	private boolean searchClosing = false;
	private int pendingPosition = -1;
	/**
	 * The last group that scrollToMail selected, so the same group is not selected again on each
	 * call.
	 */
	private int selectedGroup = -1;
	private LocalActivityManager localActivityManager = null;
	private AttachmentTask attachmentTask = null;
	private String searchKeyword = "";
	private AppDialog currentDialog = null;
	/**
	 * SQL selection with four ? placeholders, set only by search; loadMails passes it to
	 * prepareQuery each time, so once set it also applies to later reloads such as sort changes.
	 */
	private String searchSelection = null;
	private String[] searchSelectionArgs = null;
	/**
	 * Arms the two-press exit in handleBack: the first press sets it and shows a toast, the next
	 * press while it is true exits.
	 */
	private boolean exitPending = false;
	private final int exitToastDuration = 3000;
	/**
	 * 11 marks the sort dialog as shown and 12 the move dialog; onConfigurationChanged uses it to
	 * reopen the matching dialog after a rotation.
	 */
	private int dialogState = 0;
	/**
	 * Run on its own thread by handleBack right after the exit toast is shown; onStop interrupts
	 * that thread.
	 */
	private Runnable exitResetRunnable = new AutoSyncRunnable(this);
	/**
	 * Receives what codes 2, 4 and 5 from onHistorySyncResult.
	 */
	private Handler refreshHandler = new RefreshHandler(this);
	TextWatcher searchWatcher = new SearchWatcher(this);
	View.OnClickListener searchClickListener = new ClickListener(this);
	LoadMoreListener refreshListener = new RefreshListener(this);
	private View.OnClickListener titleClickListener = new MainClickListener(this);
	private View.OnClickListener searchHeaderClickListener = new ToolbarClickListener(this);
	private View.OnClickListener toolbarClickListener = new ToolbarActionListener(this);
	private View.OnClickListener emptyClickListener = new EmptyClickListener(this);
	private View.OnClickListener editBarClickListener = new BottomClickListener(this);
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	/**
	 * Receives what codes 0 to 3 from onOperationStarted, onOperationFinished and
	 * onDownloadCancelled.
	 */
	private Handler uiHandler = new UiHandlerCallback(this);
	private CursorLoaderCallback moveCallback = new PageCallback(this);
	/**
	 * Registered in onCreate through registerMailReceiver and unregistered in onDestroy.
	 */
	BroadcastReceiver mailReceiver = new SyncReceiver(this);

	private void downloadSelected() {
		// A tap while a download runs acts as a stop: it only turns the spinner off and starts
		// nothing.
		if (PeMailListActivity.refreshing) {
			setRefreshing(false);
			return;
		}
		// Selection in edit mode is reserved for batch actions, so downloading is refused there
		// with a toast.
		if (PeMailListActivity.editing) {
			Toast.makeText(this, 2131493084, Toast.LENGTH_SHORT).show();
			return;
		}
		// A focused search field with real text blocks the download; a focused but blank field is
		// closed first, and the download then goes ahead.
		if (this.searchEdit.isFocused()
				&& this.searchEdit.getText() != null
				&& this.searchEdit.getText().toString().trim().length() > 0) {
			Toast.makeText(this, 2131493085, Toast.LENGTH_SHORT).show();
			return;
		}
		if (this.searchEdit.isFocused()) {
			closeSearch();
		}
		// A null or empty selection shows a toast and returns before any task is created.
		ArrayList list = this.dataManager.getSelectedMailList();
		if (list == null || list.isEmpty()) {
			Toast.makeText(this, 2131493083, Toast.LENGTH_SHORT).show();
			return;
		}
		// The activity is passed twice, as context and as listener; the spinner is switched on
		// only after the task has started.
		new CopyTask(this, this, list).start();
		setRefreshing(true);
	}

	/**
	 * Each public static method of this form forwards to a private member, so helper classes
	 * outside this class can reach it; setters of this kind return the value they store.
	 */
	public static void openHome(PeMailListActivity activity) {
		activity.openHome();
	}

	private void stopDownload() {
		// Runs only while refreshing and the service exists; it resets the flag directly instead
		// of calling setRefreshing, so the download button image is left as it is.
		if (PeMailListActivity.refreshing && SyncService.getInstance() != null) {
			SyncService.getInstance().cancel();
			SyncService.getInstance().clear();
			PeMailListActivity.refreshing = false;
		}
	}

	public static void selectAllClicked(PeMailListActivity activity) {
		activity.selectAllClicked();
	}

	private void cancelAttachmentTask() {
		// Cancels before releasing, then nulls the field, so a second call does nothing; onPause,
		// onDestroy and helpers through the static wrapper all call it.
		if (this.attachmentTask != null) {
			this.attachmentTask.cancel();
			this.attachmentTask.release();
			this.attachmentTask = null;
		}
	}

	public static void markClicked(PeMailListActivity activity) {
		activity.markClicked();
	}

	private void showAccountMenu() {
		MailNavigator.showAccountMenu(this, this.accountId);
	}

	public static void moveSelectedMails(PeMailListActivity activity) {
		activity.moveSelectedMails();
	}

	private void showSortDialog() {
		showSortDialog(this.folderType);
	}

	public static void deleteSelectedMails(PeMailListActivity activity) {
		activity.deleteSelectedMails();
	}

	public static int getFolderType(PeMailListActivity activity) {
		return activity.folderType;
	}

	private void fetchHistoryMails() {
		// Uses the static instance rather than this as the context; the folder key is computed
		// fresh from the current ids instead of using the cached folderKey.
		CursorCallback callback = new CursorCallback(this, null);
		DownloadManager.getInstance(instance).fetchHistory(this.accountId, callback,
				MailQueries.folderKey(this.accountId, this.folderId), null);
	}

	public static MailListAdapter getAdapter(PeMailListActivity activity) {
		return activity.adapter;
	}

	private void openHome() {
		MailNavigator.openHome(this);
	}

	private void selectAllClicked() {
		toggleSelectAll();
	}

	public static void updateTitleBar(PeMailListActivity activity) {
		activity.updateTitleBar();
	}

	public static Handler getUiHandler(PeMailListActivity activity) {
		return activity.uiHandler;
	}

	private void markClicked() {
		showMarkDialog();
	}

	private void moveSelectedMails() {
		long[] messageIds = this.dataManager.getSelectedIds();
		// The state is set before the dialog is built so that a rotation can call
		// moveSelectedMails again and rebuild it; an empty selection shows no dialog.
		this.dialogState = 12;
		moveMails(messageIds);
	}

	public static void reloadList(PeMailListActivity activity) {
		activity.reloadList();
	}

	private void deleteSelectedMails() {
		deleteMails(this.dataManager.getSelectedIds());
	}

	public static void reloadOutgoingFolder(PeMailListActivity activity) {
		activity.reloadOutgoingFolder();
	}

	private void toggleSelectAll() {
		// State 1 is handled as "everything selected" and clears the selection; any other state,
		// including 0 for nothing selected, selects every mail.
		if (this.dataManager.getSelectionState() == 1) {
			this.dataManager.selectAll(false);
		} else {
			this.dataManager.selectAll(true);
		}
		// The adapter redraws the checkboxes and the title bar recounts the selection.
		refreshList();
		updateTitleBar();
	}

	public static void refreshMailData(PeMailListActivity activity) {
		activity.refreshMailData();
	}

	private void showMarkDialog() {
		// Builds parallel label and code lists; codes 1 to 4 are the same codes that applyMark
		// dispatches on.
		ArrayList labels = new ArrayList();
		ArrayList values = new ArrayList();
		FilterState filterState = this.dataManager.getFilterState();
		// Rows appear only when the folder supports that kind of mark and the current FilterState
		// allows it. Example: read marks supported, only canMarkUnread set, gives one row with
		// code 2. With no flags set the dialog opens with no rows.
		if (MenuRules.supportsReadMark(this.folderType)) {
			if (filterState.canMarkRead) {
				labels.add("已读");
				values.add(Integer.valueOf(1));
			}
			if (filterState.canMarkUnread) {
				labels.add("未读");
				values.add(Integer.valueOf(2));
			}
		}
		if (MenuRules.supportsStarMark(this.folderType)) {
			if (filterState.canStar) {
				labels.add("星标");
				values.add(Integer.valueOf(3));
			}
			if (filterState.canUnstar) {
				labels.add("取消星标");
				values.add(Integer.valueOf(4));
			}
		}
		int size = labels.size();
		String[] items = new String[size];
		// The lists are copied into arrays for setItems; index i of items and actions always refer
		// to the same row, so SortPickerListener maps a tapped row back to its code.
		for (int i = 0; i < size; i++) {
			items[i] = ((String) labels.get(i));
		}
		int[] actions = new int[size];
		for (int i = 0; i < size; i++) {
			actions[i] = ((Integer) values.get(i)).intValue();
		}
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(2131493080).setItems(items, new SortPickerListener(this, actions));
		this.currentDialog = builder.create();
		this.currentDialog.show();
	}

	public static void showList(PeMailListActivity activity) {
		activity.showList();
	}

	private void markSelectedRead() {
		this.dataManager.markRead(this.accountId, true);
	}

	private void markSelectedUnread() {
		this.dataManager.markRead(this.accountId, false);
	}

	private void starSelected() {
		this.dataManager.markStarred(this.accountId, true);
	}

	private void unstarSelected() {
		this.dataManager.markStarred(this.accountId, false);
	}

	private void deleteContextMails() {
		deleteMails(this.contextMailIds);
	}

	private void moveContextMails() {
		moveMails(this.contextMailIds);
	}

	/**
	 * 按返回键时:<br/>
	 * 1. 如果在编辑状态，退回到查看状态<br/>
	 * 2. 正在搜索,退出搜索<br/>
	 * 3. 下载中，停止下载<br/>
	 * 4. 有选中的邮件，取消选中<br/>
	 * 5. 否则提示再按一次退出<br/>
	 */
	private boolean handleBack() {
		// Only the first matching state is handled on each press.
		if (PeMailListActivity.editing) {
			setEditMode(false);
		} else if (PeMailListActivity.searching) {
			closeSearch();
		} else if (PeMailListActivity.refreshing) {
			setRefreshing(false);
		} else if (!b()) {
			// A non-zero selection state means something is selected; that press clears it and
			// redraws instead of starting the exit sequence.
			if (this.dataManager.getSelectionState() != 0) {
				this.dataManager.selectAll(false);
				refreshList();
				updateTitleBar();
			} else if (!this.exitPending) {
				// The toast duration is 3000 ms; exitPending stays true until another component
				// resets it through setExitPending.
				this.exitToast = Toast.makeText(this, getString(2131493950), 3000);
				this.exitToast.show();
				this.exitPending = true;
				this.exitResetThread = new Thread(this.exitResetRunnable);
				this.exitResetThread.start();
			} else {
				// A second press while exitPending is still true leaves the app through
				// ConnectionUtil.exit for this account.
				ConnectionUtil.exit(this, this.accountId);
			}
		}
		// Returns true in every case, so onKeyDown never passes the back key on to super.
		return true;
	}

	private void refreshList() {
		this.adapter.notifyDataSetChanged();
	}

	private void updateTitleBar() {
		// Edit mode hides the normal toolbar, shows the edit bar and puts the selected count into
		// a formatted title, for example 3 selected mails become the string resource filled with
		// 3.
		if (PeMailListActivity.editing) {
			updateListState(false);
			setEditToolbarVisible(true);
			updateEditBar(this.dataManager.getSelectionState());
			this.titleText.setText(getString(2131493076, Integer.valueOf(this.dataManager.getSelectedCount())));
			// The title search field is disabled and the download button removed, so neither
			// search nor download can start during selection.
			this.titleSearchEdit.setEnabled(false);
			this.menuButton.setVisibility(View.INVISIBLE);
			this.cancelEditButton.setVisibility(View.VISIBLE);
			this.downloadButton.setVisibility(View.GONE);
			this.selectAllButton.setVisibility(View.VISIBLE);
		} else {
			updateListState(true);
			setEditToolbarVisible(false);
			// The folder name is looked up from the provider on every call and used for the title
			// and as the suffix of both search hints.
			String folderName = MailQueries.folderName(getContentResolver(), this.folderId);
			this.titleText.setText(folderName);
			this.titleSearchEdit.setEnabled(true);
			this.titleSearchEdit.setHint(getString(2131493835) + folderName);
			this.searchEdit.setHint(getString(2131493835) + folderName);
			this.menuButton.setVisibility(View.VISIBLE);
			this.cancelEditButton.setVisibility(View.INVISIBLE);
			this.downloadButton.setVisibility(View.VISIBLE);
			this.selectAllButton.setVisibility(View.GONE);
		}
	}

	private int loadSortMode() {
		// The stored mode defaults to 1. A stored mode that the folder type does not support is
		// replaced by the folder's default, for example mode 6 saved in another folder that lacks
		// it.
		int sortMode = getSharedPreferences("mail_sort_mode_sp", Context.MODE_PRIVATE).getInt("mail_sort_mode", 1);
		return !MenuRules.supportsSortMode(this.folderType, sortMode) ? MenuRules.defaultSortMode(this.folderType) : sortMode;
	}

	private void showClearDataDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(2131493559);
		builder.setIcon(2130837823);
		builder.setMessage(2131493558);
		builder.setNegativeButton(2131493290, new ConfirmListener(this));
		builder.setPositiveButton(2131493286, new CancelListener(this));
		AppDialog dialog = builder.create();
		// Not cancelable, so the dialog only closes through one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 注册邮件收发、刷新相关的广播
	 */
	private void registerMailReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("complete_to_fetch_a_mail");
		filter.addAction("complete_to_send_a_mail");
		filter.addAction("refresh_mail_list");
		filter.addAction("action_refresh_mail_list");
		filter.addAction("complete_to_fetch_hist_mail");
		filter.addAction("complete_to_sync_mail_flag");
		filter.addAction("error_to_fetch_hist_mail");
		filter.addAction("pe_action_failed_mail_move_done");
		// Registered in onCreate and removed in onDestroy, so broadcasts arrive for the whole life
		// of the activity.
		registerReceiver(this.mailReceiver, filter);
	}

	private void unregisterMailReceiver() {
		unregisterReceiver(this.mailReceiver);
	}

	public static int setPendingPosition(PeMailListActivity activity, int position) {
		activity.pendingPosition = position;
		return position;
	}

	public static long getAccountId(PeMailListActivity activity) {
		return activity.accountId;
	}

	public static AppDialog setCurrentDialog(PeMailListActivity activity, AppDialog dialog) {
		activity.currentDialog = dialog;
		return dialog;
	}

	public static String setSearchKeyword(PeMailListActivity activity, String keyword) {
		activity.searchKeyword = keyword;
		return keyword;
	}

	public static AttachmentTask setAttachmentTask(PeMailListActivity activity, AttachmentTask task) {
		activity.attachmentTask = task;
		return task;
	}

	private MailListAdapter createAdapter(Activity activity, int sortMode, Bundle args, boolean reload) {
		// Resetting first keeps rows and selection from the previous folder or sort from carrying
		// into the new query.
		this.dataManager.reset();
		this.dataManager.prepareQuery(sortMode, args, reload, this.searchSelection, this.searchSelectionArgs);
		// The adapter receives the manager's data object, so later reloads in the manager are what
		// the adapter draws.
		return new MailListAdapter(this, this.folderType, sortMode, this.dataManager.getData());
	}

	private void scrollToMail(long messageId) {
		try {
			// For a negative id the group lookup still runs but its result is not used; only the
			// reading mark is set, with no scrolling.
			if (messageId < 0L) {
				this.dataManager.findGroup(messageId);
				this.listView.setMailReading(messageId);
			} else {
				scrollToMail(messageId, this.dataManager.findGroup(messageId));
			}
		} catch (Exception e) {
		}
	}

	private void scrollToMail(long messageId, int group) {
		if (this.selectedGroup != group) {
			this.selectedGroup = group;
			this.listView.setSelectedGroup(group);
		}
		// When the expand call returns true, the same id and group are retried 800 ms later
		// through DelayedExpandRunnable so the expansion can finish before the scroll.
		if (this.listView.handleExpandGroup(group)) {
			new Handler().postDelayed(new DelayedExpandRunnable(this, messageId, group), 800L);
		} else {
			// smoothScrollToPosition exists only from API level 8, so older devices just get the
			// reading mark.
			if (Build.VERSION.SDK_INT >= 8) {
				int position = this.dataManager.getFlatPosition(messageId, group, this.listView);
				this.listView.smoothScrollToPosition(position);
			}
			this.listView.setMailReading(messageId);
		}
	}

	private void moveMessage(long accountId, long messageId) {
		MessageMover mover = new MessageMover(this, messageId, this.moveCallback);
		// Mode 1 is set before execute; the outcome arrives at moveCallback.
		mover.setMode(1);
		mover.execute();
	}

	private void openReader(long accountId, long messageId, ArrayList messageIds,
			String keyword, int type, boolean speak) {
		// The reader gets the same sort mode and its ORDER BY text from sortOrder, so it can step
		// through mails in the list's order.
		int sortMode = loadSortMode();
		// Notifications are cleared for this.accountId, the activity's account, not for the
		// accountId argument.
		NotificationManager.getInstance(this).clear(this.accountId);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClass(this, PeReaderActivity.class);
		intent.putExtra("account_id", accountId);
		intent.putExtra("folder_id", this.folderId);
		intent.putExtra("folder_type", type);
		intent.putExtra("message_sort_mode", sortMode);
		intent.putExtra("message_id", messageId);
		intent.putExtra("message_sort_type", sortOrder(sortMode));
		intent.putExtra("is_speak", speak);
		if (PeMailListActivity.searching && !TextUtils.isEmpty(this.searchKeyword)) {
			// The raw clause is built by concatenation, so sqlEscapeString quotes the pattern and
			// doubles any single quote; keyword ab'c becomes '%ab''c%'.
			String pattern = DatabaseUtils.sqlEscapeString("%" + this.searchKeyword + "%");
			intent.putExtra("contact_selection",
					"fromAddress like " + pattern
							+ " or toAddress like " + pattern
							+ " or ccAddress like " + pattern
							+ " or subject like " + pattern + " ");
		}
		startActivity(intent);
	}

	private void openMailForSpeech(long messageId, String keyword) {
		// flags -1 makes openMail skip the seen-flag update, and speak is true.
		openMail(this.accountId, messageId, -1, this.dataManager.getMailIdList(), keyword, true);
	}

	public static void startComposerEdit(Context context,
										 long accountId,
										 long messageId) {
		Intent intent = new Intent(context, PeComposerActivity.class);
		intent.setAction("android.intent.action.EDIT");
		// sub_action 3 plus the EDIT action tell the composer to reopen an existing message by id.
		intent.putExtra("sub_action", 3);
		intent.putExtra("account_id", accountId);
		intent.putExtra("message_id", messageId);
		context.startActivity(intent);
	}

	private void readIntent(Intent intent) {
		// The intent must carry extras; a missing long or int key reads as 0, and accountId 0 gets
		// special handling in switchAccount, openAccountHome and openMail.
		this.folderArgs = intent.getExtras();
		this.accountId = this.folderArgs.getLong("account");
		this.folderId = this.folderArgs.getLong("_id");
		this.folderType = this.folderArgs.getInt("type");
	}

	/**
	 * The folder list runs as an embedded activity under the key activityToView.
	 * decorView may be null and is passed on either way.
	 */
	private void setupSlidingMenu(Bundle savedInstanceState) {
		this.localActivityManager = new LocalActivityManager(this, true);
		this.localActivityManager.dispatchCreate(savedInstanceState);
		Intent intent = new Intent(this, PeFolderListActivity.class);
		intent.putExtra("account_id", this.accountId);
		intent.putExtra("folder_id", this.folderId);
		intent.putExtra("foler_type", this.folderType);
		Window window = this.localActivityManager.startActivity("activityToView", intent);
		View decorView;
		if (window != null) {
			decorView = window.getDecorView();
		} else {
			decorView = null;
		}
		if (decorView != null) {
			decorView.setVisibility(View.VISIBLE);
			decorView.setFocusableInTouchMode(true);
			((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		a(decorView);
		SlidingMenu menu = c();
		menu.setShadowWidthRes(2131361799);
		menu.setShadowDrawable(2130838088);
		menu.setBehindOffsetRes(2131361797);
		menu.setFadeDegree(0.35F);
		menu.setTouchModeAbove(1);
	}

	private void buildContextMenu(ContextMenu menu, View view, int groupPosition, int childPosition) {
		// The menu is built only in edit mode, and it acts on every mail id of the pressed group.
		if (PeMailListActivity.editing) {
			this.contextMailIds = this.dataManager.getGroupMailIds(groupPosition);
			// Item 2 (move) needs a folder type that supports moving, a positive account id and an
			// account that is not third-party.
			if (MenuRules.supportsMove(this.folderType) && this.accountId > 0L
					&& !AccountUtils.isThirdParty(this.accountId)) {
				menu.add(0, 2, 0, 2131493265);
			}
			// Item 1 (delete) is offered in every folder type except 2; both ids match
			// onContextAction.
			if (2 != this.folderType) {
				menu.add(0, 1, 0, 2131493262);
			}
		}
	}

	public static void scrollToMail(PeMailListActivity activity, long messageId) {
		activity.scrollToMail(messageId);
	}

	public static void openMailForSpeech(PeMailListActivity activity, long messageId, String keyword) {
		activity.openMailForSpeech(messageId, keyword);
	}

	public static void onHistoryLoaded(PeMailListActivity activity, PullRefreshExpandableListView view, SyncResult result) {
		activity.onHistoryLoaded(view, result);
	}

	private void onHistoryLoaded(PullRefreshExpandableListView view, SyncResult result) {
		// Acts only if the pull progress is still shown, so a late result after the pull has
		// closed changes nothing.
		if (view.isProgressVisible()) {
			view.onRefreshComplete();
			ConnectionUtil.showToast(instance, instance.getString(2131493953));
		}
	}

	private void search(String keyword) {
		// All four placeholders are bound to the same %keyword% pattern, so keyword bob matches a
		// row when any of the three address columns or the subject contains bob; bound arguments
		// need no quote escaping.
		this.searchSelection = "(fromAddress like ? or toAddress like ? or ccAddress like ? or subject like ?)";
		this.searchSelectionArgs = new String[] { "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%" };
		loadMails();
	}

	private void deleteMails(long[] messageIds) {
		// Null or empty arrays are ignored. Folder type 12 goes through a confirmation dialog;
		// every other type deletes at once with false.
		if ((messageIds != null) && (messageIds.length > 0)) {
			if (this.folderType == 12) {
				confirmDelete(messageIds);
			} else {
				this.dataManager.deleteMails(messageIds, false);
			}
		}
	}

	private boolean openMail(long accountId, long messageId, int flags,
			ArrayList messageIds, String keyword, boolean speak) {
		// Opens one of three ways by folder type: 2 edits the draft, 4 edits or moves it, anything
		// else opens the reader.
		if (2 == this.folderType) {
			// 草稿箱
			if (isMessageSending(messageId)) {
				NotificationManager.getInstance(this).showToast(2131493674);
				return false;
			}
			DisplayUtil.setEditingDraftId(messageId);
			// -1 means the flags are unknown and no update is made. Otherwise SEEN is added and
			// written back only if it is missing, so an already-seen mail causes no write.
			if (flags != -1) {
				Flags mailFlags = new Flags(flags);
				if (!mailFlags.contains(Flag.SEEN)) {
					mailFlags.add(Flag.SEEN);
					MailProvider.updateFlags(getContentResolver(), messageId, mailFlags.toInt(), true);
				}
			}
			// Account 0 is resolved to the message's own account before the folder of type 4 is
			// looked up in it.
			if (accountId == 0L) {
				accountId = MailQueries.accountIdOfMessage(getContentResolver(), messageId);
			}
			long targetFolderId = MailQueries.folderIdByType(getContentResolver(), accountId, 4);
			// The draft is moved into the folder of type 4 before the composer opens, and the list
			// is reloaded so it disappears from this folder.
			MailProvider.moveToFolder(getContentResolver(), MailUris.messageUri(accountId, messageId), targetFolderId);
			startComposerEdit(this, accountId, messageId);
			this.dataManager.reload(true);
		} else if (4 == this.folderType) {
			// When MessageMover.canEdit refuses, the message goes through moveMessage instead of
			// opening the composer.
			if (!MessageMover.canEdit(this, messageId)) {
				moveMessage(accountId, messageId);
			} else {
				if (flags != -1) {
					Flags mailFlags = new Flags(flags);
					if (!mailFlags.contains(Flag.SEEN)) {
						mailFlags.add(Flag.SEEN);
						MailProvider.updateFlags(getContentResolver(), messageId, mailFlags.toInt(), true);
					}
				}
				startComposerEdit(this, accountId, messageId);
			}
		} else {
			openReader(accountId, messageId, messageIds, keyword, this.folderType, speak);
		}
		return true;
	}

	public static boolean setExitPending(PeMailListActivity activity, boolean pending) {
		activity.exitPending = pending;
		return pending;
	}

	private void reloadList() {
		this.dataManager.reload(true);
	}

	private void reloadOutgoingFolder() {
		// Only folder types 2 and 3 reload here; all others ignore the call.
		if (this.folderType == 2 || this.folderType == 3) {
			this.dataManager.reload(true);
		}
	}

	private void refreshMailData() {
		this.dataManager.reload(true);
	}

	public static String getFolderKey(PeMailListActivity activity) {
		return activity.folderKey;
	}

	private void switchAccount(long newAccountId) {
		ContentResolver resolver = getContentResolver();
		this.accountId = newAccountId;
		// Keeps the same folder type and looks up the matching folder in the new account.
		this.folderId = MailQueries.folderIdByType(resolver, this.accountId, this.folderType);
		Bundle bundle = new Bundle();
		bundle.putLong("account", this.accountId);
		bundle.putLong("_id", this.folderId);
		bundle.putInt("type", this.folderType);
		// The bundle uses the same keys readIntent reads, so the next loadMails queries the new
		// account.
		this.folderArgs = bundle;
		// Account 0 stores the default account id as the current account instead of 0.
		if (newAccountId == 0L) {
			DisplayUtil.setCurrentAccountId(AccountUtils.getDefaultAccountId(getContentResolver()));
		} else {
			DisplayUtil.setCurrentAccountId(newAccountId);
		}
	}

	private void handleIntent(Intent intent) {
		// The order is required: the ids come first, then the type-specific UI, the query, and a
		// title that reads the new folder name. onCreate and onNewIntent both use this path.
		readIntent(intent);
		setupFolderType();
		loadMails();
		updateTitleBar();
		if (intent.getBooleanExtra("extra_from_notify_list_show_mail_list", false)) {
			clearNotifications();
		}
	}

	public static void applySortMode(PeMailListActivity activity, int sortMode) {
		activity.applySortMode(sortMode);
	}

	public static void search(PeMailListActivity activity, String keyword) {
		activity.search(keyword);
	}

	private void setSearchMode(boolean enabled) {
		PeMailListActivity.searching = enabled;
		// Any pull-to-refresh progress is closed before the search UI appears.
		if (PeMailListActivity.searching) {
			completeRefresh();
			// The overlay mask is created lazily and rebuilt when its top sits under 5 px. If the
			// search header is still under 5 px tall, the method returns early with searching
			// already true and the rest of the UI unchanged.
			if (this.searchMask == null || this.searchMask != null && this.searchMask.getTop() < 5) {
				if (this.searchHeader.getHeight() < 5) {
					return;
				}
				if (this.searchMask != null) {
					this.searchMask.setVisibility(View.GONE);
					this.searchMask = null;
				}
				this.searchMask = ((LinearLayout) LayoutInflater.from(this).inflate(2130903131, null));
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The mask starts 3 px below the search header, for example at 123 px under a 120
				// px header; gravity 49 is Gravity.TOP with CENTER_HORIZONTAL.
				layoutParams.topMargin = (this.searchHeader.getHeight() + 3);
				layoutParams.gravity = 49;
				addContentView(this.searchMask, layoutParams);
				this.searchMask.setOnClickListener(this.searchClickListener);
			}
			this.titleLayout.setVisibility(View.GONE);
			this.normalToolbar.setVisibility(View.GONE);
			this.titleClickListener.onClick(this.titleLayout);
			this.searchBackButton.setVisibility(View.VISIBLE);
			this.searchMask.setVisibility(View.VISIBLE);
			this.searchCancelText.setVisibility(View.VISIBLE);
			this.listView.setHeaderVisible(View.GONE);
			this.searchBar.setVisibility(View.VISIBLE);
			// Focus moves from the title field to the real search field before the keyboard is
			// requested, so the keyboard is tied to searchEdit.
			this.titleSearchEdit.clearFocus();
			this.searchEdit.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
			if (inputMethodManager != null) {
				inputMethodManager.showSoftInput(this.searchEdit, 0);
			}
		} else {
			if (this.searchKeyword != null && this.searchKeyword.length() >= 0) {
				// Clearing the text also runs searchWatcher, and the keyboard is hidden for
				// whichever view has focus.
				this.searchEdit.setText("");
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			this.titleLayout.setVisibility(View.VISIBLE);
			this.normalToolbar.setVisibility(View.VISIBLE);
			if (this.searchMask != null) {
				this.searchMask.setVisibility(View.GONE);
			}
			this.searchCancelText.setVisibility(View.GONE);
			this.searchBackButton.setVisibility(View.INVISIBLE);
			this.listView.setHeaderVisible(View.VISIBLE);
			this.searchBar.setVisibility(View.GONE);
			this.searchEdit.clearFocus();
		}
	}

	private void confirmDelete(long[] messageIds) {
		// Folder type 2 is blocked while the account manager is sending.
		if (this.folderType == 2 && AccountManager.getInstance(this).isSending()) {
			NotificationManager.getInstance(this).showToast(2131493674);
		} else {
			ContentResolver resolver = getContentResolver();
			long systemAccountId = AccountUtils.getSystemAccountId(resolver);
			ArrayList accountIds = AccountUtils.getProtectedAccountIds();
			// Protected accounts plus the system account form the list checked below.
			accountIds.add(Long.valueOf(systemAccountId));
			// The first message is chosen when the folder type supports permanent delete and
			// either the view is the all-accounts one (account 0) with messages belonging to those
			// accounts, or the current account is in the list. Both dialogs share title, icon,
			// buttons and DeleteListener; only the message differs.
			if (MenuRules.supportsPermanentDelete(this.folderType)
					&& (this.accountId == 0L && MailProvider.belongsToAccounts(resolver, messageIds, accountIds)
							|| accountIds.contains(this.accountId))) {
				DialogBuilder builder = new DialogBuilder(this);
				builder.setTitle(2131493985);
				builder.setIcon(2130837822);
				builder.setMessage(2131493988);
				builder.setNegativeButton(2131493290, null);
				builder.setPositiveButton(2131493989, new DeleteListener(this, messageIds, null));
				this.currentDialog = builder.create();
				this.currentDialog.show();
			} else {
				DialogBuilder builder = new DialogBuilder(this);
				builder.setTitle(2131493985);
				builder.setIcon(2130837822);
				builder.setMessage(2131493987);
				builder.setNegativeButton(2131493290, null);
				builder.setPositiveButton(2131493989, new DeleteListener(this, messageIds, null));
				this.currentDialog = builder.create();
				this.currentDialog.show();
			}
		}
	}

	public static boolean setSearchClosing(PeMailListActivity activity, boolean closing) {
		activity.searchClosing = closing;
		return closing;
	}

	public static int setDialogState(PeMailListActivity activity, int state) {
		activity.dialogState = state;
		return state;
	}

	public static void finishLoadMore(PeMailListActivity activity) {
		activity.finishLoadMore();
	}

	public static void syncAccount(PeMailListActivity activity, boolean fromPull) {
		activity.syncAccount(fromPull);
	}

	private void setLoadMoreEnabled(boolean enabled) {
		// 8 is View.GONE and 0 is View.VISIBLE; the footer shows only when enabled and folderKey
		// is non-empty, and auto load-more then follows the account setting.
		if (!enabled) {
			this.listView.setFooterVisible(8);
			this.listView.setAutoLoadMore(false);
		} else if (TextUtils.isEmpty(this.folderKey)) {
			this.listView.setFooterVisible(8);
			this.listView.setAutoLoadMore(false);
		} else {
			this.listView.setFooterVisible(0);
			this.listView.setAutoLoadMore(AccountFlags.isAutoLoadMore(
					getContentResolver(), this.accountId));
		}
	}

	private void moveMails(long[] messageIds) {
		if (messageIds != null && messageIds.length > 0) {
			showMoveDialog(messageIds);
		}
	}

	private boolean isMessageSending(long messageId) {
		// True only while the account manager is sending and the sending id equals this message
		// id.
		return !AccountManager.getInstance(this).isSending() ? false : DisplayUtil.getSendingMessageId() == messageId;
	}

	public static String getSearchKeyword(PeMailListActivity activity) {
		return activity.searchKeyword;
	}

	private void showSortDialog(int type) {
		int index = 0;
		// The fixed display order of sort modes; each is kept only when the folder type supports
		// it and sortModeLabel gives a positive resource.
		int[] sortModes = { 3, 1, 4, 2, 5, 6 };
		ArrayList labels = new ArrayList();
		ArrayList values = new ArrayList();
		for (int i = 0; i < sortModes.length; i++) {
			int sortMode = sortModes[i];
			if (MenuRules.supportsSortMode(type, sortMode)) {
				int labelRes = sortModeLabel(sortMode);
				if (labelRes > 0) {
					labels.add(getString(labelRes));
					values.add(Integer.valueOf(sortMode));
				}
			}
		}
		// With nothing kept no dialog is shown and dialogState is left unchanged; 11 is set only
		// after the dialog is shown.
		int size = values.size();
		if (size > 0) {
			String[] items = new String[size];
			int[] itemModes = new int[size];
			for (; index < size; index++) {
				items[index] = ((String) labels.get(index));
				itemModes[index] = ((Integer) values.get(index)).intValue();
			}
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(2131493081);
			builder.setItems(items, new DialogItemListener(this, itemModes));
			this.currentDialog = builder.create();
			this.currentDialog.show();
			this.dialogState = 11;
		}
	}

	public static void applyMark(PeMailListActivity activity, int action) {
		activity.applyMark(action);
	}

	public static void setRefreshing(PeMailListActivity activity, boolean enabled) {
		activity.setRefreshing(enabled);
	}

	private void setRefreshing(boolean enabled) {
		PeMailListActivity.refreshing = enabled;
		if (PeMailListActivity.refreshing) {
			// The animated image is set, then stop followed by start, because
			// AnimationDrawable.start does nothing while it is already running; this way the
			// animation restarts from its first frame.
			this.downloadButton.setImageResource(2130838111);
			((AnimationDrawable) this.downloadButton.getDrawable()).stop();
			((AnimationDrawable) this.downloadButton.getDrawable()).start();
		} else {
			this.downloadButton.setImageResource(2130838109);
		}
	}

	private void showMoveDialog(long[] messageIds) {
		List folders = this.dataManager.getTargetFolders(getContentResolver(), this.accountId, this.folderId);
		// Index i of folderNames names folders.get(i), so CopyDialogListener maps the tapped row
		// back to its folder.
		CharSequence[] folderNames = new CharSequence[folders.size()];
		for (int i = 0; i < folders.size(); i++) {
			folderNames[i] = ((MailFolder) folders.get(i)).name;
		}
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(2131493265);
		builder.setItems(folderNames, new CopyDialogListener(this, folders, messageIds));
		// Kept apart from currentDialog so onConfigurationChanged can check the move dialog on its
		// own.
		this.moveDialog = builder.create();
		this.moveDialog.show();
	}

	private int sortModeLabel(int sortMode) {
		// -1 is returned for any mode without a label; showSortDialog skips such modes.
		int labelRes = -1;
		switch (sortMode) {
		case 1:
			labelRes = 2131493250;
			break;
		case 2:
			labelRes = 2131493249;
			break;
		case 3:
			labelRes = 2131493248;
			break;
		case 4:
			labelRes = 2131493247;
			break;
		case 5:
			labelRes = 2131493251;
			break;
		case 6:
			labelRes = 2131493252;
			break;
		default:
			break;
		}
		return labelRes;
	}

	public static PullRefreshExpandableListView getListView(PeMailListActivity activity) {
		return activity.listView;
	}

	public static void setSearchMode(PeMailListActivity activity, boolean enabled) {
		activity.setSearchMode(enabled);
	}

	private void syncAccount(boolean fromPull) {
		long syncAccountId = this.accountId;
		// Gates are tried in order and the first that fails stops the sync: an operator account
		// that is not logged in gets the login dialog, a third-party account failing ContactGate,
		// no network, and a busy operator connection. Each failure ends the pull spinner when
		// fromPull is set.
		if (AccountUtils.isOperatorAccount(syncAccountId) && !AccountUtils.isLoggedIn(syncAccountId)) {
			AccountDialog.create(this, syncAccountId).show();
			if (fromPull) {
				completeRefresh();
			}
		} else if (AccountUtils.isThirdParty(syncAccountId) && !ContactGate.check(this, syncAccountId)) {
			if (fromPull) {
				completeRefresh();
			}
		} else if (!ConnectionUtil.isNetworkAvailable(this)) {
			if (fromPull) {
				completeRefresh();
			}
		} else if (AccountUtils.isOperatorAccount(syncAccountId) && ConnectionManager.getInstance().isBusy()) {
			ConnectionUtil.showBusyTip(this);
			if (fromPull) {
				completeRefresh();
			}
		} else {
			String accountName;
			// Account 0 uses a string resource as its display name instead of an account lookup.
			if (syncAccountId == 0L) {
				accountName = getString(2131493770);
			} else {
				accountName = AccountUtils.getAccountName(syncAccountId);
			}
			String key = MailQueries.folderKeyByType(this.accountId, this.folderType);
			if (!fromPull) {
				DownloadManager.getInstance(this).syncAccount(null, syncAccountId, true, accountName, key, null);
			} else {
				// Pull syncs get a SyncTask whose returned id is kept in syncTasks, so onDestroy
				// can cancel it; button syncs pass no callback.
				SyncTask syncTask = new SyncTask(this);
				syncTask.taskId = DownloadManager.getInstance(this).syncAccount(syncTask, syncAccountId, true, accountName, key, null);
				this.syncTasks.add(syncTask);
			}
			Toast.makeText(this, 2131493673, Toast.LENGTH_SHORT).show();
			// Locale.ENGLISH keeps the stored timestamp in ASCII digits whatever the device
			// locale.
			DisplayUtil.setLastSyncTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
			StatsReporter.reportManualSync();
		}
	}

	public static ImageView getSearchClearButton(PeMailListActivity activity) {
		return activity.searchClearButton;
	}

	private void applySortMode(int sortMode) {
		// Only modes 1 to 7 are stored and loaded; any other value is ignored. sortOrder maps only
		// modes 1 to 4, so higher modes reach the reader with no ORDER BY text.
		if (sortMode >= 1 && sortMode <= 7) {
			saveSortMode(sortMode);
			loadMails();
		}
	}

	private void setEditToolbarVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		this.editToolbar.setVisibility(visibility);
	}

	public static boolean setRefreshRequested(PeMailListActivity activity, boolean requested) {
		activity.refreshRequested = requested;
		return requested;
	}

	public static LinearLayout getSearchMask(PeMailListActivity activity) {
		return activity.searchMask;
	}

	private void applyMark(int action) {
		switch (action) {
		// Only the read and unread actions report statistics; star and unstar act without
		// reporting.
		case 1:
			AttachmentInitializer.reportMarkRead();
			markSelectedRead();
			break;
		case 2:
			AttachmentInitializer.reportMarkUnread();
			markSelectedUnread();
			break;
		case 3:
			starSelected();
			break;
		case 4:
			unstarSelected();
			break;
		default:
			break;
		}
	}

	public static void setEditMode(PeMailListActivity activity, boolean enabled) {
		activity.setEditMode(enabled);
	}

	private void setEditMode(boolean enabled) {
		PeMailListActivity.editing = enabled;
		// Entering edit mode stops the spinner, disables the search field and closes any open
		// search, so selection never mixes with search results.
		if (enabled) {
			setRefreshing(false);
			c().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			this.searchEdit.setEnabled(false);
			if (PeMailListActivity.searching) {
				closeSearch();
			}
		} else {
			c().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// Leaving edit mode clears every selection so no checks are left behind.
			this.dataManager.selectAll(false);
			this.searchEdit.setEnabled(true);
		}
		// Both directions redraw the title bar and the rows, since the rows show checkboxes only
		// in edit mode.
		updateTitleBar();
		this.adapter.notifyDataSetChanged();
	}

	public static long getCurrentMessageId() {
		return currentMessageId;
	}

	public static ImageView getSearchBackButton(PeMailListActivity activity) {
		return activity.searchBackButton;
	}

	private void onContextAction(int itemId) {
		switch (itemId) {
		case 1:
			deleteContextMails();
			break;
		case 2:
			moveContextMails();
			break;
		default:
			break;
		}
	}

	private void updateListState(boolean showToolbar) {
		// The filled toolbar state needs a visible list with at least one group; getGroupCount
		// requires the adapter that loadMails sets.
		if (this.listView != null && this.listView.getVisibility() == View.VISIBLE && getGroupCount() > 0) {
			((ImageView) this.markAllReadItem.findViewById(2131231231)).setImageResource(2130838153);
			// Folder type 2 keeps the filter item disabled even when it has mails.
			if (this.folderType == 2) {
				((ImageView) this.filterItem.findViewById(2131231233)).setImageResource(2130838126);
				this.filterItem.setEnabled(false);
			} else {
				((ImageView) this.filterItem.findViewById(2131231233)).setImageResource(2130838116);
				this.filterItem.setEnabled(true);
			}
			this.markAllReadItem.setEnabled(true);
			this.emptyView.setVisibility(View.GONE);
			this.searchHeader.setVisibility(View.VISIBLE);
		} else {
			((ImageView) this.markAllReadItem.findViewById(2131231231)).setImageResource(2130838154);
			((ImageView) this.filterItem.findViewById(2131231233)).setImageResource(2130838126);
			this.markAllReadItem.setEnabled(false);
			this.filterItem.setEnabled(false);
			this.emptyView.setVisibility(View.VISIBLE);
			// The empty text depends on context: a search keyword keeps the search header and
			// shows the no-results text, folder type 5 shows clickable text (underlined by
			// setupFolderType and handled by emptyClickListener), and other folders show plain
			// text.
			if (this.searchKeyword != null && this.searchKeyword.length() > 0) {
				this.searchHeader.setVisibility(View.VISIBLE);
				this.emptyText.setText(2131493095);
				this.emptyText.setClickable(false);
			} else if (this.folderType == 5) {
				this.searchHeader.setVisibility(View.GONE);
				this.emptyText.setText(2131493096);
				this.emptyText.setClickable(true);
			} else {
				this.searchHeader.setVisibility(View.GONE);
				this.emptyText.setText(2131493094);
				this.emptyText.setClickable(false);
			}
		}
		// Load-more is switched off while a search keyword is set, so paging cannot mix server
		// pages into filtered results.
		if (this.searchKeyword != null && this.searchKeyword.length() > 0) {
			setLoadMoreEnabled(false);
		} else {
			setLoadMoreEnabled(true);
		}
		// While searching the normal toolbar stays hidden whatever showToolbar says; otherwise 0
		// and 8 are VISIBLE and GONE.
		if (PeMailListActivity.searching) {
			this.normalToolbar.setVisibility(View.GONE);
		} else {
			int visibility = showToolbar ? 0 : 8;
			this.normalToolbar.setVisibility(visibility);
		}
	}

	public static boolean setSearchInProgress(PeMailListActivity activity, boolean inProgress) {
		activity.searchInProgress = inProgress;
		return inProgress;
	}

	private String sortOrder(int sortMode) {
		String order = null;
		switch (sortMode) {
		case 1:
			order = "date DESC";
			break;
		case 2:
			// Mode 2 sorts by recipient name in folder types 4, 2 and 3 and by sender name in all
			// others.
			order = this.folderType != 4 && this.folderType != 2 && this.folderType != 3 ? "fromName ASC" : "toName ASC";
			break;
		case 3:
			// Sorts by the low bit of flags: flags 4 gives 0 and comes before flags 5, which gives
			// 1.
			order = "flags%2 ASC";
			break;
		case 4:
			order = "subject ASC";
			break;
		default:
			break;
		}
		return order;
	}

	public static boolean isSearchClosing(PeMailListActivity activity) {
		return activity.searchClosing;
	}

	public static EditText getSearchEdit(PeMailListActivity activity) {
		return activity.searchEdit;
	}

	private void checkStartupState() {
		// The clear-data dialog is shown before launch statistics and AppInit run.
		if (DisplayUtil.needsClearData()) {
			showClearDataDialog();
		}
		if (needsAccountCheck()) {
		}
		StatsReporter.reportLaunch();
		AppInit.init();
	}

	private void updateEditBar(int selectionState) {
		// The select-all text and icon follow the selection state; with state 1 they take the
		// other variant, and an empty data set gets its own icon.
		if (selectionState == 1) {
			this.markButton.setEnabled(true);
			this.selectAllText.setText(2131493638);
			this.selectAllIcon.setBackgroundResource(2130838144);
		} else if (!this.dataManager.hasData()) {
			this.markButton.setEnabled(false);
			this.selectAllText.setText(2131493637);
			this.selectAllIcon.setBackgroundResource(2130838139);
		} else {
			this.markButton.setEnabled(true);
			this.selectAllText.setText(2131493637);
			this.selectAllIcon.setBackgroundResource(2130838138);
		}
		// Folder type 12 gets a different delete label, matching the confirmation path in
		// deleteMails.
		if (this.folderType == 12) {
			((TextView) this.deleteButton.findViewById(2131231224)).setText(2131493849);
		} else {
			((TextView) this.deleteButton.findViewById(2131231224)).setText(2131493636);
		}
		// The move button needs a folder type that supports moving and a positive account, the
		// same rule as the context menu minus the third-party check.
		if (MenuRules.supportsMove(this.folderType) && this.accountId > 0L) {
			this.moveButton.setVisibility(View.VISIBLE);
		} else {
			this.moveButton.setVisibility(View.GONE);
		}
		if (!MenuRules.supportsReadMark(this.folderType) && !MenuRules.supportsStarMark(this.folderType)) {
			this.markButton.setVisibility(View.GONE);
		} else {
			this.markButton.setVisibility(View.VISIBLE);
		}
		// This block runs last, so the final enabled state and icons of mark, move and delete
		// depend only on whether any id is selected, overriding the markButton setting above.
		long[] selectedIds = this.dataManager.getSelectedIds();
		if ((selectedIds != null) && (selectedIds.length > 0)) {
			this.markButton.setEnabled(true);
			this.moveButton.setEnabled(true);
			this.deleteButton.setEnabled(true);
			((ImageView) this.markButton.findViewById(2131231221)).setImageResource(2130838142);
			((ImageView) this.moveButton.findViewById(2131231226)).setImageResource(2130838127);
			((ImageView) this.deleteButton.findViewById(2131231223)).setImageResource(2130838132);
		} else {
			this.markButton.setEnabled(false);
			this.moveButton.setEnabled(false);
			this.deleteButton.setEnabled(false);
			((ImageView) this.markButton.findViewById(2131231221)).setImageResource(2130838143);
			((ImageView) this.moveButton.findViewById(2131231226)).setImageResource(2130838128);
			((ImageView) this.deleteButton.findViewById(2131231223)).setImageResource(2130838133);
		}
	}

	public static AttachmentHelper getAttachmentHelper(PeMailListActivity activity) {
		return activity.attachmentHelper;
	}

	private void saveSortMode(int sortMode) {
		// commit writes synchronously, so loadMails right after sees the new mode. The key is
		// shared by all folders, which is why loadMails filters it per folder type.
		getSharedPreferences("mail_sort_mode_sp", Context.MODE_PRIVATE).edit().putInt("mail_sort_mode", sortMode).commit();
	}

	private boolean needsAccountCheck() {
		// Needs a pending check for account -1 and an intent whose "result" extra is not true.
		return AccountFlags.hasPendingCheck(getContentResolver(), -1L) && !getIntent().getBooleanExtra("result", false);
	}

	public static AttachmentTask getAttachmentTask(PeMailListActivity activity) {
		return activity.attachmentTask;
	}

	private void finishLoadMore() {
		this.listView.onLoadMoreComplete();
	}

	private void initGuide() {
		int count = MailProvider.countByFolderType(this.accountId, this.folderType);
		// The guide shows only once, and only when this folder holds no mails; the flag is set
		// before showing.
		if (!DisplayUtil.isGuideShown() && count == 0) {
			DisplayUtil.setGuideShown(true);
			showGuide();
		} else {
			showList();
		}
	}

	public static void closeSearch(PeMailListActivity activity) {
		activity.closeSearch();
	}

	private void showList() {
		// Hides the guide in either case and makes the list visible only if it was hidden.
		if (this.listView.getVisibility() == View.VISIBLE) {
			this.guideLayout.setVisibility(View.GONE);
		} else {
			this.listView.setVisibility(View.VISIBLE);
			this.guideLayout.setVisibility(View.GONE);
		}
	}

	public static void fetchHistoryMails(PeMailListActivity activity) {
		activity.fetchHistoryMails();
	}

	private void showGuide() {
		// The empty view is detached before the list is hidden, leaving the guide as the only
		// content.
		this.listView.setEmptyView(null);
		this.listView.setVisibility(View.GONE);
		this.guideLayout.setVisibility(View.VISIBLE);
	}

	public static void completeRefresh(PeMailListActivity activity) {
		activity.completeRefresh();
	}

	public static Handler getRefreshHandler(PeMailListActivity activity) {
		return activity.refreshHandler;
	}

	private void findViews() {
		// instance is set before anything else, so helpers that read it during setup find this
		// activity.
		PeMailListActivity.instance = this;
		this.listView = ((PullRefreshExpandableListView) findViewById(2131231243));
		if (Build.VERSION.SDK_INT >= 9) {
			// 通过反射关闭列表的过度滚动效果
			try {
				// Reads the OVER_SCROLL_NEVER constant and calls setOverScrollMode by reflection;
				// any failure is ignored, leaving the default over-scroll.
				int overScrollNever = View.class.getDeclaredField("OVER_SCROLL_NEVER").getInt(null);
				AbsListView.class.getDeclaredMethod("setOverScrollMode", int.class).invoke(this.listView, overScrollNever);
			} catch (Exception e) {
			}
		}
		// Created here, so onCreate must call findViews before any pull sync can add to the list.
		this.syncTasks = new ArrayList();
		this.titleLayout = ((RelativeLayout) findViewById(2131231045));
		this.titleSearchEdit = (EditText) findViewById(2131231276);
		this.searchEdit = ((EditText) findViewById(2131231240));
		this.searchClearButton = ((ImageView) findViewById(2131231241));
		this.searchBackButton = ((ImageView) findViewById(2131231242));
		this.searchCancelText = ((TextView) findViewById(2131231239));
		this.searchHeader = findViewById(2131231275);
		this.searchBar = findViewById(2131231238);
		this.normalToolbar = findViewById(2131231227);
		this.editToolbar = findViewById(2131231219);
		this.menuButton = ((Button) findViewById(2131231211));
		this.cancelEditButton = ((Button) findViewById(2131231212));
		this.titleText = ((TextView) findViewById(2131231213));
		this.shortcutView = findViewById(2131231052);
		this.downloadButton = ((ImageView) findViewById(2131231214));
		this.sortItem = findViewById(2131231228);
		this.editItem = findViewById(2131231229);
		this.markAllReadItem = findViewById(2131231230);
		this.filterItem = findViewById(2131231232);
		this.moreItem = findViewById(2131231234);
		this.selectAllButton = findViewById(2131231215);
		this.markButton = findViewById(2131231220);
		this.moveButton = findViewById(2131231225);
		this.deleteButton = findViewById(2131231222);
		this.selectAllIcon = ((ImageView) findViewById(2131231216));
		this.selectAllText = ((TextView) findViewById(2131231217));
		this.guideLayout = ((LinearLayout) findViewById(2131231246));
		this.emptyView = findViewById(2131231244);
		this.emptyText = ((TextView) findViewById(2131231245));
	}

	private void setupFolderType() {
		// The underline is turned off first, so leaving folder type 5 does not keep an underlined
		// empty text.
		this.emptyView.setVisibility(View.INVISIBLE);
		this.emptyText.getPaint().setUnderlineText(false);
		switch (this.folderType) {
		// Folder types 2, 3 and 4 hide the download button; 5, 17 and all others show it.
		case 2:
			this.downloadButton.setVisibility(View.INVISIBLE);
			break;
		case 3:
			this.downloadButton.setVisibility(View.INVISIBLE);
			break;
		case 4:
			this.downloadButton.setVisibility(View.INVISIBLE);
			break;
		case 5:
			this.emptyText.getPaint().setUnderlineText(true);
			this.downloadButton.setVisibility(View.VISIBLE);
			break;
		case 17:
			this.downloadButton.setVisibility(View.VISIBLE);
			break;
		default:
			this.downloadButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	public static boolean isRefreshRequested(PeMailListActivity activity) {
		return activity.refreshRequested;
	}

	private void closeSearch() {
		try {
			// The flag is set before the close is posted; runOnUiThread runs SearchRunnable at
			// once when already on the UI thread and queues it otherwise.
			this.searchClosing = true;
			runOnUiThread(new SearchRunnable(this));
		} catch (Exception e) {
		}
	}

	public static void openSearch(PeMailListActivity activity) {
		activity.openSearch();
	}

	private void completeRefresh() {
		// Ends the pull-to-refresh only if its progress is showing, so calls from any sync gate
		// are harmless.
		if (this.listView.isProgressVisible()) {
			this.listView.onRefreshComplete();
		}
	}

	public static void downloadSelected(PeMailListActivity activity) {
		activity.downloadSelected();
	}

	public static MailDataManager getDataManager(PeMailListActivity activity) {
		return activity.dataManager;
	}

	private void setListeners() {
		this.listView.setonRefreshListener(this.refreshListener);
		this.listView.setBackgroundColor(Color.WHITE);
		this.listView.setOnItemLongClickListener(this.itemLongClickListener);
		this.listView.setOnChildClickListener(this.childClickListener);
		this.listView.setFastScrollEnabled(false);
		// Registering the list lets long-presses reach onCreateContextMenu.
		registerForContextMenu(this.listView);

		// One listener serves the menu, cancel, download, title and shortcut views.
		this.menuButton.setOnClickListener(this.titleClickListener);
		this.cancelEditButton.setOnClickListener(this.titleClickListener);
		this.downloadButton.setOnClickListener(this.titleClickListener);
		this.titleLayout.setOnClickListener(this.titleClickListener);
		this.shortcutView.setOnClickListener(this.titleClickListener);

		// The shortcut view is shown or hidden by a stored setting, read once here.
		if (DisplayUtil.isShortcutEnabled()) {
			this.shortcutView.setVisibility(View.VISIBLE);
		} else {
			this.shortcutView.setVisibility(View.GONE);
		}

		this.searchEdit.setOnClickListener(this.searchClickListener);
		this.searchClearButton.setOnClickListener(this.searchClickListener);
		this.searchBackButton.setOnClickListener(this.searchClickListener);
		this.searchCancelText.setOnClickListener(this.searchClickListener);
		this.searchEdit.addTextChangedListener(this.searchWatcher);
		this.searchHeader.setOnClickListener(this.searchHeaderClickListener);
		this.searchEdit.setOnFocusChangeListener(new FocusListener(this));
		this.titleSearchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		this.sortItem.setOnClickListener(this.toolbarClickListener);
		this.markAllReadItem.setOnClickListener(this.toolbarClickListener);
		this.editItem.setOnClickListener(this.toolbarClickListener);
		this.filterItem.setOnClickListener(this.toolbarClickListener);
		this.moreItem.setOnClickListener(this.toolbarClickListener);

		this.selectAllButton.setOnClickListener(this.editBarClickListener);
		this.markButton.setOnClickListener(this.editBarClickListener);
		this.moveButton.setOnClickListener(this.editBarClickListener);
		this.deleteButton.setOnClickListener(this.editBarClickListener);
		this.emptyText.setOnClickListener(this.emptyClickListener);
	}

	private void initManagers() {
		this.dataManager = new MailDataManager(this);
		// The manager reports operation and list changes back to this activity's listener methods.
		this.dataManager.setCallback(this);
		this.attachmentHelper = new AttachmentHelper(this);
	}

	public static void cancelAttachmentTask(PeMailListActivity activity) {
		activity.cancelAttachmentTask();
	}

	public static int getPendingPosition(PeMailListActivity activity) {
		return activity.pendingPosition;
	}

	private void clearNotifications() {
		NotificationManager.getInstance(this).clear(this.accountId);
	}

	private void loadMails() {
		// A new adapter is built on every load with the stored sort mode and current search
		// selection; the listener must be set before the adapter is attached.
		this.adapter = createAdapter(this, loadSortMode(), this.folderArgs, true);
		this.adapter.setListener(this);
		this.listView.setAdapter(this.adapter);
		// The first group is expanded only when data already exists, then the query starts.
		if (this.dataManager.hasData()) {
			this.listView.expandGroup(0);
		}
		startQuery();
	}

	public static void openAccountHome(PeMailListActivity activity) {
		activity.openAccountHome();
	}

	private void startQuery() {
		this.dataManager.startQuery();
	}

	public static void showSortDialog(PeMailListActivity activity) {
		activity.showSortDialog();
	}

	private void openAccountHome() {
		long targetAccountId = this.accountId;
		// Account 0 is replaced by the default account, since opening an account needs a real id.
		if (this.accountId == 0L) {
			targetAccountId = AccountUtils.getDefaultAccountId(getContentResolver());
		}
		// An operator account that is not logged in gets the login dialog instead of its home.
		if (AccountUtils.isOperatorAccount(targetAccountId)
				&& !AccountUtils.isLoggedIn(targetAccountId)) {
			AccountDialog.show(instance, targetAccountId);
		} else {
			MailNavigator.openAccount(this, targetAccountId);
		}
	}

	public static void showAccountMenu(PeMailListActivity activity) {
		activity.showAccountMenu();
	}

	public static AppDialog getCurrentDialog(PeMailListActivity activity) {
		return activity.currentDialog;
	}

	private void openSearch() {
		MailNavigator.openSearch(this, "");
	}

	@Override
	public void onMailListChanged() {
		updateTitleBar();
		refreshList();
	}

	@Override
	public void onOperationStarted(int state) {
		// States map to what codes: 1 to 1, 2 to 2, and 3, 4 or 5 to 3; other states send nothing.
		if (state == 1) {
			Message message = new Message();
			message.what = 1;
			this.uiHandler.sendMessage(message);
		} else if (state == 2) {
			Message message = new Message();
			message.what = 2;
			this.uiHandler.sendMessage(message);
		} else if ((state == 3) || (state == 4)
				|| (state == 5)) {
			Message message = new Message();
			message.what = 3;
			this.uiHandler.sendMessage(message);
		}
	}

	public void onHistorySyncResult(int position, SyncResult result) {
		// Only status 1 is handled: type 2 sends what 4, type 3 sends what 5 with the position in
		// arg1, and type 5 sends what 2.
		if (result.status == 1) {
			switch (result.type) {
			case 2:
				this.refreshHandler.sendEmptyMessage(4);
				break;
			case 3:
				Message message = new Message();
				message.what = 5;
				message.arg1 = position;
				this.refreshHandler.sendMessage(message);
				break;
			case 5:
				this.refreshHandler.sendEmptyMessage(2);
				break;
			default:
				break;
			}
		}
	}

	public void onMailClicked(long messageId, int flags, String keyword,
			Object holderForSearch) {
		// In edit mode a tap toggles the selection and recounts the title instead of opening the
		// mail.
		if (PeMailListActivity.editing) {
			this.dataManager.toggleSelection(messageId);
			this.adapter.notifyDataSetChanged();
			updateTitleBar();
		} else {
			// The row is recolored at once, and HighlightRunnable runs 200 ms later with the same
			// holder and keyword; the instanceof test also excludes null.
			if (holderForSearch != null && holderForSearch instanceof MailItemHolder) {
				MailItemHolder holder = (MailItemHolder) holderForSearch;
				holder.rootView.setBackgroundColor(Color.parseColor("#38B0FF"));
				holder.senderText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.subjectText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.summaryText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.dateText.setTextColor(Color.parseColor("#FFFFFF"));

				new Handler().postDelayed(new HighlightRunnable(this, holder, keyword), 200L);
			}

			ArrayList mailIds = this.dataManager.getMailIdList();
			openMail(this.accountId, messageId, flags, mailIds, keyword, false);
		}
	}

	@Override
	public void onMailChecked(long messageId, boolean checked, int flags, int position) {
		// The checkbox state goes to the data manager, then the title shows the new count.
		this.dataManager.setChecked(messageId, checked);
		updateTitleBar();
	}

	@Override
	public void onSearchSuggestion(String keyword, boolean clicked) {
		// Blank or null keywords are ignored; otherwise the trimmed text is set and the cursor
		// moved to its end.
		if (keyword != null && !keyword.trim().equals("")) {
			this.searchEdit.setText(keyword.trim());
			CharSequence text = this.searchEdit.getText();
			this.searchEdit.setSelection(text.length());
		}
	}

	public void onSyncResult(SyncResult result) {
		// Only status 1 results are handled; the UI work goes through runOnUiThread since the
		// result may arrive on another thread.
		if (result.status == 1) {
			switch (result.type) {
			case 2:
				runOnUiThread(new ErrorRunnable(this, result));
				break;
			case 3:
			case 5:
				runOnUiThread(new RefreshRunnable(this));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	@Override
	public void onOperationFinished(int state) {
		// Every state sends what 0; only state 1 also shows a toast.
		if (state == 1) {
			Message message = new Message();
			message.what = 0;
			this.uiHandler.sendMessage(message);
			ConnectionUtil.showToast(instance, getString(2131493071));
		} else if (state == 2) {
			Message message = new Message();
			message.what = 0;
			this.uiHandler.sendMessage(message);
		} else if (state == 3) {
			Message message = new Message();
			message.what = 0;
			this.uiHandler.sendMessage(message);
			// The selection is cleared; when the list is sorted by flags (mode 3) it is reloaded
			// and the method returns early, skipping the redraw below.
			this.dataManager.selectAll(false);
			if (loadSortMode() == 3) {
				this.dataManager.reload(false);
				return;
			}
		} else if (state == 4) {
			Message message = new Message();
			message.what = 0;
			this.uiHandler.sendMessage(message);
			this.dataManager.selectAll(false);
			// Sort mode 6 or folder type 17 reloads instead of redrawing, with the same early
			// return.
			if ((loadSortMode() == 6) || (this.folderType == 17)) {
				this.dataManager.reload(false);
				return;
			}
		} else if (state == 5) {
			Message message = new Message();
			message.what = 0;
			this.uiHandler.sendMessage(message);
		}
		refreshList();
		updateTitleBar();
	}

	@Override
	public void onMailStarred(long messageId, boolean starred, int flags, int position) {
		// The flag is written to the provider and to the in-memory data; mode 6 or folder type 17
		// reloads so the row moves.
		MailProvider.setStarred(getContentResolver(), messageId, starred);
		this.dataManager.setStarred(messageId, starred);
		if ((loadSortMode() == 6) || (this.folderType == 17)) {
			this.dataManager.reload(false);
		}
		// The change is queued as "+P" or "-P" for this one message through the application
		// context's resolver.
		String flagChange = starred ? "+P" : "-P";
		MailProvider.queueFlagChange(PeApplication.appContext.getContentResolver(),
				new long[] { messageId }, flagChange, 3, true, -1L, -1);
		DownloadManager.getInstance(this).setReadStateCallback((ReadStateCallback) null);
	}

	@Override
	public void onRefreshFinished() {
		// Any open search is closed before the pull state, footer and spinner are reset.
		hasSearchText();
		this.listView.resetRefreshState();
		this.listView.updateFooter();
		setRefreshing(false);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		this.listView.expandGroup(groupPosition);
	}

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onDownloadCancelled() {
		// Shows the cancel toast and stops the spinner only while refreshing.
		if (PeMailListActivity.refreshing) {
			Toast.makeText(this, 2131493082, Toast.LENGTH_SHORT).show();
			setRefreshing(false);
		}
		// A pending search is ended, with what 0 sent and its toast shown.
		if (this.searchInProgress) {
			this.searchInProgress = false;
			Message message = new Message();
			message.what = 0;
			this.uiHandler.sendMessage(message);
			ConnectionUtil.showToast(instance, getString(2131493072));
		}
		updateTitleBar();
		refreshList();
	}

	@Override
	public void onLoadMoreFinished() {
		this.listView.resetRefreshState();
		this.listView.updateFooter();
	}

	public boolean hasSearchText() {
		// Returns true only when a search was open and has been closed here.
		boolean closed = false;
		if (PeMailListActivity.searching) {
			closeSearch();
			closed = true;
		}
		return closed;
	}

	public int getGroupCount() {
		// Needs the adapter that loadMails sets, which handleIntent runs before any title update.
		return this.adapter.getGroupCount();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Both orientations reopen whichever dialog dialogState marks, if it is still showing, so
		// it is rebuilt for the new layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if ((this.dialogState == 11) && (this.currentDialog != null)
					&& (this.currentDialog.isShowing())) {
				this.currentDialog.dismiss();
				showSortDialog();
			} else if ((this.dialogState == 12) && (this.moveDialog != null)
					&& (this.moveDialog.isShowing())) {
				this.moveDialog.dismiss();
				moveSelectedMails();
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if ((this.dialogState == 11) && (this.currentDialog != null)
					&& (this.currentDialog.isShowing())) {
				this.currentDialog.dismiss();
				showSortDialog();
			} else if ((this.dialogState == 12) && (this.moveDialog != null)
					&& (this.moveDialog.isShowing())) {
				this.moveDialog.dismiss();
				moveSelectedMails();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Only items 1 and 2 are handled here; the result of super is still returned.
		if (itemId == 1 || itemId == 2) {
			onContextAction(itemId);
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Order matters here: requestWindowFeature must run before any content (the sliding menu sets
	 * its own in super.onCreate). findViews must run before setListeners. initManagers must run
	 * before handleIntent, because loadMails needs dataManager. folderKey is only assigned after
	 * handleIntent, so the title update inside handleIntent still sees it as null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Clears the exited flag before the rest of setup runs.
		DisplayUtil.setExited(false);
		setContentView(2130903126);
		findViews();
		setListeners();
		initManagers();
		handleIntent(getIntent());
		registerMailReceiver();
		// Registered with the session tracker; onStop marks it inactive and onDestroy unregisters
		// it.
		SessionTracker.getInstance().register(this, true);
		// Runs after handleIntent because it counts mails for the account and folder type read
		// from the intent.
		initGuide();
		this.folderKey = MailQueries.folderKey(this.accountId, this.folderId);
		// Runs after the ids are known, since the embedded folder list receives them in its
		// intent.
		setupSlidingMenu(savedInstanceState);
		checkStartupState();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		try {
			ExpandableListView.ExpandableListContextMenuInfo listMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			// Type 0 is ExpandableListView.PACKED_POSITION_TYPE_GROUP, so only group rows get the
			// custom items.
			int viewType = ExpandableListView
					.getPackedPositionType(listMenuInfo.packedPosition);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(listMenuInfo.packedPosition);
			int childPosition = ExpandableListView
					.getPackedPositionChild(listMenuInfo.packedPosition);
			if (viewType == 0) {
				buildContextMenu(menu, view, groupPosition, childPosition);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Everything is inside one try, so an exception stops the remaining cleanup silently.
		try {
			super.onDestroy();
			this.localActivityManager.dispatchDestroy(isFinishing());
			setRefreshing(false);
			unregisterMailReceiver();
			SessionTracker.getInstance().unregister(this);
			// Each pull sync still registered is cancelled by its task id before the list is
			// cleared.
			for (SyncTask syncTask : (List<SyncTask>) this.syncTasks) {
				if (syncTask != null) {
					DownloadManager.getInstance(this).cancel(syncTask.taskId, syncTask);
				}
			}
			this.syncTasks.clear();
			cancelAttachmentTask();
		} catch (Exception e) {
		}
	}

	/**
	 * The menu key still falls through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (handleBack()) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			StatsReporter.reportMenuKey();
			// The system account id is looked up for non-operator accounts, and the account menu
			// then opens for this account.
			if (!AccountUtils.isOperatorAccount(this.accountId)) {
				AccountUtils.getSystemAccountId(getContentResolver());
			}
			MailNavigator.showAccountMenu(this, this.accountId);
		}
		// Reached for every key other than back, and for back only if handleBack returned false.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the folder and reloads the list before the broadcast below.
		handleIntent(intent);
		// params_changed carries the new ids unless the intent has extra_from_folderactivity set.
		if (!intent.getBooleanExtra("extra_from_folderactivity", false)) {
			Intent paramsIntent = new Intent();
			paramsIntent.setAction("params_changed");
			paramsIntent.putExtra("account_id", this.accountId);
			paramsIntent.putExtra("folder_id", this.folderId);
			sendBroadcast(paramsIntent);
		}
		boolean fromFolderList = intent.getBooleanExtra("extra_from_folder_list_show_mail_list", false);
		boolean fromNotifyList = intent.getBooleanExtra("extra_from_notify_list_show_mail_list", false);
		if (fromFolderList || fromNotifyList) {
			e();
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen cancels the attachment task and stops any download, so none run in
		// the background.
		super.onPause();
		this.localActivityManager.dispatchPause(isFinishing());
		ActivityTracker.onPause(this);
		cancelAttachmentTask();
		stopDownload();
		MobileAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the account disappeared while stopped, the view switches to account 0 and reloads
		// before the title redraws.
		if ((this.accountId != 0L) && (!AccountUtils.exists(this.accountId))) {
			switchAccount(0L);
			loadMails();
		}
		updateTitleBar();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Any open search is closed, and folderKey is recomputed in case the ids changed.
		hasSearchText();
		this.folderKey = MailQueries.folderKey(this.accountId, this.folderId);
		ActivityTracker.onResume(this);
		MailSyncHelper.sync(this, this.accountId);
		// Folder types 17 and 4 always reload on resume; other folders reload only when
		// ModeChecker asks.
		if (this.folderType == 17 || this.folderType == 4 || ModeChecker.needsReload(this)) {
			loadMails();
		}
		this.localActivityManager.dispatchResume();
		int count = MailProvider.countMessages(this.accountId, this.folderId);
		// Auto load-more runs only for a positive account whose folder key is non-empty and not
		// yet synced and which has no local messages.
		if (this.accountId > 0L && !MailQueries.isFolderSynced(this.accountId, this.folderKey)
				&& !TextUtils.isEmpty(this.folderKey) && count <= 0) {
			this.listView.onLoadMore(true);
		}
		super.onResume();
		MobileAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequested() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			// Search is closed only when its field is focused and blank; typed text is kept.
			if ((this.searchEdit.isFocused()) && (this.searchEdit.getText() != null)
					&& (this.searchEdit.getText().toString().trim().length() == 0)) {
				closeSearch();
			}
			if (this.listView != null) {
				this.listView.resetRefreshState();
			}
			// The exit thread is interrupted and the toast cancelled, then the spinner, embedded
			// activity and session state are stopped.
			if (this.exitResetThread != null) {
				this.exitResetThread.interrupt();
			}
			if (this.exitToast != null) {
				this.exitToast.cancel();
			}
			setRefreshing(false);
			this.localActivityManager.dispatchStop();
			SessionTracker.getInstance().setActive(this, false);
		} catch (Exception e) {
		}
	}
}
