/*
 * Adds a synthetic "_id" column after the merged cursor's own columns. Its value packs the source
 * cursor's index into the top 16 bits and that cursor's own _id into the low 48, so rows from
 * different cursors get distinct ids.
 */
package cn.cj.recipient.helper;

import android.database.Cursor;

import java.util.Comparator;

public final class MergeCursorWithId
extends MergeCursor {
	private int cachedColumnCount = -1;
	private int idColumnIndex = -1;

	public MergeCursorWithId(Cursor[] cursors, Comparator<Cursor> comparator) {
		super(cursors, comparator);

		// Allowing at most 32768 cursors keeps the largest index, 32767, shifted by 48 bits below
		// the sign bit, so packed ids stay positive.
		if (cursors.length > 32768L) {
			throw new IllegalArgumentException("This class only supports up to 32768 cursors");
		}
	}

	// index of the added "_id" column, which follows the underlying columns
	private int getBaseColumnCount(){
		if (this.cachedColumnCount == -1) this.cachedColumnCount = super.getColumnCount();
		return this.cachedColumnCount;
	}

	@Override
	public int getColumnCount() {
		if (this.cachedColumnCount == -1) this.cachedColumnCount = super.getColumnCount();
		return this.cachedColumnCount + 1;
	}

	@Override
	public int getColumnIndex(String columnName) {
		if ("_id".equals(columnName)) {
			return this.getBaseColumnCount();
		} else {
			return super.getColumnIndexOrThrow(columnName);
		}
	}

	@Override
	public int getColumnIndexOrThrow(String columnName) {
		if ("_id".equals(columnName)) {
			return this.getBaseColumnCount();
		} else {
			return super.getColumnIndexOrThrow(columnName);
		}
	}

	@Override
	public long getLong(int columnIndex) {
		long currentId;
		long id;
		if (columnIndex == this.getBaseColumnCount()) {
			// The underlying _id index is looked up once through the superclass, which bypasses
			// the override that would return the synthetic column.
			if (this.idColumnIndex == -1) this.idColumnIndex = super.getColumnIndexOrThrow("_id");

			// Example: id 5 from cursor 2 gives 2 × 2^48 + 5 = 562949953421317.
			id = super.getLong(this.idColumnIndex);
			if (id > 281474976710655L) throw new RuntimeException("Sorry, " + this.getClass().getName() + " can only handle '_id' values up to 48 bits.");

			// the upper 16 bits carry the index of the source cursor
			currentId = id + ((long)this.currentIndex << 48);
		} else {
			currentId = super.getLong(columnIndex);
		}
		return currentId;
	}
}
