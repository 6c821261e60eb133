/*
 * Presents a GroupHeaderCursor as a list whose day groups can be collapsed, hiding the rows under
 * a collapsed header. It shares the header row list and per-header row counts with the wrapped
 * cursor, keeps an expanded flag per header, and maintains positionMap from visible position to
 * wrapped row. onMove translates through that map and moves the wrapped cursor, and each column
 * getter then reads from it, so values come from the row last moved to.
 */
package cn.cj.pe.attachmentlist;

import android.database.AbstractCursor;

import java.util.ArrayList;
import java.util.HashMap;

public final class CollapsibleCursor extends AbstractCursor {
	final SectionCursorManager	sections;

	private GroupHeaderCursor				source;
	private ArrayList<Integer>				headerRows;
	private HashMap<Integer, Integer>		rowCounts;
	private HashMap<Integer, Boolean>		expanded;
	/**
	 * Visible position to row of the wrapped cursor; rebuilt by toggleGroup and read by
	 * SectionCursorManager to resolve groups.
	 */
	public HashMap<Integer, Integer>		positionMap;

	public CollapsibleCursor(SectionCursorManager sectionCursorManager, GroupHeaderCursor c) {

		this.sections = sectionCursorManager;
		this.source = c;
		this.headerRows = source.headerRows;
		this.rowCounts = source.rowCounts;
		this.expanded = new HashMap<Integer, Boolean>();
		this.positionMap = new HashMap<Integer, Integer>();

		initState();
	}

	/**
	 * Starts with every group expanded and an identity map, so visible position n is wrapped row
	 * n.
	 */
	private void initState() {
		for (int row : headerRows) {
			expanded.put(row, true);
		}
		for (int position = 0; position < source.getCount(); position++) {
			positionMap.put(position, position);
		}
	}

	// 切换分组的展开状态，并重新计算可见行到源行的映射，跳过已折叠分组内的行
	public final void toggleGroup(int row) {
		// The argument must be the visible position of a header row; the map turns it into the
		// wrapped header row that keys expanded.
		row = positionMap.get(row);
		boolean groupExpanded = expanded.get(row);
		expanded.put(row, !groupExpanded);

		positionMap.clear();
		for (int i = 0; i < source.getCount(); i++) {
			int skip = 0;
			boolean shouldSkip = false;
			for (int headerRow : headerRows) {
				if (i > headerRow && !expanded.get(headerRow)) {
					// With headers 0 (2 rows) and 3 (1 row), collapsing header 0 hides rows 1 and
					// 2, row 3 gets skip 2 and maps from visible 1, and row 4 maps from visible 2.
					if (i > headerRow + rowCounts.get(headerRow)) {
						skip += rowCounts.get(headerRow);
					} else {
						shouldSkip = true;
						break;
					}
				}
			}
			if (!shouldSkip) {
				positionMap.put(i - skip, i);
			}
		}
	}

	public final boolean isExpanded(int row) {
		row = positionMap.get(row);
		return expanded.get(row);
	}

	@Override
	public final int getColumnIndex(String columnName) {
		return source.getColumnIndex(columnName);
	}

	@Override
	public final int getColumnIndexOrThrow(String columnName) {
		return source.getColumnIndexOrThrow(columnName);
	}

	@Override
	public final String[] getColumnNames() {
		return source.getColumnNames();
	}

	@Override
	public final int getCount() {
		// Subtracts the row count of each collapsed group; in the example above 5 rows less 2
		// gives 3.
		int count = source.getCount();
		int skipRows = 0;

		for (int row : headerRows) {
			if (!expanded.get(row)) {
				skipRows += rowCounts.get(row);
			}
		}

		return count - skipRows;
	}

	@Override
	public final double getDouble(int column) {
		return source.getDouble(column);
	}

	@Override
	public final float getFloat(int column) {
		return source.getFloat(column);
	}

	@Override
	public final int getInt(int column) {

		return source.getInt(column);
	}

	@Override
	public final long getLong(int column) {
		return source.getLong(column);
	}

	@Override
	public final short getShort(int column) {
		return source.getShort(column);
	}

	@Override
	public final String getString(int column) {
		return source.getString(column);
	}

	@Override
	public final boolean isNull(int column) {
		return source.isNull(column);
	}

	@Override
	public final boolean onMove(int oldPosition, int newPosition) {
		int sourcePosition = positionMap.get(newPosition);
		source.moveToPosition(sourcePosition);

		return super.onMove(oldPosition, newPosition);
	}
}
