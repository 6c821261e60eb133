/*
 * Enumerates where an attachment comes from: camera, picture, file or voice.
 */
package com.melteza.filepicker;

/**
 * 附件来源类型
 */
enum AttachmentSourceType {
	CAMERA, PIC, FILE, VOICE
}
