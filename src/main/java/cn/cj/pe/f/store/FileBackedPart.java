package cn.cj.pe.f.store;

import android.content.Context;
import android.net.Uri;

import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.PartContent;
import cn.cj.pe.provider.AttachmentProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * A body whose content is a stored file, named by a file or content URI.
 */
public class FileBackedPart implements PartContent {
	private final Uri uri;
	private final Context context;

	public FileBackedPart(Uri uri, Context context) {
		this.uri = uri;
		this.context = context;
	}

	public Uri getUri() { return uri; }

	/**
	 * The file behind the URI: the path of a file URI, the stored file of an attachment URI.
	 */
	public File getFile() {
		if ("file".equals(uri.getScheme())) return new File(uri.getPath());
		return AttachmentProvider.getAttachmentFile(context, uri);
	}

	@Override
	public InputStream getInputStream() throws MessagingException {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) throw new MessagingException("Cannot open " + uri);
			return in;
		} catch (IOException e) {
			throw new MessagingException("Cannot open " + uri, e);
		}
	}

	/** The content to upload. */
	public InputStream getContent() throws MessagingException {
		return getInputStream();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException, MessagingException {
		InputStream in = getInputStream();
		try {
			IOUtils.copy(in, out);
		} finally {
			in.close();
		}
	}
}
