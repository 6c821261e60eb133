/*
 * Opens the pe.db store and brings it to schema version 27 through SchemaMigrator. It also
 * supplies the read helpers MailRepository uses: the account id lookup, reading body files in a
 * given charset, and the recv_proto value from account properties JSON. Failures are swallowed and
 * reported as null or -1 rather than thrown.
 */
package cn.cj.pe.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public final class MailStoreHelper {
	public static final String DATABASE_NAME = "pe.db";
	/**
	 * Equal to Integer.MAX_VALUE; copyStream reports -1 for any count above it.
	 */
	private static final int FILE_LENGTH = 2147483647;

	/**
	 * Returns the _id of the first account with this mailAddress, or -1 when none matches or the
	 * query fails.
	 */
	public static long getAccountId(SQLiteDatabase db, String mailAddress) {
		long id = -1L;
		Cursor c = null;
		try {
			c = db.query("accounts", new String[] { "_id" },
					"mailAddress = ?", new String[] { mailAddress }, null, null,
					null);
			if (c.moveToNext()) {
				id = c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return id;
	}

	/**
	 * Returns null only when opening fails. If migration throws, the version stays unset, so the
	 * next call migrates again, and the open database is still returned.
	 */
	public static SQLiteDatabase openDatabase(Context mContext) {
		SQLiteDatabase mDB = null;
		try {
			mDB = mContext.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			// Schema version differs: run the migrator
			if (mDB.getVersion() != 27) {
				new SchemaMigrator(mContext);
				SchemaMigrator.migrate(mDB);
				mDB.setVersion(27);
			}
		} catch (Exception e) {
		}
		return mDB;
	}

	private static int copyStream(Reader input, Writer output)
			throws IOException {
		// The count is a long, so it can pass the int range before the check.
		long count = 0L;
		char[] buffer = new char[4096];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}

		if (count > FILE_LENGTH)
			return -1;
		return (int) count;
	}

	private static void closeQuietly(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException ioe) {
			}
		}
	}

	private static String readFile(File file, String encoding)
			throws IOException {
		FileInputStream fis = null;
		try {
			if (!file.exists()) {
				throw new FileNotFoundException("File '" + file
						+ "' does not exist");
			}
			if (file.isDirectory()) {
				throw new IOException("File '" + file
						+ "' exists but is a directory");
			}
			if (!file.canRead()) {
				throw new IOException("File '" + file + "' cannot be read");
			}
			fis = new FileInputStream(file);
			StringWriter sw = new StringWriter();
			if (encoding == null) {
				copyStream(new InputStreamReader(fis), sw);
			} else {
				copyStream(new InputStreamReader(fis, encoding), sw);
			}
			return sw.toString();
		} finally {
			closeQuietly(fis);
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read, including when the charset is
	 * unknown. An empty charSet means utf-8, and a null fileUrl throws from the File constructor.
	 */
	public static String readFileContent(String fileUrl, String charSet) {
		String str = null;
		File temp = new File(fileUrl);
		if (temp.exists()) {
			if (TextUtils.isEmpty(charSet))
				charSet = "utf-8";
			try {
				str = readFile(temp, charSet);
			} catch (IOException e) {
			}
		}
		return str;
	}

	/**
	 * For {"recv_proto":"imap"} this returns imap; invalid JSON or a missing key gives null.
	 */
	public static String getRecvProto(String config) {
		String recvProtocol = null;
		try {
			JSONObject json = new JSONObject(config);
			if (json.has("recv_proto")) {
				recvProtocol = json.getString("recv_proto");
			}
		} catch (JSONException e) {
		}
		return recvProtocol;
	}
}
