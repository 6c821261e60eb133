/*
 * Runs one query on the attachments table using the selection, selection arguments and sort order
 * given to the constructor. It returns an ArrayList of AttachmentInfo2, one per row, each built by
 * AttachmentStore.readAttachment with the store held in owner.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.recipient.helper.CursorUtils;

import java.util.ArrayList;

final class AttachmentListQuery
	implements DbOperation
{
	private ArrayList<AttachmentInfo2> queryAttachments(SQLiteDatabase database)
	{
		ArrayList<AttachmentInfo2> attachments = new ArrayList<AttachmentInfo2>();
		Cursor cursor = null;
		
		try
		{
			cursor = database.query("attachments", null, selection, selectionArgs, null, null, sortOrder);
			// On an empty result, moveToFirst leaves the cursor after the last row, so the
			// isAfterLast check ends the loop at once and an empty list is returned.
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
		return queryAttachments(database);
	}

	final AttachmentStore owner;
	private final String selection;
	private final String selectionArgs[];
	private final String sortOrder;

	AttachmentListQuery(AttachmentStore attachmentstore, String s, String as[], String s1)
	{
		owner = attachmentstore;
		selection = s;
		selectionArgs = as;
		sortOrder = s1;
	}
}
