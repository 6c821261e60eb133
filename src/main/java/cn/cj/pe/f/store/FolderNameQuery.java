/*
 * Looks up the name column of the folders row whose id equals the given id string. It returns that
 * name, or null when no row matches; only the first row is read.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;

final class FolderNameQuery
	implements DbOperation
{
	private String queryFolderName(SQLiteDatabase database)
	{
		Cursor cursor = null;

		try
		{
			cursor = database.query("folders",
					new String[]
					{"name"},
					"id = ?",
					new String[]
					{folderId},
					null,
					null,
					null);
			// moveToFirst is false on an empty result, which gives the null return, and the
			// finally block still closes the cursor.
			if(!cursor.moveToFirst())
				return null;
			else
				return cursor.getString(cursor.getColumnIndex("name"));
		}
		finally
		{
			CursorUtils.close(cursor);
		}
	}

	@Override
	public final Object execute(SQLiteDatabase database)
	{
		return queryFolderName(database);
	}

	final AttachmentStore owner;
	private final String folderId;
        
	FolderNameQuery(AttachmentStore attachmentstore, String s)
	{
		owner = attachmentstore;
		
		folderId=s;
	}
}
