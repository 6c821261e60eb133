/*
 * Runs the mail-contacts tab inside a parent PeContactActivity and shows the contacts in an
 * expandable list backed by MailContactAdapter. onCreate builds the lists and views, then calls
 * updateFilter with the parent's keyword, and that call starts a background load thread picked by
 * the sort mode. buildMergedCursor turns a raw contact cursor into a MatrixCursor of group rows
 * with letter section headers, and fills positionMap and the caller's id lists along the way.
 * Helper classes such as the handlers, threads and listeners get the activity as an argument and
 * read or change its private state through the static accessors at the end. reload passes the
 * collected lists to the parent under type 102.
 */
package cn.cj.pe.contact;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;
import cn.cj.pe.contact.widget.LetterListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ContactGroupCollapseListener;
import unnamed.ScrollToTopTask;
import unnamed.ContactScrollListener;
import unnamed.ContactGroupExpandListener;
import unnamed.ResultHandler;
import unnamed.MailContactObserver;
import unnamed.UiHandler;
import unnamed.RowKey;
import unnamed.Logger;
import unnamed.ContactListCallback;
import unnamed.ContactQueryHandler2;
import unnamed.FavoriteUtil;
import unnamed.MailContactAdapter;
import unnamed.LetterChangedListener;
import unnamed.MailLoadThread;
import unnamed.MailFilterThread;

public class PeContactMailActivity extends BaseActivity implements
		ContactListCallback {

	private static final Logger logger = Logger
			.getLogger("PeContactMailActivity");

	/**
	 * Falls back to the class name when Logger.defaultTag is null.
	 */
	private static final String logTag = Logger.defaultTag == null ? "PeContactMailActivity"
			: Logger.defaultTag;
	/**
	 * A fixed pool of five threads is created in onCreate and shut down in onDestroy, and helpers
	 * reach it through getExecutor.
	 */
	private ExecutorService executor;

	/**
	 * Holds the distinct group ids that buildMergedCursor has met, in the order they first appear.
	 */
	private List contactList;

	private List groupItems;
	
	private List mailList;
	private ArrayList sectionList;
	private List extraList;

	private ExpandableListView listView;

	private MailContactAdapter adapter;

	private ContactQueryHandler2 queryHandler;

	/**
	 * Letter ListView
	 */
	private LetterListView letterListView;
	private LinearLayout emptyView;
	private String filterText;
	/**
	 * First letter of a section mapped to its cursor position
	 */
	private HashMap positionMap = new HashMap();
	/**
	 * Copies the parent's isSelectMode() value each time refreshList runs.
	 */
	private boolean parentReady = false;
	/**
	 * -1 means no row is selected; helpers change it through setSelectedIndex.
	 */
	private int selectedIndex = -1;
	public boolean isActive = false;
	/**
	 * The scroll listener updates this through setScrollState, and scrollToTop only posts its
	 * follow-up task while it is idle.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean scrolledToTop = false;
	private Handler handler = null;
	private Handler uiHandler = new UiHandler(this);
	private Handler resultHandler = new ResultHandler(this);
	/**
	 * unregisterObserver detaches this observer from the adapter's mail cursor.
	 */
	private ContentObserver contactObserver = new MailContactObserver(this,
			new Handler());
	/**
	 * Set to 1 in onCreate and replaced by updateFilter. Mode 3 makes startQuery use the filter
	 * thread.
	 */
	private int sortMode;

	/**
	 * Groups the rows by the id column, joins the names of one group with
	 * commas into the last column, and inserts a section header row (with
	 * negative ids) whenever the first letter changes.
	 */
	public Cursor buildMergedCursor(Cursor cursor, List contactList,
			List contactIdList, String groupProjection,
			String contactProjection, String orderProjection, String[] columns,
			String contactNameColumn, String... typeColumn) {

		// The output has the caller's columns, and the last column is kept for the comma-joined
		// names of a group.
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		// One array is reused for every group row, and the loop below rewrites each column except
		// the last for every new key.
		Object[] fillGroup = new Object[columns.length];
		// Holds the typeColumn value tuples seen so far. A row whose tuple is already in the set
		// only adds its name to the open group.
		Set typeSet = new HashSet();
		// ids of section header rows count down from -1
		int minusId = -1;

		// Becomes true once any row has been read. It guards the final flush, so an empty cursor
		// gives an empty MatrixCursor, and the input is still closed.
		boolean isFirstGroup = false;
		boolean isFirstSection = false;

		StringBuffer stringBuilder = null;

		// -1 marks that no group is open yet, so the first row never flushes anything.
		long previousID = -1;

		// Holds the letter of the section opened last. A new key whose letter differs from it
		// opens a new section.
		String temp = "";
		Object[] fillSection = null;

		while (cursor.moveToNext()) {
			if (!isFirstGroup) {
				isFirstGroup = true;
			}
			// Takes one slot for each column named in typeColumn, filled from the current row.
			RowKey rowKey = new RowKey(typeColumn.length);
			for (int i = 0; i < rowKey.size(); i++) {
				rowKey.set(
						i,
						cursor.getString(cursor.getColumnIndex(typeColumn[i])));
			}
			// Rows of one group must be next to each other. Ids 5,5,7 give two group rows, but
			// 5,7,5 give three.
			int currentID = cursor.getInt(cursor
					.getColumnIndex(groupProjection));
			if (previousID != currentID) {
				// a new group starts: flush the previous one
				if (previousID != -1) {
					// Removes the trailing comma, so "Ann,Bob," becomes "Ann,Bob".
					int commaPosition = stringBuilder.lastIndexOf(",");
					if (commaPosition != -1) {
						stringBuilder.deleteCharAt(commaPosition);
					}

					fillGroup[fillGroup.length - 1] = stringBuilder.toString();
					matrixCursor.addRow(fillGroup);
				}
				previousID = currentID;

				// Each group joins its names into a new buffer.
				stringBuilder = new StringBuffer();
			}

			if (!typeSet.contains(rowKey)) {
				typeSet.add(rowKey);
				// The section letter comes from the order column through FavoriteUtil, not from
				// the name.
				String firstLetter = FavoriteUtil.getSectionLetter(cursor.getString( cursor
								.getColumnIndex(orderProjection)));
				if (firstLetter.equals(temp)) {
					isFirstSection = false;
				} else {
					isFirstSection = true;
					fillSection = new Object[columns.length];
					temp = firstLetter;
				}

				// Stops before the last column, which gets the joined names when the group is
				// flushed.
				for (int i = 0; i < columns.length - 1; i++) {
					if (columns[i].equals(contactNameColumn)) {
						String name = cursor.getString(cursor
								.getColumnIndex(contactNameColumn));
						stringBuilder.append(name).append(",");
						fillGroup[i] = name;

					} else if (columns[i].equals(contactProjection)) {
						int contactId = cursor.getInt(cursor
								.getColumnIndex(contactProjection));
						contactIdList.add(contactId);

						fillGroup[i] = (contactId);

					} else {
						String field = cursor.getString(cursor
								.getColumnIndex(columns[i]));
						fillGroup[i] = (field);
					}

					if (isFirstSection) {
						// In a header row, every id column takes its own decreasing negative id,
						// so with both id columns the first header gets -1 and -2 and the next
						// gets -3 and -4. The other columns hold the letter.
						if (columns[i].equals(groupProjection)
								|| columns[i].equals(contactProjection)) {
							fillSection[i] = (minusId);
							minusId--;
						} else {
							fillSection[i] = (firstLetter);

							// This is the row index in the source cursor, not in the MatrixCursor.
							// A letter met again later would overwrite the earlier index.
							int position = cursor.getPosition();
							positionMap.put(firstLetter, position);
						}
					}
				}
				// section headers are only shown when no filter is active
				if (isFirstSection
						&& (filterText == null || filterText.length() == 0)) {
					// The group row is only added when its group ends, so this header comes before
					// the group that opened the section.
					matrixCursor.addRow(fillSection);
				}
				// A contains check on the list keeps each group id once, at the cost of a linear
				// scan for every new key.
				if (!contactList.contains(currentID)) {
					contactList.add(currentID);
				}
			} else {
				// The name column must be among the first columns.length - 2 columns to be found
				// here, otherwise a repeated key adds nothing.
				for (int i = 0; i < columns.length - 2; i++) {
					if (columns[i].equals(contactNameColumn)) {
						stringBuilder.append(cursor.getString(cursor
								.getColumnIndex(contactNameColumn))).append(",");
						break;
					}
				}
			}
		}

		// Flushes the group that is still open when the cursor runs out.
		if (isFirstGroup) {
			// flush the last group
			int commaPosition = stringBuilder.lastIndexOf(",");
			if (commaPosition != -1) {
				stringBuilder.deleteCharAt(commaPosition);
			}
			fillGroup[fillGroup.length - 1] = stringBuilder.toString();
			matrixCursor.addRow(fillGroup);
		}
		// The input cursor is closed here, so callers must not read it after the call.
		cursor.close();
		return matrixCursor;
	}

	/**
	 * Hands the parent the lists in the order sectionList, extraList, groupItems, contactList,
	 * mailList, then asks it to refresh for the same type 102.
	 */
	@Override
	public void reload() {
		((PeContactActivity) getParent()).setSelectionLists(sectionList,
				extraList, groupItems, contactList, mailList,
				102);
		((PeContactActivity) getParent())
				.refreshIfActionType(102);
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Only a changed text starts a new query, and the adapter's mail cursor is cleared before the
	 * query starts. While filterText is still null, any non-null text counts as changed.
	 */
	@Override
	public synchronized void updateFilter(String text, int mode) {

		if (!text.equals(this.filterText)) {
			this.filterText = text;
			this.sortMode = mode;
			adapter.changeMailCursor(null);
			startQuery(true, filterText);
		}
	}

	/**
	 * @param isFilter
	 * @param text
	 */
	public synchronized void startQuery(boolean isFilter, String text) {
		// Cancels any pending operation with token 0 on the query handler before another load
		// begins.
		queryHandler.cancelOperation(0);
		// Mode 3 runs MailFilterThread and every other mode runs MailLoadThread. Each call starts
		// a new thread.
		if (sortMode == 3) {
			Thread filterThread = new MailFilterThread(this, text, isFilter);
			filterThread.start();
		} else {
			Thread queryThread = new MailLoadThread(this, text, isFilter);
			queryThread.start();
		}

	}

	/**
	 * Does nothing when the adapter has no mail cursor.
	 */
	public void unregisterObserver() {
		Cursor cursor = adapter.getMailCursor();
		if (cursor != null) {
			cursor.unregisterContentObserver(contactObserver);
		}
	}

	/**
	 * Jumps to group 0 at once and also smooth-scrolls on API 8 and later. When the list is idle,
	 * a ScrollToTopTask is posted 1 ms later on a Handler of the calling thread.
	 */
	@Override
	public void scrollToTop() {
		scrolledToTop = true;
		listView.setSelectedGroup(0);
		if (Build.VERSION.SDK_INT >= 8) {
			listView.smoothScrollToPosition(0);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			new Handler().postDelayed(new ScrollToTopTask(this), 1);
		}
	}

	@Override
	public void refreshList() {
		// Reads the parent's select mode again before the adapter redraws, so rows reflect the
		// current mode.
		parentReady = ((PeContactActivity) getParent()).isSelectMode();
		adapter.notifyDataSetChanged();
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pecontact_mail);
		// Registers this instance with the parent class so the parent can reach the mail tab.
		PeContactActivity.setMailActivity(this);
		
		executor = Executors.newFixedThreadPool(5);
		contactList = new ArrayList();
		groupItems = new ArrayList();
		mailList = new ArrayList();
		sectionList = new ArrayList();
		extraList = new ArrayList();
		positionMap = new HashMap();
		// The default sort mode loads through MailLoadThread until updateFilter sets another mode.
		sortMode = 1;
		emptyView = (LinearLayout) findViewById(R.id.empty_contact_layout);
		listView = (ExpandableListView) findViewById(R.id.elvContact);

		letterListView = (LetterListView) findViewById(R.id.letterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterChangedListener(
						this, null));

		listView.setOnScrollListener(new ContactScrollListener(this));
		// disable the over-scroll effect via reflection
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				Field field = View.class
						.getDeclaredField("OVER_SCROLL_NEVER");
				// OVER_SCROLL_NEVER is static, so the field is read with a null receiver.
				int overScrollNever = field.getInt(null);
				Method method = AbsListView.class.getDeclaredMethod(
						"setOverScrollMode", int.class);
				method.invoke(listView, overScrollNever);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		listView.setGroupIndicator(null);
		listView.setOnGroupExpandListener(new ContactGroupExpandListener(this));
		listView.setOnGroupCollapseListener(new ContactGroupCollapseListener(
				this));

		// The adapter starts with no cursor and the parent's current mode, and the first query
		// supplies the data.
		adapter = new MailContactAdapter(this, null, this,
				((PeContactActivity) getParent()).currentMode());
		listView.setAdapter(adapter);

		queryHandler = new ContactQueryHandler2(this, getContentResolver());
		// filterText is still null here, so a non-null keyword always starts the first query.
		updateFilter(((PeContactActivity) getParent()).getKeyword(),
				((PeContactActivity) getParent()).currentMode());
	}

	@Override
	protected void onDestroy() {

		// Closes the adapter's mail cursor, if there is one, before the executor stops.
		Cursor cursor = adapter.getMailCursor();
		if (cursor != null) {
			cursor.close();
		}
		executor.shutdown();
		super.onDestroy();
	}

	/**
	 * These static setters return the value they store. They and the getters below are how helper
	 * classes reach this activity's private fields.
	 */
	public static int setScrollState(PeContactMailActivity activity,
			int scrollState) {
		activity.scrollState = scrollState;
		return scrollState;
	}

	public static Handler setHandler(PeContactMailActivity activity,
			Handler handler) {
		activity.handler = handler;
		return handler;
	}

	public static ExpandableListView getListView(PeContactMailActivity activity) {
		return activity.listView;
	}

	/**
	 * In filter mode the list and the empty view are both visible. The letter index is hidden in
	 * both branches.
	 */
	private void updateViewVisibility(boolean isFilter) {
		if (isFilter) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			letterListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			letterListView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public static boolean setParentReady(PeContactMailActivity activity,
			boolean parentReady) {
		activity.parentReady = parentReady;
		return parentReady;
	}

	public static int setSelectedIndex(PeContactMailActivity activity,
			int selectedIndex) {
		activity.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static List getGroupItems(PeContactMailActivity activity) {
		return activity.groupItems;
	}

	public static void refreshVisibility(PeContactMailActivity activity,
			boolean isFilter) {
		activity.updateViewVisibility(isFilter);
	}

	public static List getContactList(PeContactMailActivity activity) {
		return activity.contactList;
	}

	public static boolean setScrolledToTop(PeContactMailActivity activity,
			boolean scrolledToTop) {
		activity.scrolledToTop = scrolledToTop;
		return scrolledToTop;
	}

	public static List getMailList(PeContactMailActivity activity) {
		return activity.mailList;
	}

	public static int getSortMode(PeContactMailActivity activity) {
		return activity.sortMode;
	}

	public static MailContactAdapter getAdapter(PeContactMailActivity activity) {
		return activity.adapter;
	}

	public static ContentObserver getContactObserver(
			PeContactMailActivity activity) {
		return activity.contactObserver;
	}

	public static Handler getHandler(PeContactMailActivity activity) {
		return activity.handler;
	}

	public static ArrayList getSectionList(PeContactMailActivity activity) {
		return activity.sectionList;
	}

	public static List getExtraList(PeContactMailActivity activity) {
		return activity.extraList;
	}

	public static Handler getResultHandler(PeContactMailActivity activity) {
		return activity.resultHandler;
	}

	public static ContactQueryHandler2 getQueryHandler(
			PeContactMailActivity activity) {
		return activity.queryHandler;
	}

	public static String getFilterText(PeContactMailActivity activity) {
		return activity.filterText;
	}

	public static boolean isScrolledToTop(PeContactMailActivity activity) {
		return activity.scrolledToTop;
	}

	public static int getSelectedIndex(PeContactMailActivity activity) {
		return activity.selectedIndex;
	}

	public static ExecutorService getExecutor(PeContactMailActivity activity) {
		return activity.executor;
	}

	public static Handler getUiHandler(PeContactMailActivity activity) {
		return activity.uiHandler;
	}

	public static boolean isParentReady(PeContactMailActivity activity) {
		return activity.parentReady;
	}

	public static HashMap getPositionMap(PeContactMailActivity activity) {
		return activity.positionMap;
	}

	
}
