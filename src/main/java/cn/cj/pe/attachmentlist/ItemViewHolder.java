/*
 * Plain holder of the views that make up one message list row, all as public fields.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {

	public View		root;
	public TextView	subjectView;
	public TextView	dateView;
	public ImageView	statusView;
	public View		backView;
	public ImageView	flagView;
}
