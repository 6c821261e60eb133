/*
 * Lists the attachments in the folder named INBOX in two steps. It first reads that folder's id
 * from the folders table, then runs a raw SQL query built from the caller's base query, a fixed
 * where clause, an optional extra filter, an order clause and an optional limit clause. Each row
 * becomes an AttachmentInfo2 through AttachmentStore.readAttachment. When no INBOX folder is
 * found, execute returns null, not an empty list.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.recipient.helper.CursorUtils;

import java.util.ArrayList;

final class FolderAttachmentQuery
	implements DbOperation
{
	private ArrayList<AttachmentInfo2> queryInboxAttachments(SQLiteDatabase database)
	{
		Cursor cursor;
		ArrayList<AttachmentInfo2> attachments;
		cursor = null;
		attachments = new ArrayList<AttachmentInfo2>();

		String selectFields[];
		String queryString;

		try
		{
			selectFields = (new String[] {
				"id"
			});
			cursor = database.query("folders", selectFields, "name = ?", new String[] {
				"INBOX"
			}, null, null, null);
			if(cursor == null)
				return null;
			if(!cursor.moveToFirst())
				return null;

			int parseInt = cursor.getInt(cursor.getColumnIndex("id"));
			// The folder cursor is closed here because the variable is reused for the second
			// query, and the finally block closes only the cursor it holds last.
			CursorUtils.close(cursor);
			String folderQuery;
			
			// With folder id 3 this gives " where folder_id = 3 AND
			// content_disposition='attachment' AND size > 0". That text has no trailing space, so
			// orderClause needs its own leading space.
			folderQuery = (new StringBuilder()).append(" where folder_id = ").append(parseInt).append(" AND ").append("content_disposition").append("='attachment' ").append("AND size > 0").toString();
			
			if(!TextUtils.isEmpty(extraFilter))
				folderQuery = (new StringBuilder()).append(folderQuery).append(" AND ").append(extraFilter).toString();
				
			StringBuilder queryBuilder = new StringBuilder();
			queryString = queryBuilder.append(baseQuery).append(folderQuery).append(orderClause).append(limitClause == null ? "" : limitClause).toString();
			
			cursor = database.rawQuery(queryString, null);
			cursor.moveToFirst();
			do
			{
				if(cursor.isAfterLast())
					break;
				
				attachments.add(AttachmentStore.readAttachment(owner, cursor));
				cursor.moveToNext();
			} while(true);
		}
		finally
		{
			CursorUtils.close(cursor);
		}

		return attachments;
		

	}

	@Override
	public final Object execute(SQLiteDatabase database)
	{
		return queryInboxAttachments(database);
	}

	final AttachmentStore owner;
	private final String extraFilter;
	private final String baseQuery;
	private final String orderClause;
	private final String limitClause;

	FolderAttachmentQuery(AttachmentStore attachmentstore, String s, String s1, String s2, String s3)
	{
		owner = attachmentstore;
		
		extraFilter=s;
		baseQuery=s1;
		orderClause=s2;
		limitClause=s3;
	}
}
