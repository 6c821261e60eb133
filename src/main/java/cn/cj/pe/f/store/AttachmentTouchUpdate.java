/*
 * Sets lastmodify_date to the current time in milliseconds on the attachments row whose id matches
 * the given id. It returns the number of rows updated as an Integer, where zero means no row had
 * that id.
 */
package cn.cj.pe.f.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class AttachmentTouchUpdate
	implements DbOperation
{
	@Override
	public final Object execute(SQLiteDatabase database)
	{
		ContentValues values = new ContentValues();
		Long now = Long.valueOf(System.currentTimeMillis());
		values.put("lastmodify_date", now);
		int props = database.update("attachments",
				values,
				"id = ? ",
				new String[]
				{attachmentId});
		return Integer.valueOf(props);
	}

	final AttachmentStore owner;
	private final String attachmentId;

	AttachmentTouchUpdate(AttachmentStore attachmentstore, String attachmentId)
	{
		owner = attachmentstore;
		
		this.attachmentId=attachmentId;
	}
}
