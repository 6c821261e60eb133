/*
 * Immutable node of a preview tree, identified by nodeId, linked to its parent by parentId and
 * typed as directory or file. The one-argument constructor keeps the field defaults: a directory
 * named and parented "rootNode" with path "/" and size 0, which suits a tree root. The full
 * constructor overwrites every field.
 */
package com.melteza.filepicker;

public final class PreviewAttNode {
	private String nodeId;
	private String nodeName = "rootNode";
	private String parentId = "rootNode";
	private PreviewNodeType nodeType = PreviewNodeType.DIR;
	private long size = 0L;
	private String path = "/";

	public PreviewAttNode(String nodeId, String nodeName, String parentId, PreviewNodeType nodeType, long size, String path) {
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.parentId = parentId;
		this.nodeType = nodeType;
		this.size = size;
		this.path = path;
	}

	public PreviewAttNode(String nodeId) {
		this.nodeId = nodeId;
	}

	public final String getNodeId() {
		return nodeId;
	}

	public final String getNodeName() {
		return nodeName;
	}

	public final String getParentId() {
		return parentId;
	}

	public final PreviewNodeType getNodeType() {
		return nodeType;
	}

	public final long getSize() {
		return size;
	}

	public final String getPath() {
		return path;
	}

	@Override
	public final String toString() {
		return "PreviewAttNode [nodeId=" + nodeId + ", nodeName=" + nodeName
				+ ", parentId=" + parentId + ", nodeType=" + nodeType + ", size="
				+ size + ", path=" + path + "]";
	}
}
