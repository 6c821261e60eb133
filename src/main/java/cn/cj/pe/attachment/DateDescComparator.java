/*
 * Orders attachments newest first by their downloaded timestamp.
 */
package cn.cj.pe.attachment;

import java.util.Comparator;

public final class DateDescComparator implements Comparator {
	
	final AttachmentUploadActivity activity;

	public DateDescComparator(AttachmentUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		AttachmentInfo2 info1 = (AttachmentInfo2) object1;
		AttachmentInfo2 info2 = (AttachmentInfo2) object2;
		long l = info1.downloaded;
		long l1 = info2.downloaded;
		// The comparison is reversed. With downloaded values 200 and 100, compare(item200,
		// item100) returns -1, so the later item sorts first; equal times return 0.
		if (l1 > l)
			return 1;
		if (l1 < l)
			return -1;
		return 0;
	}
}
