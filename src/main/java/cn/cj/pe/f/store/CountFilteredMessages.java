/*
 * Builds a filtered WHERE clause from the folder's search type and runs one COUNT query over the
 * messages table with it. where appends to the caller's list the values bound to its conditions:
 * first one folder id per special folder, then those the search type needs. countFiltered turns
 * that list into the array the query binds, and execute returns the count as the operation's
 * result.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.pe.activity.MailFolderNames;
import cn.cj.pe.search.FolderIds;
import com.melteza.alarm.AlarmScheduler;
import com.melteza.contacts.cache.ContactCache;

import java.util.ArrayList;
import java.util.List;

// Counts the messages outside the special folders that match the folder's search type

final class CountFilteredMessages implements DbOperation{

    /**
     * Folder whose account, search type and context feed the query; it is read on every call, so
     * the count follows the folder's current search type.
     */
    final LocalFolder store;
    CountFilteredMessages(LocalFolder store){
    	this.store= store;
    }

		/**
		 * The WHERE clause of the non-empty, non-deleted messages outside every special folder that
		 * match the search type, its arguments added to the empty args. The search type must be
		 * non-null.
		 */
		String where(List<String> args) {
					StringBuilder where = new StringBuilder("(empty IS NULL OR empty != 1) AND deleted = 0 AND ");
					String[] nonFilteredFolderNames = MailFolderNames.getSpecialFolderNames();
					for (String  folderName : nonFilteredFolderNames) {
						where.append("folder_id != ? AND ");
						// One exclusion per special folder; the id is turned into text because
						// every selection argument is bound as a string.
						args.add(FolderIds.getFolderId(store.account, folderName) + "");
					}
					// Each comparison uses equals, so the match is case-sensitive and at most one
					// branch adds a condition.
					if (store.searchType.equals("read")) {
						where.append("read =0");
					} else if (store.searchType.equals("flag")) {
						where.append("flagged =1");
					} else if (store.searchType.equals("vip")) {
						args.addAll(ContactCache.getAllPhoneNumbers());
						where.append("address in (");
						// Starts after the folder-id arguments so only the phone numbers get
						// placeholders; with 2 special folders and 3 numbers, args has 5 entries,
						// i runs from 2 to 4, and the list becomes "?,?,?".
						for (int i = nonFilteredFolderNames.length; i < args.size(); i++) {
							if (i == args.size() - 1) {
								where.append("?");
							} else {
								where.append("?,");
							}
						}
						where.append(")");
					} else if (store.searchType.equals("alarm")) {
						args.addAll(AlarmScheduler.getInstance(store.attachmentStore.context).listUids(store.account.getUuid()));
						where.append("uid in (");
						for (int i = 0; i < args.size(); i++) {
							if (i == args.size() - 1) {
								where.append("?");
							} else {
								where.append("?,");
							}
						}
						where.append(")");
					} else if (store.searchType.indexOf("xrm_") >= 0) {
						// Matches any type containing "xrm_". The rest must parse as an int, so
						// "xrm_7" binds "%7%" for a LIKE substring test, while a non-numeric rest
						// throws NumberFormatException.
						args.add ("%" + Integer.parseInt (store.searchType.replace ("xrm_", "")) + "%");
						where.append ("xrm_flags like ?");
					} else if (store.searchType.equals("Subscription")) {
						args.add ("%newsletter@example" + "%");
						where.append ("sender_list like ?");
					}
					return where.toString();
		}

		/** Counts the messages of the search type. */
		private Integer countFiltered(
			SQLiteDatabase db
		) {
					List<String> args = new ArrayList<String>();
					String where = where(args);
					String[] argsArray = new String[args.size()];
					args.toArray(argsArray);

					Cursor c = db.query("messages",
								new String[] { "COUNT(id)"},
					            where,
					            argsArray,
					            null,
					            null,
					            null);
					// Stays 0 when the cursor has no first row.
					int messageCount = 0;
					try {
						if (c.moveToFirst()) {
							messageCount = c.getInt(0);
						}
					} finally {
						// Closed in finally, so an exception from getInt still releases the
						// cursor.
						c.close();
					}


					return messageCount;
				}

	    	@Override
	    	public final Object execute (

							SQLiteDatabase db
			)
			{
			return countFiltered(db);
			}

	}
