package cn.cj.pe.f.store;

import android.content.Context;

import java.io.File;

/**
 * Where the local store keeps its files: the account databases through InternalStorageLocation,
 * stored attachments in the app's files and temporary ones in its cache. Attachment files are
 * named "<attachment id>_<name>".
 */
public final class AttachmentStorage {
	private static AttachmentStorage instance;

	private final Context context;
	private final StorageLocation internal = new InternalStorageLocation();
	private final ExternalStorageLocation external = new ExternalStorageLocation();

	private AttachmentStorage(Context context) {
		this.context = context;
		internal.init();
		external.init();
	}

	/** The storage of the running application. */
	public static synchronized AttachmentStorage getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) instance = new AttachmentStorage(app);
		return instance;
	}

	/** The database file of the store of that name, an account uuid. */
	public File resolveFile(String name) {
		return internal.getDatabaseFile(context, name);
	}

	private static File dir(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir;
	}

	public File getAttachmentDirectory(String uuid) {
		return dir(new File(context.getFilesDir(), "attachments"), uuid);
	}

	public File getTempDirectory(String uuid) {
		return dir(new File(context.getCacheDir(), "attachments"), uuid);
	}

	public File getAccountDir(String uuid) { return getAttachmentDirectory(uuid); }

	public File getStorageDir(String uuid) { return getAttachmentDirectory(uuid); }

	public File getDirectory(String uuid) { return getAttachmentDirectory(uuid); }

	public File getAlternateStorageDir(String uuid) { return getTempDirectory(uuid); }

	public File getTempDir(String uuid) { return getTempDirectory(uuid); }

	public File getAlternateDirectory(String uuid) { return getTempDirectory(uuid); }

	/**
	 * Where attachments are saved for the user to open: the download folder on external storage
	 * when it is mounted, else a folder of the app's files.
	 */
	public File getDirectory() {
		File root = external.isAvailable() ? external.downloadDir : new File(context.getFilesDir(), "download");
		root.mkdirs();
		return root;
	}
}
