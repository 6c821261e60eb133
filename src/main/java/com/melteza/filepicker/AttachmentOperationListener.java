/*
 * Callbacks for the four actions offered by AttachmentOperationDialog, one per clickable row.
 */
package com.melteza.filepicker;

public interface AttachmentOperationListener {
	public void preview();

	public void open();

	public void archive();

	public void forwardAttachment();
}
