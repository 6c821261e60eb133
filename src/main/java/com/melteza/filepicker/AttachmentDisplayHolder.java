/*
 * Keeps a reference to an AttachmentDisplayLayout; the byte argument of the package constructor is
 * ignored and only delegates to the private one.
 */
package com.melteza.filepicker;

final class AttachmentDisplayHolder {
	final AttachmentDisplayLayout layout;

	private AttachmentDisplayHolder(AttachmentDisplayLayout attDisplayLayout) {
		layout = attDisplayLayout;
	}

	AttachmentDisplayHolder(AttachmentDisplayLayout attDisplayLayout, byte marker) {
		this(attDisplayLayout);
	}
}
