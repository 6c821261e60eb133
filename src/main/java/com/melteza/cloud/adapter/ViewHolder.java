/*
 * Holds a row's child views in the row's tag. Folder rows fill only nameView.
 */
package com.melteza.cloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView nameView;
	TextView dateView;
	TextView sizeView;
	ImageView iconView;
	ImageView arrowView;
	View expandView;
}
