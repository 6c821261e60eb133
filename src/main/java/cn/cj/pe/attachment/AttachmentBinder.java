/*
 * Binder that carries a reference to an AttachmentService.
 */
package cn.cj.pe.attachment;

import android.os.Binder;

/**
 * The service binder.
 */
final class AttachmentBinder extends Binder {
	final AttachmentService service;

	AttachmentBinder(AttachmentService service) {
		this.service = service;
	}
}
