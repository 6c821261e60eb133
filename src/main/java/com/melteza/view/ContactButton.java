/*
 * Button preset for contact chips, with centered 14 sp white text, 10 dp side padding and height
 * capped at 19 dp.
 */
package com.melteza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

public class ContactButton extends Button {

	public ContactButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int padding = NetworkUtil.dpToPx(getContext(), 10);
		setPadding(padding, 0, padding, 0);
		setTextSize(14);
		setTextColor(this.getResources().getColor(android.R.color.white));
	}

	public ContactButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = NetworkUtil.dpToPx(getContext(), 10);
		setPadding(padding, 0, padding, 0);
		setTextSize(14);
		setTextColor(this.getResources().getColor(android.R.color.white));
		// Only this code-only constructor sets the selector background; the XML constructor keeps
		// whatever background the layout supplies.
		setBackgroundResource(R.drawable.contact_button_selecor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is measured normally, but the height spec is AT_MOST 19 dp, so the button never
		// measures taller than that.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(NetworkUtil.dpToPx(getContext(), 19), MeasureSpec.AT_MOST));
	}

}
