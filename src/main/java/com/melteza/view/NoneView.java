/*
 * Empty-state view that inflates a placeholder layout and lets callers set its message text.
 */
package com.melteza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.R;

public class NoneView extends LinearLayout {
	private TextView emptyText;

	public NoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.hjl_none, this);
	}

	/**
	 * Runs only when inflated from XML; otherwise emptyText stays null and setNoneText throws.
	 */
	@Override
	protected void onFinishInflate() {
		this.emptyText = (TextView) findViewById(R.id.list_backgound_text);
	}

	public void setNoneText(String text) {
		this.emptyText.setText(text);
	}

}
