/*
 * Merges several cursors into one sequence ordered by a comparator, like the merge step of a merge
 * sort, and exposes it through the Cursor interface. Each underlying cursor stays on the last row
 * it has contributed, or before its first row. moveToNext and moveToPrevious pick the next or
 * previous row by comparing the cursors at those positions. Row and column reads go to
 * currentCursor, the cursor that owns the merged row at position. Most methods skip null entries
 * in the array, and the merge relies on each cursor's own rows already being in comparator order.
 */
package cn.cj.recipient.helper;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.Comparator;

public class MergeCursor
implements Cursor {
    /**
     * Sum of all counts, computed on the first getCount call and never reset afterwards; -1 means
     * not yet computed.
     */
    private int cachedCount = -1;
    protected Cursor currentCursor;
    protected int currentIndex;
    protected final Cursor[] cursors;
    private final Comparator<Cursor> comparator;
    /**
     * Merged row position, from -1 (before first) to getCount() (after last).
     */
    protected int position;

    public MergeCursor(Cursor[] cursors, Comparator<Cursor> comparator) {
        // The array is copied, so later changes to the caller's array don't affect the merge; the
        // cursors themselves are shared.
        this.cursors = cursors.clone();
        this.comparator = comparator;
        this.initCurrent();
    }

    /**
     * Rewinds every non-null cursor to before its first row and makes the first non-null one
     * current, so column lookups have a cursor to ask before any move. With no non-null cursor,
     * currentCursor stays null.
     */
    private void initCurrent() {
        this.currentIndex = -1;
        this.currentCursor = null;
        this.position = -1;
        int i = 0;
        int cursorslength = this.cursors.length;
        while (i < cursorslength) {
            Cursor cursor = this.cursors[i];
            if (cursor != null) {
                cursor.moveToPosition(-1);
                if (this.currentCursor == null) {
                    this.currentIndex = i;
                    this.currentCursor = this.cursors[this.currentIndex];
                }
            }
            ++i;
        }
    }

    /**
     * close and deactivate act on every non-null cursor.
     */
    public void close() {
        Cursor[] cursorsClone = this.cursors;
        int length = cursorsClone.length;
        int i = 0;
        while (i < length) {
            Cursor cursor = cursorsClone[i];
            if (cursor != null) {
                cursor.close();
            }
            ++i;
        }
    }

    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        this.currentCursor.copyStringToBuffer(columnIndex, buffer);
    }

    public void deactivate() {
        Cursor[] cursorsClone = this.cursors;
        int length = cursorsClone.length;
        int i = 0;
        while (i < length) {
            Cursor cursor = cursorsClone[i];
            if (cursor != null) {
                cursor.deactivate();
            }
            ++i;
        }
    }

    public byte[] getBlob(int columnIndex) {
        return this.currentCursor.getBlob(columnIndex);
    }

    /**
     * Column metadata comes from whichever cursor is current, so indices mean the same thing on
     * every row only if all cursors share one column layout.
     */
    public int getColumnCount() {
        return this.currentCursor.getColumnCount();
    }

    public int getColumnIndex(String columnName) {
        return this.currentCursor.getColumnIndex(columnName);
    }

    public int getColumnIndexOrThrow(String columnName) {
        return this.currentCursor.getColumnIndexOrThrow(columnName);
    }

    public String getColumnName(int columnIndex) {
        return this.currentCursor.getColumnName(columnIndex);
    }

    public String[] getColumnNames() {
        return this.currentCursor.getColumnNames();
    }

    public int getCount() {
        Cursor[] cursorsClone;
        int i;
        int length;
        int rv;
        if (this.cachedCount == -1) {
            rv = 0;
            cursorsClone = this.cursors;
            i = 0;
            length = cursorsClone.length;
            while (i < length) {
                Cursor cursor = cursorsClone[i];
                if (cursor != null) {
                    rv+= cursor.getCount();
                }
                ++i;
            }
            this.cachedCount = rv;
        }
        return this.cachedCount;
    }

    public double getDouble(int columnIndex) {
        return this.currentCursor.getDouble(columnIndex);
    }

    public Bundle getExtras() {
        throw new RuntimeException("Not implemented");
    }

    public void setExtras(Bundle extras) {
        throw new RuntimeException("Not implemented");
    }

    public float getFloat(int columnIndex) {
        return this.currentCursor.getFloat(columnIndex);
    }

    public int getInt(int columnIndex) {
        return this.currentCursor.getInt(columnIndex);
    }

    public long getLong(int columnIndex) {
        return this.currentCursor.getLong(columnIndex);
    }

    /**
     * No notification URI is kept here; setNotificationUri only forwards to the underlying
     * cursors.
     */
    public Uri getNotificationUri() {
        return null;
    }

    public int getPosition() {
        return this.position;
    }

    public short getShort(int columnIndex) {
        return this.currentCursor.getShort(columnIndex);
    }

    public String getString(int columnIndex) {
        return this.currentCursor.getString(columnIndex);
    }

    @TargetApi(11)
    public int getType(int columnIndex) {
        return this.currentCursor.getType(columnIndex);
    }

    public boolean getWantsAllOnMoveCalls() {
        return this.currentCursor.getWantsAllOnMoveCalls();
    }

    /**
     * An empty merged cursor is both before first and after last.
     */
    public boolean isAfterLast() {
        int count = this.getCount();
        return count == 0 || this.position == count;
    }

    public boolean isBeforeFirst() {
        return this.getCount() == 0 || this.position == -1;
    }

    /**
     * Only the current cursor is asked whether it is closed.
     */
    public boolean isClosed() {
        return this.currentCursor.isClosed();
    }

    public boolean isFirst() {
        return this.getCount() != 0 && this.position == 0;
    }

    public boolean isLast() {
        int count = this.getCount();
        return count != 0 && this.position == (count - 1);
    }

    public boolean isNull(int columnIndex) {
        return this.currentCursor.isNull(columnIndex);
    }

    public boolean move(int params) {
        return this.moveToPosition(this.position + params);
    }

    public boolean moveToFirst() {
        return this.moveToPosition(0);
    }

    public boolean moveToLast() {
        return this.moveToPosition(this.getCount() - 1);
    }

    public boolean moveToNext() {
        int count = this.getCount();
        if (this.position == count) {
            return false;
        } else if (this.position == count - 1) {
            this.currentCursor.moveToNext();
            ++this.position;
            return false;
        } else {
            // Tentative merge step: the first eligible cursor is advanced as the candidate. Each
            // later one is advanced too and compared with the candidate, and whichever loses is
            // moved back, so only the cursor with the smallest next row ends up moved. Cursors on
            // their last row have nothing left and are skipped, and on a tie the earlier cursor
            // wins.
            int minCursorIndex = -1;
            int cursorsLength = this.cursors.length;
            for (int i = 0; i < cursorsLength; ++i) {
                Cursor minCursor = null;
                if (this.cursors[i] != null && this.cursors[i].getCount() != 0 && !this.cursors[i].isLast()) {
                    if (minCursorIndex == -1) {
                        this.cursors[i].moveToNext();
                        minCursorIndex = i;
                        continue;
                    }
                    // the current minimum has already been advanced; compare it with the next row of this cursor
                    minCursor = this.cursors[minCursorIndex];
                    Cursor curCursor = this.cursors[i];
                    curCursor.moveToNext();
                    // Example with ascending rows A = [1, 4] and B = [2, 3]: the first four calls
                    // make A, B, B, A current with rows 1, 2, 3, 4, and in the fourth call B is on
                    // its last row and is skipped.
                    if (this.comparator.compare(minCursor, curCursor) > 0) {
                        minCursor.moveToPrevious();
                        minCursorIndex = i;
                        continue;
                    }
                    curCursor.moveToPrevious();
                }
            }
            ++this.position;
            if (minCursorIndex != -1) {
                this.currentIndex = minCursorIndex;
                this.currentCursor = this.cursors[this.currentIndex];
            }
            return true;
        }
    }

    public boolean moveToPosition(int loc) {
        int total = this.getCount();
        // A target at or past the end only sets position to count; the underlying cursors are not
        // moved.
        if (loc >= total) {
            this.position = total;
            return false;
        } else if (loc < 0) {
            // Any negative target rewinds all cursors through initCurrent and reports failure.
            this.initCurrent();
            return false;
        } else if (loc == this.position) {
            return true;
        } else {
            int diff;
            int i;
            // The target is reached one row at a time, so moving from -1 to 2 calls moveToNext
            // three times, and each call compares every cursor.
            if (loc > this.position) {
                int anIntIncrement = loc - this.position;
                i = 0;
                while (i < anIntIncrement) {
                    if (!this.moveToNext()) return false;
                    ++i;
                }
            } else {
                diff = this.position - loc;
                for (i = 0; i < diff; ++i) {
                    if (!this.moveToPrevious()) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public boolean moveToPrevious() {
        if (this.position < 0) {
            return false;
        }

        // The current row is given back first: its cursor steps back, so every cursor again sits
        // on the last row it has contributed before the previous merged row is chosen.
        this.currentCursor.moveToPrevious();

        int cursorslength;
        // Stepping back from row 0 leaves the merged cursor before first and returns false.
        if (this.position == 0) {
            this.position = -1;
            return false;
        } else {
            Cursor maxCursor;
            cursorslength = -1;
            // Among cursors that still hold a contributed row, picks the one whose row sorts last,
            // with ties going to the later cursor. Continuing the A/B example from position 3, A
            // steps back to 1 while B still holds 3, so B becomes current at position 2.
            for (int i = 0; i < this.cursors.length; ++i) {
                if (this.cursors[i] != null && !this.cursors[i].isBeforeFirst()) {
                    if (cursorslength == -1) {
                        cursorslength = i;
                        continue;
                    }
                    maxCursor = this.cursors[cursorslength];
                    Cursor curCursor = this.cursors[i];
                    if (this.comparator.compare(maxCursor, curCursor) > 0) continue;
                    cursorslength = i;
                }
            }
            --this.position;
            if (cursorslength != -1) {
                this.currentIndex = cursorslength;
                this.currentCursor = this.cursors[this.currentIndex];
            }
            return true;
        }
    }

    public void registerContentObserver(ContentObserver observer) {
        Cursor[] cursorArray = this.cursors;
        int length = cursorArray.length;

        for (int i = 0; i < length; ++i) {
            Cursor cursor = cursorArray[i];
            if (cursor != null) cursor.registerContentObserver(observer);
        }
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        Cursor[] cursorArray = this.cursors;
        int length = cursorArray.length;

        for (int i = 0; i < length; ++i) {
            Cursor cursor = cursorArray[i];
            if (cursor != null) cursor.registerDataSetObserver(observer);
        }
    }

    @Deprecated
    public boolean requery() {
        boolean rv = true;
        Cursor[] cursorArray = this.cursors;
        int length = cursorArray.length;

        for (int i = 0; i < length; ++i) {
            Cursor cursor = cursorArray[i];
            // &= does not short-circuit, so every cursor is requeried even after one fails; the
            // result is true only if all succeed.
            rv &= cursor.requery();
        }

        return rv;
    }

    public Bundle respond(Bundle params) {
        throw new RuntimeException("Not implemented");
    }

    public void setNotificationUri(ContentResolver cr, Uri uri) {
        Cursor[] cursorArray = this.cursors;
        int length = cursorArray.length;

        for (int i = 0; i < length; ++i) {
            Cursor cursor = cursorArray[i];
            cursor.setNotificationUri(cr, uri);
        }

    }

    public void unregisterContentObserver(ContentObserver observer) {
        Cursor[] cursorArray = this.cursors;
        int length = cursorArray.length;

        for (int i = 0; i < length; ++i) {
            Cursor cursor = cursorArray[i];
            if (cursor != null) cursor.unregisterContentObserver(observer);
        }

    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        Cursor[] cursorArray = this.cursors;
        int length = cursorArray.length;

        for (int i = 0; i < length; ++i) {
            Cursor cursor = cursorArray[i];
            if (cursor != null) cursor.unregisterDataSetObserver(observer);
        }

    }
}
