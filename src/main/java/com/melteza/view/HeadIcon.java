/*
 * Avatar control that inflates its own layout and exposes the inner image view. Background calls
 * go to a separate background child rather than the container.
 */
package com.melteza.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cj.recipient.R;

/**
 * 头像控件
 */
public class HeadIcon extends LinearLayout {
	
	private ImageView headIcon;
	private View headIconBg;

	public HeadIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.hjl_head_icon, this);
	}
	
	public ImageView getImageView() {
		return headIcon;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headIcon = (ImageView) findViewById(R.id.hjl_headicon);
		headIconBg = findViewById(R.id.hjl_headicon_bg);
	}
	
	@Deprecated
	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Calls that arrive before onFinishInflate has found the child are dropped.
		if (headIconBg != null) {
			headIconBg.setBackgroundDrawable(background);
		}
	}
}
