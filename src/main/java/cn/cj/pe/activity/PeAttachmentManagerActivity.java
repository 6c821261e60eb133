/*
 * Lists a mail account's attachments in three tabs numbered 1, 2 and 3, each a ListView page in a
 * ViewPager kept in step with a TabHost, and adds a selection mode with a bottom action bar, a
 * search mode with an overlay, and a popup pie chart of storage space. onCreate builds the views,
 * then the tab holders, then the tab indicators, then the pages, and posts InitTabsTask;
 * refreshTabs loads AttachmentManager and gives each page a fresh adapter. AttachmentManager and
 * the list adapters call back into this activity, and clicks, scrolls and tab changes go to helper
 * listeners built with it. Those helpers reach private state through the public static accessors.
 * selectionMode and monitor are static, so they outlive any one instance.
 */
package cn.cj.pe.activity;

import cn.cj.pe.R;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.activity.base.BaseTabActivity;
import cn.cj.pe.widget.AttachmentTabHost;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import unnamed.AppConfig;
import unnamed.AttachmentListAdapter;
import unnamed.AttachmentManager;
import unnamed.Logger;
import unnamed.AttachmentHelper;
import unnamed.PermissionChecker;
import unnamed.AttachmentStore;
import unnamed.AttachmentActionListener;
import unnamed.AttachmentChangeReceiver;
import unnamed.CancelDeleteClickListener;
import unnamed.ConfirmDeleteClickListener;
import unnamed.AttachmentCallback;
import unnamed.DownloadManager;
import unnamed.DialogBuilder;
import unnamed.TabHolder;
import unnamed.MessageHandler;
import unnamed.AttachmentListener;
import unnamed.StorageHelper;
import unnamed.AttachmentPart;
import unnamed.TabClickListener;
import unnamed.RefreshTask;
import unnamed.AttachmentInitializer;
import unnamed.DeleteClickListener;
import unnamed.AttachmentMonitor;
import unnamed.TabItemClickListener;
import unnamed.ListScrollListener;
import unnamed.SearchTextWatcher;
import unnamed.SearchFocusListener2;
import unnamed.ScrollToTopTask2;
import unnamed.ShowListTask;
import unnamed.InitTabsTask;
import unnamed.TabItemLongClickListener;
import unnamed.CancelClickListener2;
import unnamed.ListItemClickListener;
import unnamed.TabChangeListener;
import unnamed.Attachment;
import unnamed.AttachmentTask;
import unnamed.ResetTabTask;
import unnamed.PageChangeListener2;
import unnamed.AccountUtils;
import unnamed.TabPagerAdapter;
import unnamed.AttachmentTransfer;

public class PeAttachmentManagerActivity extends BaseTabActivity implements
		AttachmentActionListener, AttachmentCallback, AttachmentListener {
	private static final Logger LOG = Logger.getLogger("PeAttachmentManagerActivity");
	/**
	 * Uses Logger.tag when it is set, otherwise the class name.
	 */
	private static final String TAG = Logger.tag == null ? "PeAttachmentManagerActivity"
			: Logger.tag;
	private LinearLayout headerLayout;
	private PopupWindow popupWindow;
	private LinearLayout chartContainer;
	private TextView storageInfoText;

	private LinearLayout bottomBar;
	private LinearLayout selectBarRight;
	private LinearLayout selectBarLeft;

	private Button actionButton;
	private LinearLayout footerLayout;
	private LinearLayout retryLayout;
	private LinearLayout resendLayout;
	private LinearLayout shareLayout;

	private AttachmentHelper helper;
	private LinearLayout emptyLayout;
	private ViewPager viewPager;
	private AttachmentTabHost tabHost;
	private TextView selectedCountText;
	private ImageView imageCancel;
	/**
	 * Static, so the flag outlives this instance and can be read without an instance.
	 * applyEditMode writes it and updateButtons reads it.
	 */
	public static boolean selectionMode = false;
	private boolean searchMode = false;
	private EditText searchEditText;
	private View overlayView;
	private RelativeLayout searchBarRoot;
	private TextView hintText;
	private LinearLayout popupLayout;

	private ListView searchResultList;

	private ImageView closeImage;
	private ImageView topImage;
	/**
	 * scrollToCurrentTab sets this to true. isPending and setPendingFlag read and write it.
	 */
	private boolean pendingFlag = false;
	/**
	 * scrollToCurrentTab posts ScrollToTopTask2 only while this is 0. setLastTabIndex writes it.
	 */
	private int lastTabIndex = 0;

	public AttachmentManager attachmentManager;// 附件管理组件
	private long accountId;

	/**
	 * Holds one TabHolder per tab number, in the order 1, 2, 3. Position i in this list is also
	 * ViewPager page i and TabHost tab i, because initPages and initTabs both build in this order.
	 */
	private List tabHolders = new ArrayList();
	/**
	 * Holds a tab number (1 to 3), not a list index. indexOfTab converts between the two.
	 */
	private int currentTab = 1;
	/**
	 * scheduleScroll acts only while this is 0. setTabState writes it.
	 */
	private int tabState;// 界面状态
	private int pendingIndex = -1;

	/**
	 * Receives the what-codes 256, 257 and 258 posted by postOpenMessage, postDeleteMessage and
	 * postOriginalMessage.
	 */
	private MessageHandler handler = new MessageHandler(this, null);
	private String searchText = "";

	/** 下载变化的监听者 */
	public static AttachmentMonitor monitor = null;

	boolean firstLoad = true;
	private AttachmentTask pageController;

	boolean searchDone = false;

	final List tabLists = new ArrayList();

	/**
	 * Bound to the looper of the thread that constructed the activity. It runs the delayed
	 * ResetTabTask and RefreshTask posts.
	 */
	private Handler uiHandler = new Handler();

	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	public ListView currentListView;
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	private TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener2(
			this);

	/**
	 * This one listener serves every clickable bar, image and overlay wired in initViews.
	 * setSearchUi also calls it directly.
	 */
	View.OnClickListener clickListener = new TabClickListener(this);
	BroadcastReceiver changeReceiver = new AttachmentChangeReceiver(this);

	/**
	 * Must run after setContentView, because the findViewById calls here search the content layout
	 * set in onCreate.
	 */
	private void initViews() {
		monitor = new AttachmentMonitor(this, null);

		helper = new AttachmentHelper(PeAttachmentManagerActivity.this);

		// The popup content is inflated on its own, so the chart container and storage text are
		// looked up in contextView, not in the activity window.
		View contextView = LayoutInflater.from(this).inflate(
				2130903171, null);
		this.selectedCountText = ((TextView) findViewById(2131230856));
		selectedCountText.setText(2131492954);
		this.popupWindow = new PopupWindow(contextView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		this.headerLayout = ((LinearLayout) findViewById(2131230859));
		this.chartContainer = ((LinearLayout) contextView
				.findViewById(2131231375));
		// Uses the same id as bottomBar below, but resolved inside the popup view, so the two
		// fields hold different views.
		storageInfoText = (TextView) contextView.findViewById(2131230860);

		this.bottomBar = ((LinearLayout) findViewById(2131230860));
		this.selectBarLeft = ((LinearLayout) findViewById(2131230862));
		this.selectBarRight = ((LinearLayout) findViewById(2131230863));

		this.footerLayout = ((LinearLayout) findViewById(2131230881));
		this.actionButton = ((Button) findViewById(2131230855));

		this.retryLayout = ((LinearLayout) findViewById(2131230865));
		this.resendLayout = ((LinearLayout) findViewById(2131230869));
		this.shareLayout = ((LinearLayout) findViewById(2131230867));
		imageCancel = (ImageView) findViewById(2131230857);
		this.emptyLayout = ((LinearLayout) findViewById(2131230878));
		this.viewPager = ((ViewPager) findViewById(2131230882));
		// The cast requires the layout's TabHost to be an AttachmentTabHost; any other class
		// throws ClassCastException here.
		this.tabHost = ((AttachmentTabHost) getTabHost());
		tabHost.setTargetView(selectBarLeft);
		searchResultList = ((ListView) findViewById(2131230879));// 搜索结果
		searchResultList.setOnItemClickListener(new ListItemClickListener(this));

		searchEditText = ((EditText) findViewById(2131230874));// 搜索输入框
		searchEditText.addTextChangedListener(searchWatcher);
		searchEditText.clearFocus();
		overlayView = findViewById(2131230854);
		searchBarRoot = ((RelativeLayout) findViewById(2131230872));// 顶部搜索栏根布局
		hintText = ((TextView) findViewById(2131230873));// 提示语
		closeImage = (ImageView) findViewById(2131230875);// 关闭的“X”
		topImage = (ImageView) findViewById(2131230876);

		searchEditText.setOnFocusChangeListener(new SearchFocusListener2(this));

		// Every control below shares clickListener, which tells the controls apart by the view it
		// is passed.
		this.retryLayout.setOnClickListener(this.clickListener);
		this.resendLayout.setOnClickListener(this.clickListener);
		this.shareLayout.setOnClickListener(this.clickListener);
		imageCancel.setOnClickListener(this.clickListener);
		bottomBar.setOnClickListener(this.clickListener);
		selectBarRight.setOnClickListener(this.clickListener);
		selectBarLeft.setOnClickListener(this.clickListener);
		overlayView.setOnClickListener(this.clickListener);
		hintText.setOnClickListener(this.clickListener);
		closeImage.setOnClickListener(this.clickListener);
		topImage.setOnClickListener(this.clickListener);
		this.actionButton.setOnClickListener(this.clickListener);
	}

	/**
	 * Builds one pager page: a vertical layout filling its parent that holds a single ListView.
	 */
	private View createTabPage() {
		LinearLayout page = new LinearLayout(this);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		page.setOrientation(LinearLayout.VERTICAL);

		ListView list = new ListView(this);
		// initPages finds the list by this id 1. Changing it here without changing it there leaves
		// pageFiles null.
		list.setId(1);
		page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return page;
	}

	/**
	 * Must run before initTabs, because addTabWithIndicator looks up these holders to store each
	 * title view. Otherwise holder.tag stays null and refreshTabColors throws
	 * NullPointerException.
	 */
	private void initAttachmentManager() {
		// The manager is told the same three tab numbers that the holders below use.
		this.attachmentManager = new AttachmentManager(this, new int[] { 1, 2,
				3 });
		this.attachmentManager.setCallback(this);

		TabHolder holder = new TabHolder(this, null);
		holder.contentIdFileName = 1;
		tabHolders.add(holder);

		holder = new TabHolder(this, null);
		holder.contentIdFileName = 2;
		tabHolders.add(holder);

		holder = new TabHolder(this, null);
		holder.contentIdFileName = 3;
		tabHolders.add(holder);
	}

	/**
	 * Linear search that returns the first holder with this tab number. Unknown numbers such as 0
	 * or 4 give null, and callers check for that.
	 */
	private TabHolder findTabHolder(int tab) {
		Iterator iterator = this.tabHolders.iterator();
		while (iterator.hasNext()) {
			TabHolder holder = (TabHolder) iterator.next();
			if (holder.contentIdFileName == tab)
				return holder;
		}
		return null;
	}

	/**
	 * 
	 * @param tabHost
	 *            tabHost控件
	 * @param tabNumber
	 *            当前tab的编号
	 * @param tabTitle
	 *            tab的title
	 * @param drawableResourceId
	 *            图片资源
	 * @param contentId
	 *            tab的内容
	 */
	private void addTabWithIndicator(TabHost tabHost, int tabNumber,
			String tabTitle, int drawableResourceId, int contentId) {
		View tabIndicator = getLayoutInflater().inflate(
				2130903043, null);
		TextView titleText = (TextView) tabIndicator
				.findViewById(R.id.title);
		titleText.setText(tabTitle);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setTextColor(Color.GRAY);
		// Keeps the title TextView in the holder so refreshTabColors can later recolour it.
		TabHolder pagerHolder = findTabHolder(tabNumber);
		if (null != pagerHolder) {
			pagerHolder.tag = titleText;
		}
		// The tab tag is the tab number as text, e.g. "2". onRestart passes the same form to the
		// tab change listener.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + tabNumber)
				.setIndicator(tabIndicator).setContent(contentId);
		tabHost.addTab(tabSpec);
	}

	private void initTabs() {
		// All three tabs use, as content, the same view id that initViews resolves to the
		// ViewPager. The TabHost supplies only the indicators, while the pager holds the pages.
		addTabWithIndicator(this.tabHost, 1,
				getString(2131493756),
				2130837570, 2131230882);
		addTabWithIndicator(this.tabHost, 2,
				getString(2131493757),
				2130837569, 2131230882);
		addTabWithIndicator(this.tabHost, 3,
				getString(2131493758),
				2130837568, 2131230882);

		// The listener is attached after the tabs are added, so adding them does not trigger it.
		this.tabHost.setOnTabChangedListener(this.tabChangeListener);
	}

	/**
	 * Maps a tab number to its position in tabHolders, or to -1 when absent. For example, tab 3
	 * gives 2.
	 */
	private int indexOfTab(int tabId) {
		for (int i = 0; i < this.tabHolders.size(); i++) {
			if (((TabHolder) this.tabHolders.get(i)).contentIdFileName == tabId)
				return i;
		}
		return -1;
	}

	/**
	 * Posts InitTabsTask 100 ms later on a new Handler for the calling thread. onCreate and
	 * onResume both call this, so a normal launch posts it twice.
	 */
	private void scheduleInit() {
		new Handler().postDelayed(new InitTabsTask(this), 100L);
	}

	private void initPages() {
		List pages = new ArrayList();
		TabHolder pagerHolder = null;
		View pageView = null;

		// Each holder gets its own page, and the page order follows tabHolders.
		for (int i = 0; i < this.tabHolders.size(); i++) {
			pagerHolder = (TabHolder) this.tabHolders.get(i);

			pageView = createTabPage();
			pages.add(pageView);

			pagerHolder.pageFiles = ((ListView) pageView
					.findViewById(1));
			pagerHolder.pageFiles.setDivider(getResources().getDrawable(
					2130838058));

			// Sets the divider to one pixel high.
			pagerHolder.pageFiles.setDividerHeight(1);
			// Only the first page's list, tab 1, reports scroll events to scrollListener.
			if (i == 0) {
				pagerHolder.pageFiles.setOnScrollListener(this.scrollListener);
			}
			pagerHolder.pageFiles
					.setOnItemClickListener(new TabItemClickListener(this));
			pagerHolder.pageFiles
					.setOnItemLongClickListener(new TabItemLongClickListener(
							this));
		}

		// The adapter receives the pages in holder order, so pager position i shows holder i's
		// list.
		TabPagerAdapter adapter = new TabPagerAdapter(pages);

		this.viewPager.setAdapter(adapter);
		this.viewPager.setVisibility(View.VISIBLE);
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
	}

	/**
	 * Requires initPages to have run, because the adapters are set on each holder's pageFiles.
	 * Each call replaces every adapter with a new one over the manager's current part for that
	 * tab.
	 */
	private void refreshTabs(int tab) {
		// Loads the manager for this account before any part is read below.
		this.attachmentManager.load(this.accountId, null, null);
		for (int i = 0; i < this.tabHolders.size(); i++) {
			TabHolder holder = (TabHolder) this.tabHolders.get(i);
			AttachmentPart part = this.attachmentManager
					.getPart(holder.contentIdFileName);
			holder.logger = new AttachmentListAdapter(
					holder.contentIdFileName, this, part);
			holder.logger.setActionListener(this);
			holder.pageFiles.setAdapter(holder.logger);
		}
		// An unknown tab number leaves the selected page and tab as they were, but loading still
		// starts below.
		int index = indexOfTab(tab);
		if (index >= 0) {
			this.viewPager.setCurrentItem(index);
			this.tabHost.setCurrentTab(index);
		}
		this.attachmentManager.startLoading();
	}

	/**
	 * Listens for the two broadcast actions below. onDestroy unregisters the receiver, so each
	 * registration is paired with one removal.
	 */
	private void registerChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("complete_to_fetch_a_mail");
		filter.addAction("reload_attachment_list");
		registerReceiver(this.changeReceiver, filter);
	}

	private void unregisterChangeReceiver() {
		unregisterReceiver(this.changeReceiver);
	}

	/**
	 * Posts ShowListTask 1 ms later, and only while tabState is 0; in any other state nothing is
	 * scheduled.
	 */
	private void scheduleScroll(boolean toTop) {
		if (this.tabState == 0)
			new Handler().postDelayed(new ShowListTask(this, toTop), 1L);
	}

	/**
	 * Shows the actions for the given tab number. Tab 1 gets share, tab 2 gets resend and share,
	 * and tab 3 gets retry and resend; these appear only in selection mode, which also hides
	 * bottomBar and selectBarRight and shows imageCancel. An unknown tab number skips the
	 * visibility step but still runs the enable and footer steps below.
	 */
	private void updateButtons(int currentTab) {
		resetTabState();

		switch (currentTab) {
		case 1:
			this.retryLayout.setVisibility(View.GONE);
			this.resendLayout.setVisibility(View.GONE);
			if (selectionMode) {
				this.bottomBar.setVisibility(View.GONE);
				this.selectBarRight.setVisibility(View.GONE);
				this.shareLayout.setVisibility(View.VISIBLE);
				imageCancel.setVisibility(View.VISIBLE);
			} else {
				this.bottomBar.setVisibility(View.VISIBLE);
				this.selectBarRight.setVisibility(View.VISIBLE);
				this.shareLayout.setVisibility(View.GONE);
				imageCancel.setVisibility(View.GONE);
			}
			break;
		case 2:
			this.retryLayout.setVisibility(View.GONE);
			if (selectionMode) {
				this.bottomBar.setVisibility(View.GONE);
				this.selectBarRight.setVisibility(View.GONE);
				this.resendLayout.setVisibility(View.VISIBLE);
				this.shareLayout.setVisibility(View.VISIBLE);
				imageCancel.setVisibility(View.VISIBLE);
			} else {
				this.bottomBar.setVisibility(View.VISIBLE);
				this.selectBarRight.setVisibility(View.VISIBLE);
				this.resendLayout.setVisibility(View.GONE);
				this.shareLayout.setVisibility(View.GONE);
				imageCancel.setVisibility(View.GONE);
			}
			break;
		case 3:
			this.shareLayout.setVisibility(View.GONE);
			if (selectionMode) {
				this.bottomBar.setVisibility(View.GONE);
				this.selectBarRight.setVisibility(View.GONE);
				this.retryLayout.setVisibility(View.VISIBLE);
				this.resendLayout.setVisibility(View.VISIBLE);
				imageCancel.setVisibility(View.VISIBLE);
			} else {
				this.bottomBar.setVisibility(View.VISIBLE);
				this.selectBarRight.setVisibility(View.VISIBLE);
				this.retryLayout.setVisibility(View.GONE);
				this.resendLayout.setVisibility(View.GONE);
				imageCancel.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		// bottomBar stays hidden while the storage popup is open, whatever the tab.
		if(popupWindow.isShowing()){
			this.bottomBar.setVisibility(View.GONE);
		}
		
		// 按钮状态取自当前页签，而不是参数给出的页签
		int pageState = attachmentManager.getSelectionState(this.currentTab);
		boolean downloaded = attachmentManager.hasItems(this.currentTab);
		// imageCancel has three looks. Selection state 1 enables it with one background. A tab
		// with no items disables it. Any other case enables it with a third background.
		if (selectionMode) {
			if (pageState == 1) {
				imageCancel.setEnabled(true);
				imageCancel.setBackgroundResource(2130838144);
			} else if (!downloaded) {
				imageCancel.setEnabled(false);
				imageCancel.setBackgroundResource(2130838139);
			} else {
				imageCancel.setEnabled(true);
				imageCancel.setBackgroundResource(2130838138);
			}

			// States 1 and 2 enable all three actions and state 0 disables them. Any other value
			// leaves them as they were.
			if (pageState == 1 || pageState == 2) {
				this.shareLayout.setEnabled(true);
				((ImageView) this.shareLayout
						.findViewById(2131230868))
						.setImageResource(2130838124);

				this.retryLayout.setEnabled(true);
				((ImageView) this.retryLayout
						.findViewById(2131230866))
						.setImageResource(2130838140);
				
				this.resendLayout.setEnabled(true);
				// Tab 2 shows its own resend icon and label. Every other tab uses the shared pair.
				if (this.currentTab == 2) {
					((ImageView) this.resendLayout
							.findViewById(2131230870))
							.setImageResource(2130838117);
					((TextView) this.resendLayout
							.findViewById(2131230871))
							.setText(2131493777);
				} else {
					((ImageView) this.resendLayout
							.findViewById(2131230870))
							.setImageResource(2130838132);
					((TextView) this.resendLayout
							.findViewById(2131230871))
							.setText(2131493775);
				}
			} else if (pageState == 0) {
				this.shareLayout.setEnabled(false);
				((ImageView) this.shareLayout
						.findViewById(2131230868))
						.setImageResource(2130838125);
				this.retryLayout.setEnabled(false);
				((ImageView) this.retryLayout
						.findViewById(2131230866))
						.setImageResource(2130838141);
				this.resendLayout.setEnabled(false);
				if (this.currentTab == 2) {
					((ImageView) this.resendLayout
							.findViewById(2131230870))
							.setImageResource(2130838118);
					((TextView) this.resendLayout
							.findViewById(2131230871))
							.setText(2131493777);
				} else {
					((ImageView) this.resendLayout
							.findViewById(2131230870))
							.setImageResource(2130838133);
					((TextView) this.resendLayout
							.findViewById(2131230871))
							.setText(2131493775);
				}
			}
		} else {
			// Outside selection mode, selectBarRight is enabled only when the current tab has
			// items.
			if (downloaded) {
				this.selectBarRight.setEnabled(true);
				((ImageView) this.selectBarRight
						.findViewById(2131230864))
						.setImageResource(2130838116);
			} else {
				this.selectBarRight.setEnabled(false);
				((ImageView) this.selectBarRight
						.findViewById(2131230864))
						.setImageResource(2130838126);
			}
		}

		// The footer is shown exactly when the current tab has no items.
		if (downloaded) {
			this.footerLayout.setVisibility(View.GONE);
		} else {
			this.footerLayout.setVisibility(View.VISIBLE);
		}

		// ResetTabTask runs 20 ms later on uiHandler, after this pass has finished.
		this.uiHandler.postDelayed(new ResetTabTask(this), 20L);
	}

	private void resetTabState() {
	}

	private void resetPageState() {
	}

	/**
	 * Tab 1 reloads the manager. Any other tab number refreshes it.
	 */
	private void switchTabAction(int tabId) {
		if (tabId == 1)
			this.attachmentManager.reload();
		else
			this.attachmentManager.refresh();
	}

	/**
	 * Each of the three cancel actions performs the same reload, whichever one was pending.
	 */
	private void cancelPendingAllAction() {
		this.attachmentManager.reload();
	}

	private void cancelPendingDownloadAction() {
		this.attachmentManager.reload();
	}

	private void cancelPendingSyncAction() {
		this.attachmentManager.reload();
	}

	/**
	 * Stops, then releases, then clears the controller. onStop and onDestroy both call this, and
	 * the null check makes the second call do nothing.
	 */
	private void cleanupPageController() {
		if (this.pageController != null) {
			this.pageController.stop();
			this.pageController.release();
			this.pageController = null;
		}
	}

	/**
	 * Colours the current tab's title with a resource colour and the rest gray. It needs every
	 * holder.tag, which addTabWithIndicator sets.
	 */
	private void refreshTabColors() {

		for (int i = 0; i < this.tabHolders.size(); i++) {
			TabHolder holder = (TabHolder) this.tabHolders.get(i);
			int color = Color.GRAY;

			if (holder.contentIdFileName == this.currentTab)
				color = getResources().getColor(2131296265);

			holder.tag.setTextColor(color);
		}
	}
	

	@Override
	public void refreshTabAdapters() {

		// Notifies each adapter and sets it on its list again.
		for (Iterator iterator = this.tabHolders.iterator(); iterator.hasNext();) {
			TabHolder holder = (TabHolder) iterator.next();
			holder.logger.notifyDataSetChanged();
			holder.pageFiles.setAdapter(holder.logger);
		}
		// Selection mode survives only when the current tab has items; an empty tab forces it off.
		if (this.attachmentManager.hasItems(this.currentTab)) {
			applyEditMode(selectionMode);
		} else {
			applyEditMode(false);
		}
	}

	/**
	 * Starts a silent transfer for each selected item that has no task in AttachmentStore, and
	 * skips items that already have one.
	 */
	public void refreshAttachments() {
		Iterator iterator = attachmentManager.getSelectedItems(currentTab).iterator();

		while (true) {
			// The loop leaves only through this branch, so the selection is cleared after the last
			// item has been handled.
			if (!iterator.hasNext()) {
				this.attachmentManager.setAllSelected(this.currentTab, false);
				updateButtons(currentTab);
				break;
			}

			Attachment attachment = (Attachment) iterator.next();
			if (AttachmentStore.getInstance(this).getTask(
					attachment.id) == null) {
				new AttachmentTransfer(this, attachment, monitor).executeSilently();
			}
		}
	}

	public void openPreview(long partId) {
		// Opens the preview screen for the given part, passed as the "part_id" extra.
		Intent intent = new Intent(this, PeAttachmentPrelookActivity.class);
		intent.putExtra("part_id", partId);
		startActivity(intent);
	}

	/**
	 * Confirms deleting a single attachment. The positive button hands that attachment to
	 * ConfirmDeleteClickListener.
	 */
	private void showCancelDialog(Attachment attachment) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(2131492950));
		builder.setMessage(getString(2131493780));
		builder.setIcon(2130837822);
		builder.setNegativeButton(2131493290, new CancelDeleteClickListener(this));
		builder.setPositiveButton(2131493286, new ConfirmDeleteClickListener(this,
				attachment));
		builder.create().show();
	}

	private void showDeleteDialog(ArrayList atts, int currentTab) {
		DialogBuilder builder = new DialogBuilder(this);
		// The wording depends on the currentTab field, which this parameter hides. Tab 2 asks to
		// cancel downloads and other tabs ask to delete. The parameter is what DeleteClickListener
		// receives.
		if (this.currentTab == 2) {
			builder.setTitle("取消下载");
			builder.setMessage("确认取消下载所选内容？");
		} else {
			builder.setTitle("删除");
			builder.setMessage("确认删除所选内容？");
		}

		builder.setIcon(2130837822);
		builder.setNegativeButton(2131493290, new CancelClickListener2(this));
		builder.setPositiveButton(2131493286, new DeleteClickListener(this, currentTab,
				atts));
		builder.create().show();
	}

	private void postOriginalMessage(Attachment attachment) {
		Message msg = this.handler.obtainMessage();
		msg.what = 258;
		msg.obj = attachment;
		// TextUtils.equals handles null, so a null convertType gives arg1 1, the same as any value
		// other than "original".
		if (TextUtils.equals(attachment.convertType, "original"))
			msg.arg1 = 0;
		else
			msg.arg1 = 1;
		this.handler.sendMessage(msg);
	}

	private void postDeleteMessage(Attachment attachment) {
		Message msg = this.handler.obtainMessage();
		msg.what = 257;
		msg.obj = attachment;
		this.handler.sendMessage(msg);
	}

	private void postOpenMessage(Attachment attachment) {
		Message msg = this.handler.obtainMessage();
		msg.what = 256;
		msg.obj = attachment;
		this.handler.sendMessage(msg);
	}

	/**
	 * Updates the item in tabNum, but counts the selection of currentTab. A count of 3 shows a
	 * message with 3; a count of 0 restores the default text.
	 */
	@Override
	public void onAttachmentSelected(int tabNum, long attID, boolean selected) {
		attachmentManager.setSelected(tabNum, attID, selected);
		ArrayList list = attachmentManager.getSelectedItems(currentTab);
		if (list.size() > 0) {
			this.selectedCountText.setText("选中了" + list.size() + "个");
		} else {
			this.selectedCountText.setText(2131492954);
		}

		LOG.info("dev", "attList.size()=====" + list.size());
		updateButtons(tabNum);
	}

	/**
	 * Stores the flag before updateButtons reads it, disables the search field while selecting,
	 * and resets the count text.
	 */
	private void applyEditMode(boolean mode) {
		selectionMode = mode;
		searchEditText.setEnabled(selectionMode == false);
		updateButtons(currentTab);
		notifyTabChanged(currentTab);
		selectedCountText.setText(2131492954);
	}

	@Override
	public void notifyTabChanged(int tab) {
		// An unknown tab number is ignored.
		TabHolder holder = findTabHolder(tab);
		if (holder != null) {
			holder.logger.notifyDataSetChanged();
		}
	}

	/**
	 * Always adds to tab 2's adapter, whichever tab is shown.
	 */
	private void notifyTabAdapter(Attachment attachment) {
		TabHolder holder = findTabHolder(2);
		if (holder != null) {
			holder.logger.addAttachment(attachment);
		}
	}

	@Override
	public void onIdleTab(int tab) {
	}

	@Override
	public void dismissLoadingDialog(int tabNum) {
		// Only tab 1 has a loading dialog. Activity.dismissDialog throws IllegalArgumentException
		// unless showDialog(10) ran on this activity earlier.
		if (tabNum == 1) {
			dismissDialog(10);
		}
	}

	@Override
	public void showLoadingDialog(int tabNum) {
		if (tabNum == 1)
			showDialog(10);
	}

	/**
	 * STATE_DONE starts only with a network, STATE_NONE and STATE_DOWNLOADING only when download is
	 * allowed for this account, and any other state starts at once.
	 */
	@Override
	public void onAttachmentAction(int actionCategory, Attachment attachment) {
		// When a check below fails, the action is dropped with no message.
		if (attachment.state == Attachment.STATE_DONE) {
			if (PermissionChecker.isNetworkAvailable(this)) {
				new AttachmentTransfer(this, attachment, monitor).execute();
			}

		} else if ((attachment.state == Attachment.STATE_NONE)
				|| (attachment.state == Attachment.STATE_DOWNLOADING)) {
			if (PermissionChecker.isDownloadAllowed(this, accountId)) {
				new AttachmentTransfer(this, attachment, monitor).execute();
			}

		} else {

			new AttachmentTransfer(this, attachment, monitor).execute();
		}
	}

	@Override
	public void onAttachmentDelete(int actionCategory, Attachment attachment) {
		// Every delete request from an adapter goes through a confirmation first.
		showCancelDialog(attachment);
	}

	@Override
	public void onNoopCallback() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 10 is the wait dialog and id 5 is an alert with one positive button.
		switch (id) {
		case 10:
			dialog = new DialogBuilder(this).setProgressMessage("请稍候...").create();
			dialog.show();
			break;
		case 5:
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitleRes(2131493305);
			builder.setIcon(2130837822);
			builder.setMessageRes(2131493417);
			builder.setPositiveButton(2131493286, null);
			dialog = builder.create();
			break;
		default:
			break;
		}
		// Dialogs built here cannot be dismissed by touching outside them. Any other id goes to
		// the superclass.
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The static accessors below expose private state and methods to the helper listeners and
	 * tasks built with this activity. Each setter returns the value it stores.
	 */
	public static AttachmentHelper getHelper(
			PeAttachmentManagerActivity activity) {
		return activity.helper;
	}

	public static AttachmentTask getPageController(
			PeAttachmentManagerActivity activity) {
		return activity.pageController;
	}

	public static AttachmentTask setPageController(
			PeAttachmentManagerActivity activity, AttachmentTask controller) {
		activity.pageController = controller;
		return controller;
	}

	public static LinearLayout getSelectBarRight(
			PeAttachmentManagerActivity activity) {
		return activity.selectBarRight;
	}

	public static LinearLayout getBottomBar(PeAttachmentManagerActivity activity) {
		return activity.bottomBar;
	}

	public static PopupWindow getPopupWindow(
			PeAttachmentManagerActivity activity) {

		return activity.popupWindow;
	}

	public static LinearLayout getSelectBarLeft(
			PeAttachmentManagerActivity activity) {
		return activity.selectBarLeft;
	}

	public static TextView getSelectedCountText(
			PeAttachmentManagerActivity activity) {
		return activity.selectedCountText;
	}

	public static ViewPager getViewPager(PeAttachmentManagerActivity activity) {
		return activity.viewPager;
	}

	public static Handler getUiHandler(PeAttachmentManagerActivity activity) {
		return activity.uiHandler;
	}

	public static LinearLayout getPopupLayout(
			PeAttachmentManagerActivity activity) {
		return activity.popupLayout;
	}

	public static EditText getSearchEditText(
			PeAttachmentManagerActivity activity) {
		return activity.searchEditText;
	}

	public static ImageView getSelectedImage(
			PeAttachmentManagerActivity activity) {
		return activity.closeImage;
	}

	public static LinearLayout getEmptyLayout(
			PeAttachmentManagerActivity activity) {
		return activity.emptyLayout;
	}

	public static RelativeLayout getTopLayout(
			PeAttachmentManagerActivity activity) {
		return activity.searchBarRoot;
	}

	public static ImageView getShareImage(PeAttachmentManagerActivity activity) {
		return activity.topImage;
	}

	public static ListView getSearchResultList(
			PeAttachmentManagerActivity activity) {
		return activity.searchResultList;
	}

	public static AbsListView.OnScrollListener getScrollListener(
			PeAttachmentManagerActivity activity) {

		return activity.scrollListener;
	}

	public static List getTabHolders(PeAttachmentManagerActivity activity) {
		return activity.tabHolders;
	}

	public static boolean isPending(PeAttachmentManagerActivity activity) {
		return activity.pendingFlag;
	}

	public static long getAccountId(PeAttachmentManagerActivity activity) {
		return activity.accountId;
	}

	public static int getCurrentTab(PeAttachmentManagerActivity activity) {
		return activity.currentTab;
	}

	/**
	 * Stores a tab number, not a list index.
	 */
	public static int setCurrentTabOf(PeAttachmentManagerActivity activity,
			int tab) {
		activity.currentTab = tab;
		return tab;
	}

	public static int getPendingIndex(PeAttachmentManagerActivity activity) {
		return activity.pendingIndex;
	}

	public static int setPendingIndex(PeAttachmentManagerActivity activity,
			int index) {
		activity.pendingIndex = index;
		return index;
	}

	public static int setTabState(PeAttachmentManagerActivity activity,
			int state) {
		activity.tabState = state;
		return state;
	}

	public static int setLastTabIndex(PeAttachmentManagerActivity activity,
			int index) {
		activity.lastTabIndex = index;
		return index;
	}

	public static String getSearchText(PeAttachmentManagerActivity activity) {
		return activity.searchText;
	}

	public static String setSearchText(PeAttachmentManagerActivity activity,
			String text) {
		activity.searchText = text;
		return text;
	}

	public static AttachmentTabHost getTabHostOf(
			PeAttachmentManagerActivity activity) {
		return activity.tabHost;
	}

	public static void refreshTabColorsFor(
			PeAttachmentManagerActivity activity) {
		activity.refreshTabColors();
	}

	public static void scrollToCurrentTabFor(
			PeAttachmentManagerActivity activity) {
		activity.scrollToCurrentTab();
	}

	public static void hideKeyboardFor(PeAttachmentManagerActivity activity) {
		activity.hideKeyboard();
	}

	public static void cancelPendingAllFor(PeAttachmentManagerActivity activity) {
		activity.cancelPendingAllAction();
	}

	public static void cancelPendingDownloadFor(
			PeAttachmentManagerActivity activity) {
		activity.cancelPendingDownloadAction();
	}

	public static void cancelPendingSyncFor(PeAttachmentManagerActivity activity) {
		activity.cancelPendingSyncAction();
	}

	public static void switchTabActionFor(PeAttachmentManagerActivity activity,
			int tabId) {
		activity.switchTabAction(tabId);
	}

	private void scrollToCurrentTab() {
		for (int i = 0; i < this.tabHolders.size(); i++) {
			TabHolder holder = (TabHolder) this.tabHolders.get(i);
			if ((holder != null)
					&& (holder.contentIdFileName == this.currentTab)
					&& (holder.pageFiles != null)) {
				this.pendingFlag = true;
				scheduleScroll(true);
				this.currentListView = holder.pageFiles;
				this.currentListView.setSelection(0);
				if (Build.VERSION.SDK_INT >= 8) {
					this.currentListView.smoothScrollToPosition(0);
				}
				if (lastTabIndex == 0) {
					new Handler().postDelayed(new ScrollToTopTask2(this), 1L);
				}
				return;
			}
		}
	}

	/**
	 * Chooses KB below 1 MiB, MB below 1 GiB, and GB above that, with at most one decimal digit
	 * and a trailing zero dropped. For example, 1536 gives "1.5KB", 1572864 gives "1.5MB", 1000
	 * gives "1KB", and 0 gives "0KB".
	 */
	private String formatSize(long sizeBytes) {
		float size = sizeBytes;
		float formattedSize = 0;
		String unit = "";
		if (size < 1024 * 1024f) {
			formattedSize = size / 1024.0f;
			unit = "KB";
		} else if (size >= 1024 * 1024f
				&& (size < 1024 * 1024 * 1024f)) {
			formattedSize = size / (1024 * 1024f);
			unit = "MB";
		} else {
			formattedSize = size / (1024 * 1024 * 1024f);
			unit = "GB";
		}

		DecimalFormat decimalFormat = new DecimalFormat("0.#");
		decimalFormat.setGroupingSize(3);
		return decimalFormat.format(formattedSize) + unit;
	}

	/**
	 * Returns true only when a chart was built and added. Unavailable storage, or any exception,
	 * leaves the container unchanged and returns false.
	 */
	private boolean loadStorageInfo() {
		View chartView = null;
		DefaultRenderer renderer;
		if (StorageHelper.getInstance().isAvailable()) {
			try {
				String path = StorageHelper.getInstance().getRootPath();
				StatFs stat = new StatFs(path);

				// The block values are held as long, so their products use long arithmetic and do
				// not overflow int.
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();

				// For example, 4096-byte blocks with 1000 in total and 250 available give "3.9MB"
				// in total and "1000KB" available.
				String totalSize = formatSize(totalBlocks * blockSize);
				String availableSize = formatSize(blockSize
						* availableBlocks);

				storageInfoText.setText(String.format(
						getString(2131493769),
						availableSize, totalSize));

				RangeCategorySeries series = new RangeCategorySeries(
						getString(2131493767));
				// The pie's two slices are available blocks and used blocks, e.g. 250 and 750,
				// each drawn in its own colour by the renderers added below.
				series.add(availableBlocks);
				series.add((totalBlocks - availableBlocks));

				renderer = new DefaultRenderer();
				renderer.setAntialiasing(true);
				renderer.setZoomEnabled(false);
				renderer.setLabelsTextSize(0);
				renderer.setLegendTextSize(0);
				renderer.setLegendHeight(0);
				renderer.setMargins(new int[] { 0, 0, 0, 0 });
				renderer.setPanEnabled(false);
				renderer.setShowLegend(false);
				renderer.setShowLabels(false);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(getResources().getColor(2131296269));
				SimpleSeriesRenderer r1 = new SimpleSeriesRenderer();
				r1.setColor(getResources().getColor(2131296270));
				renderer.addSeriesRenderer(r);
				renderer.addSeriesRenderer(r1);

				GraphicalView chart = ChartFactory.getPieChartView(this,
						series, renderer);
				chartView = chart;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean isExist = false;
		if (null != chartView) {
			chartContainer.addView(chartView);
			isExist = true;
		}

		return isExist;
	}

	/**
	 * Handles the first matching state, in order: search mode, open popup, selection mode, an
	 * "att_tab" launch, then plain finish. It returns true when the event was used. onKeyDown
	 * passes this result on without calling the superclass.
	 */
	private boolean handleBackPressed() {

		if (searchMode) {
			hideKeyboard();
			return true;
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();

			// Undoes the popup's bar changes. selectBarRight is enabled only when the current tab
			// has items.
			bottomBar.setVisibility(View.VISIBLE);
			selectBarLeft.setVisibility(View.GONE);
			tabHost.setTouchable(true);
			if (attachmentManager.hasItems(currentTab)) {
				selectBarRight.setEnabled(true);
			} else {
				selectBarRight.setEnabled(false);
			}
			searchEditText.setEnabled(true);

			searchEditText.clearFocus();
			return true;
		} else if (selectionMode) {
			resetTabState();
			this.attachmentManager.setAllSelected(this.currentTab, false);
			applyEditMode(false);
			// Leaving selection mode clears the selection first, so the RefreshTask posted 20 ms
			// later sees none.
			this.uiHandler.postDelayed(new RefreshTask(this), 20L);
		} else if (getIntent().getIntExtra("att_tab", -1) >= 0) {
			Intent i = getIntent();
			i.setClass(this, PeReaderActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			finish();
		}

		return false;
	}

	private void hideKeyboard() {

		try {
			// Clearing the text also fires searchWatcher. Any exception inside ends the method
			// with no further steps.
			if (searchText != null && searchText.length() >= 0) {
				searchEditText.setText("");
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			searchEditText.clearFocus();
			setSearchUi(false);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(2130903068);

		accountId = getIntent().getLongExtra("account_id", -1L);
		// A missing "account_id" extra reads as -1, and then the default account is used.
		if (accountId < 0) {
			accountId = AccountUtils
					.getDefaultAccountId(getContentResolver());

		}
		// The order matters: views first, then holders, then the tab indicators that fill
		// holder.tag, then pages, and refreshTabColors only after the tags exist.
		initViews();
		initAttachmentManager();
		initTabs();

		initPages();
		scheduleInit();
		refreshTabColors();

		registerChangeReceiver();
		AttachmentInitializer.init();
	}

	public static void applyEditModeFor(
			PeAttachmentManagerActivity activity, boolean mode) {
		activity.applyEditMode(mode);
	}

	public static boolean handleBackFor(PeAttachmentManagerActivity activity) {
		return activity.handleBackPressed();
	}

	public static void noopRefreshFor(PeAttachmentManagerActivity activity) {
		activity.resetPageState();
	}

	public static void noopRefreshAction(PeAttachmentManagerActivity activity) {
		activity.resetTabState();
	}

	public static void refreshTabsFor(PeAttachmentManagerActivity activity,
			int index) {
		activity.refreshTabs(index);
	}

	public static void updateUiFor(PeAttachmentManagerActivity activity,
			int currentTab) {
		activity.updateButtons(currentTab);
	}

	public static void scheduleScrollFor(PeAttachmentManagerActivity activity,
			boolean toTop) {
		activity.scheduleScroll(toTop);
	}

	/**
	 * Posts the what-257 message built by postDeleteMessage.
	 */
	public static void postDownloadMessage(PeAttachmentManagerActivity activity,
			Attachment attachment) {
		activity.postDeleteMessage(attachment);
	}

	/**
	 * Posts the what-258 message built by postOriginalMessage; no dialog is shown here.
	 */
	public static void showDeleteDialogFor(
			PeAttachmentManagerActivity activity, Attachment attachment) {
		activity.postOriginalMessage(attachment);
	}

	public static void notifyTabAdapterFor(
			PeAttachmentManagerActivity activity, Attachment attachment) {
		activity.notifyTabAdapter(attachment);
	}

	public static boolean loadStorageInfoFor(
			PeAttachmentManagerActivity activity) {
		return activity.loadStorageInfo();
	}

	public static void openAttachmentOf(PeAttachmentManagerActivity activity,
			Attachment attachment) {
		activity.postOpenMessage(attachment);
	}

	public static boolean setPendingFlag(PeAttachmentManagerActivity activity,
			boolean flag) {
		activity.pendingFlag = flag;
		return flag;
	}

	public static void setSearchModeFor(PeAttachmentManagerActivity activity,
			boolean flag) {
		activity.setSearchUi(flag);
	}

	/**
	 * Turns the search overlay on or off. Any exception is swallowed and leaves the views partly
	 * changed.
	 */
	private void setSearchUi(boolean searchMode1) {
		try {
			this.searchMode = searchMode1;
			if (this.searchMode) {
				// Builds a new overlay when none exists or when the current one's top is below 5
				// px.
				if (popupLayout == null || popupLayout != null
						&& popupLayout.getTop() < 5) {
					// Returns early, with searchMode already stored, when the search bar is not
					// yet laid out (less than 5 px high).
					if (searchBarRoot.getHeight() < 5) {
						return;
					}
					if (popupLayout != null) {
						popupLayout.setVisibility(View.GONE);
						popupLayout = null;
					}

					popupLayout = (LinearLayout) LayoutInflater.from(this)
							.inflate(2130903131, null);
					FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					// Places the overlay just below the search bar. For example, a 48 px bar gives
					// a 51 px top margin.
					para.topMargin = searchBarRoot.getHeight() + 3;
					para.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					addContentView(popupLayout, para);
					popupLayout.setOnClickListener(clickListener);
				}
				// Sends clickListener the same event as a tap on the overlay view before that view
				// is hidden.
				clickListener.onClick(overlayView);
				overlayView.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
				topImage.setVisibility(View.VISIBLE);
				popupLayout.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
			} else {
				// Leaving search restores the header and tabs and hides the overlay, hint, empty
				// view and search results.
				topImage.setVisibility(View.INVISIBLE);
				overlayView.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.VISIBLE);
				if (popupLayout != null) {
					popupLayout.setVisibility(View.GONE);
				}
				hintText.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				tabHost.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	public static void confirmDeleteOrCancelFor(
			PeAttachmentManagerActivity activity, int currentTab, ArrayList atts) {
		activity.confirmDeleteOrCancel(currentTab, atts);
	}

	private void confirmDeleteOrCancel(int currentTab, ArrayList atts) {
		// When any selected part still has a running task, only a toast is shown and no dialog
		// opens.
		if (hasRunningDownload(atts)) {
			Toast.makeText(this, "请先停止下载，再进行取消！", Toast.LENGTH_SHORT)
					.show();
		} else {
			showDeleteDialog(atts, currentTab);
		}
	}

	private boolean hasRunningDownload(ArrayList atts) {
		// Each element must be a Long part id, or the cast throws ClassCastException. An empty
		// list gives false.
		for (Long partId : (ArrayList<Long>) atts) {
			if (AttachmentStore.getInstance(this).getTask(partId.longValue()) != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Replays a tab change for the current tab, using the same string tag that
		// addTabWithIndicator gave it.
		this.tabChangeListener.onTabChanged("" + this.currentTab);
		if (AppConfig.reloadPending) {
			scheduleInit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Leaves search mode, then schedules InitTabsTask again.
		hideKeyboard();
		scheduleInit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cleanupPageController();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterChangeReceiver();

		// Detaching the callback stops the manager from calling into this destroyed activity.
		this.attachmentManager.setCallback(null);
		if (monitor != null) {
			// 在Activity销毁时，移除下载变化监听
			Iterator iterator = AttachmentStore.getInstance(this).getAll()
					.iterator();

			while (iterator.hasNext()) {
				Attachment attachment = (Attachment) iterator.next();
				DownloadManager.getInstance(this).removeListener(
						attachment.taskId, monitor);
			}
		}
		// The controller may already be null after onStop; the method checks for that.
		cleanupPageController();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key other than back goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void appendSearchText(String selectedText, boolean flag) {
		// Appending fires searchWatcher, just as typing does. A null text is ignored.
		if (selectedText != null) {
			searchEditText.append(selectedText);
		}
	}

	@Override
	public void refreshAllTabs() {
		Iterator iterator = tabHolders.iterator();
		while (iterator.hasNext()) {
			TabHolder holder = (TabHolder) iterator.next();
			holder.logger.notifyDataSetChanged();

		}
		// 重新注册下载变化监听
		Iterator iterator2 = AttachmentStore.getInstance(
				PeAttachmentManagerActivity.this).getAll().iterator();
		while (iterator2.hasNext()) {
			Attachment attachment = (Attachment) iterator2.next();

			DownloadManager.getInstance(PeAttachmentManagerActivity.this).addListener(
					attachment.taskId, monitor);
		}
		updateButtons(currentTab);
	}

}
