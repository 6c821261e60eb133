/*
 * Returns the given messages whose uid has no row in this folder yet, keeping their input order.
 * The list is checked in chunks, each with one IN query bound to the folder id plus that chunk's
 * uids. The uids found are compared with the chunk's messages, then the shared set and argument
 * list are cleared for the next chunk.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 根据已拉取的UID列表取得需要拉取的邮件
 */
final class MissingMessageFilter implements DbOperation{


	/**
	 * The messages to be filtered.
	 */
	private final List uids;

	/**
	 * Every element of uids is cast to Message2; any other type fails with ClassCastException.
	 */
	final LocalFolder store;
	MissingMessageFilter(LocalFolder store,  List uids ){
		this.store=store;
		this.uids=uids;
	}

    private List<Message2> filterMissing(
    									SQLiteDatabase db
    ){
				try {
					store.open(LocalFolder.OPEN_MODE_RW);
				} catch (MessagingException e) {
					throw new StoreException(e);
				}
				final List<Message2> messagesToFetch = new ArrayList<Message2>();
				final List args = new ArrayList();
				final Set<String> existingMessageUids = new HashSet<String>();

				// the uids are queried in chunks of at most 500
				final int conditionLimit = 500;
				// The step equals the chunk size, so 1200 uids give chunks 0–499, 500–999 and
				// 1000–1199; an empty list runs no query and returns an empty list.
				for (int start = 0; start < uids.size(); start += Math.min(uids.size() - start, conditionLimit)) {
					final StringBuilder selection = new StringBuilder();
					selection.append("folder_id = ? AND UID IN (");
					// The folder id is always the first argument, matching the first placeholder,
					// so a chunk binds at most 501 values.
					args.add(Long.toString(store.folderId));
					int count = Math.min(uids.size() - start, conditionLimit);
					int end = start + count;
					for (int i = start; i < end; i++) {
						if (i > start) {
							selection.append(",?");
						} else {
							selection.append("?");
						}
						args.add(((Message2) uids.get(i)).getUid());
					}
					selection.append(")");

					final Cursor cursor = db.query("messages", AttachmentStore.MESSAGE_ID_COLUMNS, selection.toString(), (String[]) args.toArray(AttachmentStore.NO_ARGS), null, null, null);
					try {
						while (cursor.moveToNext()) {
							// Column 0 of each row is collected as a string and compared with
							// getUid below.
							existingMessageUids.add(cursor.getString(0));
						}
					} finally {
						CursorUtils.closeQuietly(cursor);
					}

					// Collect missing messages.
					for (int i = start; i < end; i++) {
						final Message2 message = (Message2) uids.get(i);
						// A message listed twice whose uid is missing is added twice.
						if (!existingMessageUids.contains(message.getUid())) {
							messagesToFetch.add(message);
						}
					}
					// Cleared after each chunk, so the set and the arguments only ever hold the
					// current chunk.
					existingMessageUids.clear();
					args.clear();
				}

				return messagesToFetch;
			}

		    	@Override
		    	public final Object execute (

    					SQLiteDatabase db
    		)
		    	{
		    	return filterMissing(db);
		    	}




	}
