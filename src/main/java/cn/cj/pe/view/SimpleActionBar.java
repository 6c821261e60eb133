/*
 * A plain RelativeLayout action bar whose getCustomView returns the bar itself, so callers fill it
 * directly.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SimpleActionBar extends RelativeLayout {
	public SimpleActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public View getCustomView() {
		return this;
	}
}
