/*
 * Looks up the uid column of the messages row with the given id and returns it as a String, or
 * null when the query matches no row. If several rows matched, only the first would be read.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;

final class MessageUidQuery
	implements DbOperation
{
    private String queryMessageUid(SQLiteDatabase database)
    {
        Cursor cursor = null;

        try
        {
            String rows[] = {"uid"};
            // The id goes in as a bound selection argument instead of being spliced into the SQL
            // text.
            cursor = database.query("messages", rows, "id = ?", new String[] {
               messageId
            }, null, null, null);
            if(!cursor.moveToFirst())
                return null;

            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            return uid;
        }
        finally
        {
            CursorUtils.close(cursor);
        }
    }

    @Override
    public final Object execute(SQLiteDatabase database)
    {
        return queryMessageUid(database);
    }

    final AttachmentStore owner;
    private final String messageId;

    MessageUidQuery(AttachmentStore attachmentstore, String messageId)
    {
        owner = attachmentstore;
        
		this.messageId=messageId;
    }
}
