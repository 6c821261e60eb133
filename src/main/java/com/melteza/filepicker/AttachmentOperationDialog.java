/*
 * Translucent dialog showing an attachment's name with actions to preview, open or download,
 * archive, and forward. Each tap is routed to one AttachmentOperationListener method. The
 * constructor inflates the layout and wires all four actions to this dialog. setListener must be
 * called before any action is tapped, because onClick calls the listener without a null check.
 * When the attachment is not openable, the open action reads as download, and archive and forward
 * are hidden unless forwarding is allowed.
 */
package com.melteza.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.R;

/**
 * 附件操作弹出框
 */
public final class AttachmentOperationDialog extends Dialog implements
		View.OnClickListener {
	private String attachmentName;
	private boolean openable;
	private boolean canForward;
	private View contentView;
	private LinearLayout previewLayout;
	private LinearLayout archiveLayout;
	private LinearLayout forwardLayout;
	private AttachmentOperationListener listener;

	public AttachmentOperationDialog(Context context, String name,
			boolean openable, boolean canForward) {
		super(context, R.style.Theme_K9_Dialog_Translucent);
		this.attachmentName = name;
		this.openable = openable;
		this.canForward = canForward;
		this.contentView = View.inflate(context, R.layout.attachment_operation_dialog, null);
		this.setContentView(contentView);
		((TextView) contentView.findViewById(R.id.attachment_name))
				.setText(this.attachmentName);
		this.previewLayout = ((LinearLayout) contentView
				.findViewById(R.id.preview_attachment));
		// The open action is wired by id with no stored field; onClick still routes it by that
		// same id.
		contentView.findViewById(R.id.open_attachment).setOnClickListener(this);
		this.archiveLayout = ((LinearLayout) contentView
				.findViewById(R.id.archived_cloud));
		this.forwardLayout = ((LinearLayout) contentView
				.findViewById(R.id.forward_attachment));
		TextView attTV = (TextView) contentView
				.findViewById(R.id.attachment_TV);
		this.previewLayout.setOnClickListener(this);
		this.archiveLayout.setOnClickListener(this);
		this.forwardLayout.setOnClickListener(this);
		if (this.openable) {
			attTV.setText("打开附件");
		} else {
			attTV.setText("下载附件");
			// Archive and forward stay visible whenever openable is true, whatever canForward
			// says. For example, openable=false with canForward=false hides both, while
			// openable=false with canForward=true keeps both.
			if (!this.canForward) {
				this.archiveLayout.setVisibility(View.GONE);
				this.forwardLayout.setVisibility(View.GONE);
			}
		}
	}

	public final void setListener(AttachmentOperationListener attOperationListener) {
		this.listener = attOperationListener;
	}

	@Override
	public final void onClick(View view) {
		// Clicks from any view id other than these four are ignored.
		switch (view.getId()) {
		case R.id.preview_attachment:
			this.listener.preview();
			break;
		case R.id.open_attachment:
			this.listener.open();
			break;
		case R.id.archived_cloud:
			this.listener.archive();
			break;
		case R.id.forward_attachment:
			this.listener.forwardAttachment();
			break;
		}
	}
}
