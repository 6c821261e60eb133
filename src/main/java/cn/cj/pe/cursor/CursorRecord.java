/*
 * Plain holder pairing a row id and a cursor with a file's content type, path and name.
 */
package cn.cj.pe.cursor;

import android.database.Cursor;

public final class CursorRecord {
    public long rowId = 0;
    public Cursor cursor = null;
    public String contentType;
    public String filePath;//文件实际物理路径
    public String fileName;
}
