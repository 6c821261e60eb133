/*
 * Serves stored attachment files through a content provider, mapping a URI of account uuid and
 * attachment id to a file in that account's attachment directory whose name starts with the id and
 * an underscore. getAttachmentUri builds such URIs and getAttachmentFile resolves them. openFile,
 * query and getType all go through that lookup, so a URI that finds no file gives
 * FileNotFoundException, an empty cursor or the octet-stream type. deleteAttachment uses the same
 * prefix match on the account's temporary directory, and inserts, updates and deletes are refused.
 */
package cn.cj.pe.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.recipient.Account2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the stored attachment files: content://cn.cj.recipient.attachmentprovider/<account uuid>/<attachment id>.
 */
public class AttachmentProvider extends ContentProvider {
	public static final String AUTHORITY = "cn.cj.recipient.attachmentprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static Uri getAttachmentUri(Account2 account, long attachmentId) {
		return CONTENT_URI.buildUpon().appendPath(account.getUuid()).appendPath(Long.toString(attachmentId)).build();
	}

	/** The stored file of an attachment URI, or null when there is none. */
	public static File getAttachmentFile(Context context, Uri uri) {
		List<String> segments = uri.getPathSegments();
		// The bare CONTENT_URI or a URI with only the account segment resolves to no file.
		if (segments.size() < 2) return null;
		return findFile(AttachmentStorage.getInstance(context).getAttachmentDirectory(segments.get(0)), segments.get(1));
	}

	private static File findFile(File dir, String attachmentId) {
		// listFiles gives null when the directory is missing or unreadable, which ends as no file.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// The underscore keeps ids apart: id "4" matches "4_report.pdf" but not
				// "42_report.pdf"; the first match in listing order wins.
				if (f.getName().startsWith(attachmentId + "_")) return f;
			}
		}
		return null;
	}

	/**
	 * Removes the copies of the attachment kept for viewing in the account's temporary folder.
	 */
	public static void deleteAttachment(Application app, String accountUuid, String attachmentId) {
		File dir = AttachmentStorage.getInstance(app).getTempDirectory(accountUuid);
		// Each pass lists the directory again and removes one matching file until none is left; a
		// failed delete ends the loop, since the same file would be found forever.
		for (File f; (f = findFile(dir, attachmentId)) != null;) {
			if (!f.delete()) break;
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private File file(Uri uri) throws FileNotFoundException {
		File file = getAttachmentFile(getContext(), uri);
		if (file == null) throw new FileNotFoundException(uri.toString());
		return file;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored; callers can only read.
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** The name is the stored file's without its "<id>_" prefix; the columns are those asked for, name and size without a projection. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getAttachmentFile(getContext(), uri);
		// With a null projection the cursor has the name and size columns.
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		if (file != null) {
			// MatrixCursor's add by column name skips columns the projection left out. Only the
			// first underscore is cut, so "42_a_b.txt" shows as "a_b.txt".
			cursor.newRow().add(OpenableColumns.DISPLAY_NAME, file.getName().substring(file.getName().indexOf('_') + 1)).add(OpenableColumns.SIZE, file.length());
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		File file = getAttachmentFile(getContext(), uri);
		String type = file == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(AttachmentNameUtils.getExtension(file.getName()));
		// When there is no file or MimeTypeMap knows no type for the extension, the generic binary
		// type is given.
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Attachments are stored by the local store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Attachments are stored by the local store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Attachments are stored by the local store");
	}
}
