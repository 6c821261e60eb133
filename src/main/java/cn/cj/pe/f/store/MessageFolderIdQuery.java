/*
 * Looks up one messages row by id and returns its folder_id column as a String, or null when no
 * row matches. The cursor is closed in finally on both paths, including the early null return.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;

final class MessageFolderIdQuery
	implements DbOperation
{
    private String queryFolderId(SQLiteDatabase database)
    {
        Cursor cursor = null;

        try
        {
            cursor = database.query("messages",
            		new String[]
            		{"folder_id"},
            		"id = ?",
            		new String[]
            		{messageId},
            		null,
            		null,
            		null);
            			
            if(!cursor.moveToFirst())
                return null;

            // getString returns an integer column value as its decimal text, so a folder_id of 12
            // comes back as "12".
            String folderId = cursor.getString(cursor.getColumnIndex("folder_id"));
            return folderId;
        }
        finally
        {
            CursorUtils.close(cursor);
        }
    }

    @Override
    public final Object execute(SQLiteDatabase database)
    {
        return queryFolderId(database);
    }

    final AttachmentStore owner;
    private final String messageId;

    MessageFolderIdQuery(AttachmentStore attachmentstore, String messageId)
    {
        owner = attachmentstore;
        
		this.messageId=messageId;
    }
}
