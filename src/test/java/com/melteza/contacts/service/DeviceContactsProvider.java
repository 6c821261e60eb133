/*
 * Keeps an in-memory address book in one static map from table name to rows, filled by add and
 * addContact and pruned by removeContact. query picks the table by the URI's last path segment,
 * keeps the rows whose single selected column equals the first argument, and copies the asked
 * columns into a MatrixCursor. The map is static, so every instance registered for the contacts
 * authority reads the same rows, and they outlive a test until clear runs.
 */
package com.melteza.contacts.service;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.melteza.QueryProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's address book for the tests: raw_contacts, data, groups and contacts rows kept in
 * memory, answering "column=?" selections.
 */
public class DeviceContactsProvider extends QueryProvider {
	/**
	 * A LinkedHashMap keeps tables, and an ArrayList keeps rows, in insertion order, which is the
	 * order a query returns them in.
	 */
	static final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	static void clear() {
		tables.clear();
	}

	/**
	 * Arguments alternate column and value, so an odd count fails on the last index; a value may
	 * be null, and a repeated column keeps its last value.
	 */
	static void add(String table, String... columnsAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		if (!tables.containsKey(table)) {
			tables.put(table, new ArrayList<Map<String, String>>());
		}
		tables.get(table).add(row);
	}

	/** A contact with one raw contact, its phone numbers and email addresses. */
	static void addContact(String id, String name, String version, String[] phones, String[] emails) {
		// For example, addContact("2", "Zhao Liu", "1", {"010-6666"}, {}) adds one raw_contacts
		// row, one contacts row and one data row.
		add("raw_contacts", "contact_id", id, "version", version, "display_name", name);
		add("contacts", "_id", id, "photo_id", null);
		for (String phone : phones) {
			add("data", "contact_id", id, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", phone);
		}
		for (String email : emails) {
			add("data", "contact_id", id, "mimetype", "vnd.android.cursor.item/email_v2", "data1", email);
		}
	}

	static void removeContact(String id) {
		for (List<Map<String, String>> rows : tables.values()) {
			// Walking backwards lets remove(i) shift only rows already checked; a row goes when
			// its contact_id or its _id equals the id.
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (id.equals(rows.get(i).get("contact_id")) || id.equals(rows.get(i).get("_id"))) {
					rows.remove(i);
				}
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// An unknown table gives an empty cursor that still has the columns, not null.
		List<Map<String, String>> rows = tables.get(uri.getLastPathSegment());
		String[] columns = projection != null ? projection : new String[] { "_id", "photo_id" };
		MatrixCursor cursor = new MatrixCursor(columns);
		if (rows == null) {
			return cursor;
		}
		// Only the column name before the first '=' is used and only args[0] is compared, so
		// anything else in the selection is ignored; a row without that column never matches.
		String column = selection == null ? null : selection.split("=")[0].trim();
		for (Map<String, String> row : rows) {
			if (column == null || args[0].equals(row.get(column))) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					// A projected column the row lacks comes back as null.
					values[i] = row.get(columns[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}
}
