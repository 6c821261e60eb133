/*
 * Wraps a message cursor and inserts a header row before each run of rows that share a day label,
 * giving a combined row numbering. buildHeaders runs once from the constructor, walks the source,
 * and fills the header rows, labels, per-header counts and a map from combined row to source
 * position, plus the manager's id lists. onMove follows that map so column getters read the source
 * row; header rows map to their group's first message, and negative indexes to getInt and
 * getString ask for header data instead.
 */
package cn.cj.pe.attachmentlist;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public final class GroupHeaderCursor extends AbstractCursor {
	final SectionCursorManager			manager;
	private Cursor								source;
	private ArrayList<Integer>				headerPositions;
	public ArrayList<Integer>				headerRows;
	private HashMap<Integer, Integer>		positionMap;
	public HashMap<Integer, Integer>		rowCounts;
	private HashMap<Integer, String>			headerLabels;
	/**
	 * Label of the previous source row; a change starts a new group.
	 */
	private String							lastLabel	= "";

	public GroupHeaderCursor(SectionCursorManager sectionCursorManager, Cursor c) {
		super();
		this.manager = sectionCursorManager;
		this.source = c;

		this.headerPositions = new ArrayList<Integer>();
		this.headerRows = new ArrayList<Integer>();
		this.positionMap = new HashMap<Integer, Integer>();
		this.rowCounts = new HashMap<Integer, Integer>();
		this.headerLabels = new HashMap<Integer, String>();

		buildHeaders();
	}

	// 按日期标签分组，在每组前插入一行标题，并记录行号到源cursor位置的映射
	private void buildHeaders() {
		if (source != null && source.moveToFirst()) {
			ArrayList<Long> groupIds = null;

			for (;;) {
				long id = source.getLong(0);
				// Every message id is appended to the manager's list in source order, so allIds
				// must be reset before this constructor runs.
				manager.allIds.add(id);

				boolean newGroup = false;
				String label = SectionCursorManager.getDayLabel(source.getLong(4));
				if (!lastLabel.equals(label)) {
					newGroup = true;
					lastLabel = label;
					headerPositions.add(source.getPosition());
				}

				int position = source.getPosition();
				int rowsToHeaders = 0;
				for (int headerPosition : headerPositions) {
					if (position >= headerPosition) {
						rowsToHeaders++;
					}
				}
				// Combined row is the source position plus the number of headers at or before it;
				// e.g. positions 0 and 1 on one day and 2 on the next give rows 1, 2 and 4, with
				// headers at 0 and 3.
				int row = position + rowsToHeaders;
				positionMap.put(row, position);

				if (newGroup) {
					headerRows.add(row - 1);
					headerLabels.put(row - 1, label);
					positionMap.put(row - 1, position);

					if (headerRows.size() > 1) {
						// Closes the previous group: its size is the gap between the last two
						// header source positions, 2 − 0 = 2 in that example.
						rowCounts.put(
								headerRows.get(headerRows.size() - 2),
								headerPositions.get(headerPositions.size() - 1)
										- headerPositions.get(headerPositions.size() - 2));
					}

					groupIds = new ArrayList<Long>();
					manager.groupedIds.put(row - 1, groupIds);
				}

				if (source.isLast()) {
					// The last group is sized by what remains after its header position, 3 − 2 = 1
					// in that example.
					rowCounts.put(
							headerRows.get(headerRows.size() - 1),
							source.getCount() - headerPositions.get(headerPositions.size() - 1));
				}

				groupIds.add(id);

				if (!source.moveToNext()) {
					break;
				}
			}
		}
	}

	@Override
	public final int getColumnIndex(String columnName) {
		if ("_id".equals(columnName)) {
			return super.getColumnIndex("id");
		} else {
			return super.getColumnIndex(columnName);
		}
	}

	@Override
	public final int getColumnIndexOrThrow(String columnName)  {
		if ("_id".equals(columnName)) {
			return super.getColumnIndexOrThrow("id");
		} else {
			return super.getColumnIndexOrThrow(columnName);
		}
	}

	@Override
	public final String[] getColumnNames() {
		return source.getColumnNames();
	}

	@Override
	public final int getCount() {
		// Source rows plus one per header, 3 + 2 = 5 in that example.
		return source.getCount() + headerPositions.size();
	}

	@Override
	public final double getDouble(int column) {
		return source.getDouble(column);
	}

	@Override
	public final float getFloat(int column) {
		return source.getFloat(column);
	}

	// 负列号表示查询当前行是否为分组标题
	@Override
	public final int getInt(int columnIndex) {
		if (columnIndex < 0) {
			int row = getPosition();
			return headerRows.contains(row) ? 1 : 0;
		} else {
			return source.getInt(columnIndex);
		}
	}

	@Override
	public final long getLong(int column) {
		return source.getLong(column);
	}

	@Override
	public final short getShort(int column) {
		return source.getShort(column);
	}

	// 负列号返回当前行的分组标题文字
	@Override
	public final String getString(int columnIndex) {
		source.getPosition();
		if (columnIndex < 0) {
			return headerLabels.get(getPosition());
		} else {
			return source.getString(columnIndex);
		}
	}

	@Override
	public final boolean isNull(int column) {
		return false;
	}

	@Override
	public final boolean onMove(int oldPosition, int newPosition) {
		int sourcePosition = positionMap.get(newPosition);
		source.moveToPosition(sourcePosition);

		return super.onMove(oldPosition, newPosition);
	}
}
