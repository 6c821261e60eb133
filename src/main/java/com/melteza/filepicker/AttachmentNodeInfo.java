/*
 * Plain mutable holder for a tree node's identity, parent link, type, size and path, with no
 * behavior of its own.
 */
package com.melteza.filepicker;

public final class AttachmentNodeInfo {
	public String nodeId;
	public String nodeName;
	public String parentId;
	public PreviewNodeType nodeType;
	public long size;
	public String path;

	public AttachmentNodeInfo() {
	}
}
