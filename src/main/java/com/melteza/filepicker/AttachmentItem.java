/*
 * Mutable attachment row model; a new item starts with an empty path and type 3, which the display
 * adapter treats as thumbnail-eligible.
 */
package com.melteza.filepicker;

import cn.cj.pe.activity.MessageAttachment;

/**
 * 附件项
 */
public final class AttachmentItem {
	public String name;
	public String path;
	public int type;
	public String sizeText;
	public MessageAttachment attachment;

	public AttachmentItem() {
		path = "";
		type = 3;
	}
}
