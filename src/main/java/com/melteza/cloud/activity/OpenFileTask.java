/*
 * A RetryAction that opens a local file with AttachmentUtils, using the application context
 * M9.context instead of an activity, and the file's own name as the display name.
 */
package com.melteza.cloud.activity;

import cn.cj.recipient.M9;
import cn.cj.pe.attachment.AttachmentUtils;

import com.melteza.notfication.RetryAction;

import java.io.File;

final class OpenFileTask extends RetryAction {
	OpenFileTask(CloudDiskFragment cloudDiskFragment, File file) {
		super();
		this.fragment = cloudDiskFragment;
		this.file = file;
	}

	private final CloudDiskFragment fragment;
	private final File file;

	public final void run() {
		AttachmentUtils.openFile(M9.context,
				this.file, this.file.getName());
	}
}
