/*
 * Worker thread that takes attachment items from service.queue one at a time and hands each to the
 * cloud. Cloud-save items start a CloudSaveTask. Other items are uploaded through CloudManager;
 * they are first copied into pushemail/download on external storage when their name resolves
 * inside that directory. After starting each job the thread waits on service.lock, so jobs run one
 * after another. It stops only when it sees service.destroyed between items.
 */
package cn.cj.pe.attachment;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import com.melteza.cloud.CloudManager;

/**
 * 上传到云端的线程
 * 
 */
final class TransferThread extends Thread {
	final AttachmentService service;

	TransferThread(AttachmentService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Exception exception;
		do {
			// Checked only before each take. A thread blocked in take sees the flag after the next
			// item arrives, or after an interrupt lands in the catch below.
			if (service.destroyed) {
				return;
			}
			try {
				AttachmentItem attachmentItem = service.queue.take();
                if (attachmentItem != null) {
                    if (attachmentItem.isCloudSave()) {
                        (new CloudSaveTask(service, attachmentItem.getAccount(), attachmentItem
                                .getPassword(), attachmentItem.getMailId(), attachmentItem.getFileName(),
                                attachmentItem.getSize(), attachmentItem.getKey(),
                                attachmentItem.isEncrypted())).execute(new Void[0]);
                    } else {
                        FileInputStream fileInputStream = null;
                        String path = attachmentItem.getSourcePath();
                        // Target path built by appending the item's file name to the download
                        // directory; separators or dot segments in the name are resolved by
                        // isInDirectory.
                        File file = new File((new StringBuilder(String
                                .valueOf(Environment.getExternalStorageDirectory()
                                        .getPath()))).append("/pushemail/download/")
                                .append(attachmentItem.getFileName()).toString());
                        File downloadDir = new File(Environment.getExternalStorageDirectory()
                                .getPath(), "pushemail/download");
                        if (!isInDirectory(file, downloadDir)) {
                            // 文件名不在下载目录内时直接上传源文件
                            path = attachmentItem.getSourcePath();
                        } else if (!file.exists()) {
                            // Copies the source into the download directory only once. If the copy
                            // fails, the partial copy is deleted and path stays the source path.
                            file.getParentFile().mkdirs();
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileInputStream = new FileInputStream(attachmentItem.getSourcePath());
                                fileOutputStream = new FileOutputStream(file);
                                IOUtils.copy(fileInputStream, fileOutputStream);
                                path = file.getAbsolutePath();
                            } catch (Exception exception1) {
                                IOUtils.closeQuietly(fileOutputStream);
                                file.delete();
                            } finally {
                                IOUtils.closeQuietly(fileInputStream);
                                IOUtils.closeQuietly(fileOutputStream);
                            }
                        } else {
                            // A file already present under that name is uploaded as is, without
                            // comparing it to the source.
                            path = file.getAbsolutePath();
                        }
                        CloudManager.getInstance().uploadFile(path,
                                                              new UploadListener(service,
                                                                                           attachmentItem));
                    }
                    // The listener takes the item out of queuedItems before it notifies, so an
                    // upload that ended before this point is not waited for.
                    synchronized (service.lock) { while (service.queuedItems.get(attachmentItem.getKey()) == attachmentItem) service.lock.wait(); }
                }
			} catch (Exception exception2) {
				// Any failure, including an interrupt during take or wait, is printed, and the
				// loop goes on to the destroyed check.
				exception2.printStackTrace();
			}
		} while (true);
	}

	/**
	 * Compares canonical paths, so symbolic links and .. segments are resolved first. The trailing
	 * separator stops a sibling such as pushemail/download2/a.txt from matching
	 * pushemail/download. If resolving fails, the file counts as outside.
	 */
	private static boolean isInDirectory(File file, File dir) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
