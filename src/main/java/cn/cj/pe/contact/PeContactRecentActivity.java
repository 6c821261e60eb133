/*
 * Runs the recent-contacts tab inside PeContactActivity and shows the rows in a plain ListView
 * through RecentContactAdapter. onCreate builds the lists and views, then calls updateFilter with
 * the parent's keyword, and that call starts a query thread picked by the sort mode. Helper
 * threads, handlers and the scroll listener get the activity and work on its private state through
 * the static accessors. reload passes the collected lists to the parent under type 101.
 */
package cn.cj.pe.contact;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.RecentScrollTask;
import unnamed.RecentFilterThread;
import unnamed.RecentQueryThread;
import unnamed.RecentScrollListener;
import unnamed.RecentObserver;
import unnamed.RecentUiHandler;
import unnamed.Logger;
import unnamed.RecentContactAdapter;
import unnamed.RecentQueryHandler;
import unnamed.ContactListCallback;

public class PeContactRecentActivity extends BaseActivity implements
		ContactListCallback {

	private static final Logger logger = Logger
			.getLogger("PeContactRecentActivity");
	private static final String logTag = Logger.defaultTag == null ? "PeContactRecentActivity"
			: Logger.defaultTag;

	/**
	 * A pool of five threads is created in onCreate and shut down in onDestroy.
	 */
	private ExecutorService executor;

	private List contactList;

	private List groupItems;
	/**
	 * reload passes this list first, and getRecentList exposes it to helpers.
	 */
	private ArrayList recentList;
	private List extraList;

	private ListView listView;

	private RecentContactAdapter adapter;
	private RecentQueryHandler queryHandler;
	private LinearLayout emptyView;
	private String filterText;
	private int selectedIndex = -1;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean scrolledToTop = false;
	public boolean isActive = false;
	private boolean parentReady = false;
	private Handler handler = null;
	/**
	 * Receives messages from helper classes on the thread that created the activity.
	 */
	private Handler uiHandler = new RecentUiHandler(this);
	private ContentObserver contactObserver = new RecentObserver(this,
			new Handler());
	/**
	 * Set to 1 in onCreate. Mode 3 makes startQuery use RecentFilterThread.
	 */
	private int sortMode;

	/**
	 * Passes contactList and groupItems in the opposite slots from the mail tab and passes null
	 * for the mail list. The parent then refreshes for type 101.
	 */
	@Override
	public void reload() {
		((PeContactActivity) getParent()).setSelectionLists(recentList,
				extraList, contactList, groupItems, null,
				101);
		((PeContactActivity) getParent())
				.refreshIfActionType(101);
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public synchronized void updateFilter(String text, int mode) {

		// Runs only when the text changes. While filterText is still null, any non-null text
		// counts as changed.
		if (!text.equals(this.filterText)) {
			this.filterText = text;
			this.sortMode = mode;
			// Clears the adapter's cursor before the new query thread starts.
			adapter.changeCursor(null);
			startQuery(true, text);
		}

	}

	/**
	 * @param isFilter
	 * @param text
	 */
	public synchronized void startQuery(boolean isFilter, String text) {
		// Cancels any pending operation with token 0 before another query begins.
		queryHandler.cancelOperation(0);
		// Mode 3 runs RecentFilterThread and every other mode runs RecentQueryThread, each on a
		// new thread.
		if (sortMode == 3) {
			Thread queryThread = new RecentFilterThread(this, text, isFilter);
			queryThread.start();
		} else {
			Thread queryThread = new RecentQueryThread(this, text, isFilter);
			queryThread.start();
		}
	}

	/**
	 * Does nothing when the adapter has no cursor.
	 */
	public void unregisterObserver() {
		if (adapter.getCursor() != null) {
			adapter.getCursor().unregisterContentObserver(contactObserver);
		}
	}

	/**
	 * Jumps to row 0 and also smooth-scrolls on API 8 and later. When the list is idle, a
	 * RecentScrollTask is posted 1 ms later.
	 */
	@Override
	public void scrollToTop() {
		scrolledToTop = true;
		listView.setSelection(0);
		if (Build.VERSION.SDK_INT >= 8) {
			listView.smoothScrollToPosition(0);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			new Handler().postDelayed(new RecentScrollTask(this), 1);
		}
	}

	@Override
	public void refreshList() {
		// Reads the parent's select mode again before the adapter redraws.
		parentReady = ((PeContactActivity) getParent()).isSelectMode();
		adapter.notifyDataSetChanged();
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pecontact_recent);
		// Registers this instance with the parent class as its recent tab.
		PeContactActivity.setRecentActivity((Activity) this);
		executor = Executors.newFixedThreadPool(5);
		groupItems = new ArrayList();
		contactList = new ArrayList();
		recentList = new ArrayList();
		extraList = new ArrayList();
		// The default mode queries through RecentQueryThread until updateFilter sets another mode.
		sortMode = 1;
		emptyView = (LinearLayout) findViewById(R.id.empty_contact_layout);
		listView = (ListView) findViewById(R.id.cacheListView);
		listView.setOnScrollListener(new RecentScrollListener(this));
		// disable the over-scroll effect via reflection
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				Field field = View.class
						.getDeclaredField("OVER_SCROLL_NEVER");
				// The constant is static, so the field is read with a null receiver, and any
				// failure is only printed.
				int overScrollNever = field.getInt(null);
				Method method = AbsListView.class.getDeclaredMethod(
						"setOverScrollMode", int.class);
				method.invoke(listView, overScrollNever);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The adapter starts without a cursor, and the first query fills it.
		adapter = new RecentContactAdapter(this, this, null);
		listView.setAdapter(adapter);
		queryHandler = new RecentQueryHandler(this, getContentResolver());
		// filterText is null at this point, so a non-null keyword starts the first query.
		updateFilter(((PeContactActivity) getParent()).getKeyword(),
				((PeContactActivity) getParent()).currentMode());
	}

	/**
	 * Closes the adapter's cursor, if there is one, and then stops the executor.
	 */
	@Override
	protected void onDestroy() {
		if (adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
		executor.shutdown();
		super.onDestroy();
	}

	/**
	 * These static setters return the value they store. Together with the getters they give
	 * helpers access to the private fields.
	 */
	public static int setScrollState(PeContactRecentActivity activity,
			int scrollState) {
		activity.scrollState = scrollState;
		return scrollState;
	}

	public static Handler setHandler(PeContactRecentActivity activity,
			Handler handler) {
		activity.handler = handler;
		return handler;
	}

	/**
	 * This returns groupItems, while getGroupItems returns contactList. Keep this pairing in step
	 * with the order used in reload.
	 */
	public static List getContactList(PeContactRecentActivity activity) {
		return activity.groupItems;
	}

	/**
	 * The list is visible in both branches, and only the empty view changes with the filter flag.
	 */
	private void updateViewVisibility(boolean isFilter) {
		if (isFilter) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	public static boolean setParentReady(PeContactRecentActivity activity,
			boolean parentReady) {
		activity.parentReady = parentReady;
		return parentReady;
	}

	public static int setSelectedIndex(PeContactRecentActivity activity,
			int selectedIndex) {
		activity.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	/**
	 * Returns contactList, which matches the slot reload uses for it.
	 */
	public static List getGroupItems(PeContactRecentActivity activity) {
		return activity.contactList;
	}

	public static void refreshVisibility(PeContactRecentActivity activity,
			boolean isFilter) {
		activity.updateViewVisibility(isFilter);
	}

	public static RecentContactAdapter getAdapter(
			PeContactRecentActivity activity) {
		return activity.adapter;
	}

	public static boolean setScrolledToTop(PeContactRecentActivity activity,
			boolean scrolledToTop) {
		activity.scrolledToTop = scrolledToTop;
		return scrolledToTop;
	}

	public static ContentObserver getContactObserver(
			PeContactRecentActivity activity) {
		return activity.contactObserver;
	}

	public static Handler getHandler(PeContactRecentActivity activity) {
		return activity.handler;
	}

	public static ArrayList getRecentList(PeContactRecentActivity activity) {
		return activity.recentList;
	}

	public static List getExtraList(PeContactRecentActivity activity) {
		return activity.extraList;
	}

	public static Handler getUiHandler(PeContactRecentActivity activity) {
		return activity.uiHandler;
	}

	public static RecentQueryHandler getQueryHandler(
			PeContactRecentActivity activity) {
		return activity.queryHandler;
	}

	public static String getFilterText(PeContactRecentActivity activity) {
		return activity.filterText;
	}

	public static boolean isScrolledToTop(PeContactRecentActivity activity) {
		return activity.scrolledToTop;
	}

	public static ListView getListView(PeContactRecentActivity activity) {
		return activity.listView;
	}

	public static int getSelectedIndex(PeContactRecentActivity activity) {
		return activity.selectedIndex;
	}

	public static boolean isParentReady(PeContactRecentActivity activity) {
		return activity.parentReady;
	}

}
