/*
 * Shows the device's contacts in an expandable list hosted inside a PeContactActivity parent,
 * together with a header view and a letter strip. onCreate wires the views, listeners, handlers
 * and a five-thread executor, then calls updateFilter. updateFilter clears the adapter and starts
 * a SearchContactThread in mode 3 or a ContactLoadThread otherwise. loadCursor and
 * buildGroupedCursor turn query results into sort keys, section titles and letterPositions, which
 * records the row where each sort key first appears. The contact, id, group and hidden-id lists
 * are shared with the parent through reload.
 */
package cn.cj.pe.contact;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;
import cn.cj.pe.contact.widget.LetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ContactLoadThread;
import unnamed.ResultHandler2;
import unnamed.ContactScrollListener2;
import unnamed.UiHandler2;
import unnamed.ScrollToTopRunnable;
import unnamed.SearchContactThread;
import unnamed.GroupExpandListener;
import unnamed.GroupCollapseListener;
import unnamed.Logger;
import unnamed.ContactQueryHandler;
import unnamed.ContactListAdapter;
import unnamed.ContactListCallback;
import unnamed.RowKey2;
import unnamed.LetterTouchListener;
import unnamed.FavoriteUtil;

public class PeContactSystemActivity extends BaseActivity implements
		ContactListCallback {
	private static final Logger log = Logger
			.create(PeContactSystemActivity.class.getSimpleName());

	private static final String TAG = Logger.tag != null ? Logger.tag
			: PeContactSystemActivity.class.getSimpleName();

	public ExpandableListView listView;

	public ContactListAdapter adapter;

	public LinearLayout headerView;

	/**
	 * Lists handed to the parent by reload; onCreate starts each one as an empty ArrayList.
	 */
	public List contacts;

	public List contactIds;

	public List groupList;

	public List hiddenIds;

	public ArrayList pendingIds;

	/**
	 * A value of 3 makes startLoadTask use SearchContactThread, and any other value uses
	 * ContactLoadThread. onCreate sets it to 1 and updateFilter overwrites it.
	 */
	public int mode;

	public LetterListView letterList;

	public Handler handler;

	public String[] sectionTitles;

	public ContactQueryHandler queryHandler;

	public boolean loading;

	public int groupPosition = 0;

	public boolean searching;

	public boolean scrolledToTop = false;

	public int selectedPosition = -1;

	public String query;

	/**
	 * Maps a sort key to the position where it first appears. loadCursor clears and refills it,
	 * buildGroupedCursor adds to it, and onCreate replaces it with a new map.
	 */
	public HashMap letterPositions = new HashMap();

	public List sortedNames = new ArrayList();

	public ExecutorService executor;

	/**
	 * Both handlers are built during field initialisation, so they exist before onCreate runs, and
	 * each holds a reference to this activity.
	 */
	public Handler uiHandler = new UiHandler2(this);

	public Handler resultHandler = new ResultHandler2(this);

	/**
	 * Walks the cursor from its current position to the end and turns each displayname into a sort
	 * key, then records where each run of equal keys starts. For keys A, A, B this gives
	 * letterPositions {A=0, B=2} and sectionTitles [A, null, B]; entries inside a run stay null.
	 */
	public void loadCursor(Cursor cursor) {
		sortedNames.clear();
		letterPositions.clear();
		String name = null;
		String preChara = null;
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("displayname"));
			sortedNames.add(FavoriteUtil.toSortKey(name));
		}
		sectionTitles = new String[sortedNames.size()];
		String chara = null;
		for (int i = 0; i < sortedNames.size(); i++) {
			chara = (String) sortedNames.get(i);
			// Row 0 is compared with a single space, so it starts a section unless its own key is
			// a space.
			preChara = i - 1 >= 0 ? (String) sortedNames.get(i - 1) : " ";
			if (!preChara.equals(chara)) {
				name = (String) sortedNames.get(i);
				letterPositions.put(name, i);
				sectionTitles[i] = name;
			}
		}
		// The scan leaves the cursor past its last row, so it is moved back to the first row for
		// the caller.
		cursor.moveToFirst();
	}

	/**
	 * Both branches keep the list visible and the letter strip gone; only the header's visibility
	 * follows the argument.
	 */
	public void setListVisible(boolean v) {
		if (v) {
			listView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
			letterList.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			letterList.setVisibility(View.GONE);
		}
	}

	/**
	 * Merges consecutive rows of the same group into one row whose last
	 * column joins the values with commas, and adds a header row whenever
	 * the sort key changes while no query is set.
	 */
	public Cursor buildGroupedCursor(Cursor groupsCursor,
			List groupIds, List typeIds, String groupIdColumnName,
			String typeIdColumnName, String sortByColumnName,
			String[] displayColNames, String cValueColName, String... keys) {
		MatrixCursor matrixCursor = new MatrixCursor(displayColNames);
		Object[] prvRow = new Object[displayColNames.length];
		Set groupByFields = new HashSet();
		StringBuffer sb = null;
		boolean hasValues = false;
		// Header rows get negative numbers in their group-id and type-id columns, counting down
		// from -1 once per such column: the first header with both columns gets -1 and -2, the
		// next gets -3 and -4.
		final int pixels = -1;
		int index = pixels;
		long groupId = -1;
		String newRetorted = "";
		RowKey2 rowKey = null;
		Object[] preRow = null;
		while (groupsCursor.moveToNext()) {
			if (!hasValues) {
				hasValues = true;
			}

			// Builds the duplicate-detection key from the columns named in keys. groupByFields is
			// never cleared, so a key seen in any earlier row, in any group, counts as a
			// duplicate.
			rowKey = new RowKey2(keys.length);
			for (int a = 0; a < rowKey.size(); a++) {
				rowKey.set(a, groupsCursor.getString(groupsCursor
						.getColumnIndex(keys[a])));
			}

			int groupIdColumnIndex = groupsCursor
					.getColumnIndex(groupIdColumnName);
			int gId = groupsCursor.getInt(groupIdColumnIndex);
			// A new group id closes the previous group: its joined values, minus the trailing
			// comma, go into the last column of prvRow, and that row is emitted. Example: rows
			// (group 7, a), (7, b), (9, c) emit group 7 with "a,b" here and group 9 with "c" after
			// the loop.
			if (groupId != gId) {
				if (groupId != -1) {
					int i = sb.lastIndexOf(",");
					if (i >= 0) {
						sb.deleteCharAt(i);
					}
					prvRow[prvRow.length - 1] = sb.toString();
					matrixCursor.addRow(prvRow);
				}
				groupId = gId;
				sb = new StringBuffer();
			}
			// A duplicate key adds only its value to the joined string; the row's other columns
			// are skipped.
			if (groupByFields.contains(rowKey)) {
				for (int i = 0; i < displayColNames.length - 1; i++) {
					if (displayColNames[i].equals(cValueColName)) {
						String cValue = groupsCursor.getString(groupsCursor
								.getColumnIndex(cValueColName));
						sb.append(cValue);
						sb.append(",");
						break;
					}
				}
				continue;
			}
			groupByFields.add(rowKey);

			String sortKeyValue = groupsCursor.getString(groupsCursor
					.getColumnIndex(sortByColumnName));
			// A change of sort key starts a new header row; newRetorted holds the key of the last
			// header.
			String k = FavoriteUtil.toSortKey(sortKeyValue);
			boolean addToCursor = false;
			if (!k.equals(newRetorted)) {
				preRow = new Object[displayColNames.length];
				newRetorted = k;
				addToCursor = true;
			}

			// The loop stops before the last column, which is reserved for the joined values.
			for (int i = 0; i < displayColNames.length - 1; i++) {
				if (displayColNames[i].equals(cValueColName)) {
					String cValue = groupsCursor.getString(groupsCursor
							.getColumnIndex(cValueColName));
					sb.append(cValue);
					sb.append(",");
					prvRow[i] = cValue;
				} else if (displayColNames[i].equals(typeIdColumnName)) {
					int typeId = groupsCursor.getInt(groupsCursor
							.getColumnIndex(typeIdColumnName));
					if (!typeIds.contains(typeId)) {
						typeIds.add(typeId);
					}
					prvRow[i] = typeId;
				} else {
					String value = groupsCursor.getString(groupsCursor
							.getColumnIndex(displayColNames[i]));
					prvRow[i] = value;
				}

				if (addToCursor) {
					if (displayColNames[i].equals(typeIdColumnName)
							|| displayColNames[i].equals(groupIdColumnName)) {
						preRow[i] = index--;
					} else {
						preRow[i] = k;
						// Records the row's position in the source cursor, not its position in the
						// returned MatrixCursor.
						letterPositions.put(k, groupsCursor.getPosition());
					}
				}
			}
			// Header rows are emitted only while no search query is set, although their columns
			// are still filled in otherwise.
			if (addToCursor && (query == null || query.length() == 0)) {
				matrixCursor.addRow(preRow);
			}

			// groupIds and typeIds are lists supplied by the caller; each distinct id is added to
			// them once.
			if (!groupIds.contains(gId)) {
				groupIds.add(gId);
			}
		}
		// hasValues guards the final flush, because sb is still null when the source cursor had no
		// rows.
		if (hasValues) {
			int i = sb.lastIndexOf(",");
			if (i >= 0) {
				sb.deleteCharAt(i);
			}
			prvRow[prvRow.length - 1] = sb.toString();
			matrixCursor.addRow(prvRow);
		}
		// The source cursor is closed here, so callers must not use it after this call.
		groupsCursor.close();
		return matrixCursor;
	}

	/**
	 * Hands this activity's lists to the parent with action type 103, then asks the parent to
	 * refresh for that type.
	 */
	@Override
	public void reload() {
		((PeContactActivity) getParent()).setSelectionLists(pendingIds,
				hiddenIds, contactIds, contacts, groupList, 103);
		((PeContactActivity) getParent()).refreshIfActionType(103);
	}

	@Override
	public void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * Synchronized on this activity together with startLoadTask. The adapter's cursor is set to
	 * null before the new load thread starts.
	 */
	@Override
	public synchronized void updateFilter(String keyword, int mode) {
		query = keyword;
		this.mode = mode;
		adapter.setCursor(null);
		startLoadTask(true, keyword);
	}

	/**
	 * Cancels any pending operation with token 0 on queryHandler, then starts a new thread on
	 * every call, passing reload and keyword straight through.
	 */
	public synchronized void startLoadTask(boolean reload, String keyword) {
		queryHandler.cancelOperation(0);
		if (mode == 3) {
			SearchContactThread load = new SearchContactThread(this,
					keyword, reload);
			load.start();
		} else {
			ContactLoadThread load = new ContactLoadThread(this, keyword,
					reload);
			load.start();
		}
	}

	public void reset() {

	}

	/**
	 * smoothScrollToPosition is only available from API level 8, which is why the version is
	 * checked. When groupPosition is 0, a ScrollToTopRunnable is also posted on a new Handler with
	 * a 1 ms delay.
	 */
	@Override
	public void scrollToTop() {
		scrolledToTop = true;
		listView.setSelectedGroup(0);
		if (Build.VERSION.SDK_INT >= 8) {
			listView.smoothScrollToPosition(0);
		}
		if (groupPosition == 0) {
			new Handler().postDelayed(new ScrollToTopRunnable(this), 1);
		}
	}

	/**
	 * searching is set to mirror the parent's select mode before the adapter redraws.
	 */
	@Override
	public void refreshList() {
		searching = ((PeContactActivity) getParent()).isSelectMode();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order matters here: the adapter and queryHandler must exist before the final updateFilter
	 * call, which uses both. getParent() is cast to PeContactActivity throughout, so this activity
	 * must be hosted by one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pe_contact_system);
		PeContactActivity.setSystemActivity(this);
		int i = 5;
		executor = Executors.newFixedThreadPool(i);

		contacts = new ArrayList();
		contactIds = new ArrayList();
		groupList = new ArrayList();
		pendingIds = new ArrayList();
		hiddenIds = new ArrayList();
		mode = 1;

		headerView = (LinearLayout) findViewById(R.id.pe_list_header);
		listView = (ExpandableListView) findViewById(R.id.pe_contact_list);
		listView.setOnScrollListener(new ContactScrollListener2(this));
		letterList = (LetterListView) findViewById(R.id.letterListView);
		letterList.setOnTouchingLetterChangedListener(new LetterTouchListener(
				this, null));
		letterPositions = new HashMap();
		// setOverScrollMode and OVER_SCROLL_NEVER first appear in API level 9, so they are reached
		// through reflection. Any failure is printed and the default over-scroll behaviour stays.
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				int mode = View.class.getDeclaredField("OVER_SCROLL_NEVER")
						.getInt(null);
				AbsListView.class.getDeclaredMethod("setOverScrollMode",
						new Class[] { Integer.TYPE }).invoke(listView,
						new Object[] { Integer.valueOf(mode) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		listView.setGroupIndicator(null);
		listView.setOnGroupExpandListener(new GroupExpandListener(this));
		listView.setOnGroupCollapseListener(new GroupCollapseListener(this));

		adapter = new ContactListAdapter(this, null, this,
				((PeContactActivity) getParent()).currentMode());
		listView.setAdapter(adapter);

		queryHandler = new ContactQueryHandler(this, getContentResolver());
		updateFilter(((PeContactActivity) getParent()).getKeyword(),
				((PeContactActivity) getParent()).currentMode());
	}

	/**
	 * Closes the adapter's current cursor, if there is one, and stops the executor from accepting
	 * new tasks before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		Cursor cursor = adapter.getCursor();
		if (cursor != null)
			cursor.close();
		executor.shutdown();

		super.onDestroy();
	}
}
