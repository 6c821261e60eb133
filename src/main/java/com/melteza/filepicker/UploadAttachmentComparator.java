/*
 * Orders attachments by downloaded time, newest first; equal times compare as 0.
 */
package com.melteza.filepicker;

import cn.cj.pe.attachment.AttachmentInfo2;

import java.util.Comparator;

public final class UploadAttachmentComparator implements Comparator {
	final AttachmentUploadActivity activity;

	public UploadAttachmentComparator(AttachmentUploadActivity activity2) {
		activity = activity2;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		int result = 0;
		AttachmentInfo2 info1 = (AttachmentInfo2) o1;
		AttachmentInfo2 info2 = (AttachmentInfo2) o2;
		// For example, comparing 2000 with 1000 returns -1, so the 2000 entry is placed first.
		if (info2.downloaded > info1.downloaded) {
			result = 1;
		} else if (info2.downloaded < info1.downloaded) {
			result = -1;
		}
		return result;
	}
}
