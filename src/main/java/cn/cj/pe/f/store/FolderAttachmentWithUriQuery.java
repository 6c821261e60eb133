/*
 * Lists INBOX attachments that have a content URI and a mail id. It reads the id of the folder
 * named INBOX, then builds a raw SQL query from the caller's base query, a fixed where clause, an
 * optional extra filter, an order clause and an optional limit clause. Each row is converted with
 * AttachmentStore.readAttachment, and only rows whose mailId is set are kept. If no INBOX folder
 * exists, execute returns null instead of a list.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.recipient.helper.CursorUtils;

import java.util.ArrayList;

final class FolderAttachmentWithUriQuery
	implements DbOperation
{
	private ArrayList<AttachmentInfo2> queryInboxAttachmentsWithUri(SQLiteDatabase database)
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
			// Closed before the variable is reused, since the finally block only closes the cursor
			// the variable refers to at the end.
			CursorUtils.close(cursor);
			String folderQuery;
			
			// Compared with the plain folder query, this adds "content_uri is not null". For
			// folder id 3 the text is " where folder_id = 3 AND content_uri is not null AND
			// content_disposition='attachment' AND size > 0".
			folderQuery = (new StringBuilder()).append(" where folder_id = ").append(parseInt).append(" AND ").append("content_uri is not null ").append("AND content_disposition").append("='attachment' ").append("AND size > 0").toString();
			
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
				
				AttachmentInfo2 attachment = AttachmentStore.readAttachment(owner, cursor);
				// Only attachments that belong to a mail are returned.
				if(attachment.mailId != null){
					attachments.add(attachment);
				} 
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
		return queryInboxAttachmentsWithUri(database);
	}

	final AttachmentStore owner;
	private final String extraFilter;
	private final String baseQuery;
	private final String orderClause;
	private final String limitClause;

	FolderAttachmentWithUriQuery(AttachmentStore attachmentstore, String s, String s1, String s2, String s3)
	{
		owner = attachmentstore;
		
		extraFilter=s;
		baseQuery=s1;
		orderClause=s2;
		limitClause=s3;
	}
}
