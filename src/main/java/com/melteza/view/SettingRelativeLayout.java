/*
 * Settings row with a left label, optional right text, a "new" marker and an arrow, labelled from
 * the first attribute of Styleables.SettingViewStyleable. The right text and the marker share a
 * slot: showing the marker hides the text, and setting text hides the marker.
 */
package com.melteza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.Styleables;

public class SettingRelativeLayout extends RelativeLayout {

	private TextView leftText;
	private TextView rightText;
	private ImageView arrow;
	private View newImage;
	private LinearLayout settingsLayout;

	public SettingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.hjl_setting, this);
		this.settingsLayout = (LinearLayout) view.findViewById(R.id.settings);
		this.newImage = view.findViewById(R.id.new_img);
		this.leftText = (TextView) view.findViewById(R.id.leftTextView);
		this.rightText = (TextView) view.findViewById(R.id.rightTextView);
		this.arrow = (ImageView) view.findViewById(R.id.arrow);
		
		// Applied to the inner settings layout rather than to this view.
		setBackgroundRes(R.drawable.selectable_item_background);

		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.SettingViewStyleable);
		setLeftText(array.getString(0));
		array.recycle();
	}

	public void setArrowVisible(int visibility) {
		this.arrow.setVisibility(visibility);
	}

	public void setBackgroundRes(int resId) {
		this.settingsLayout.setBackgroundResource(resId);
	}

	public void setLeftText(String text) {
		this.leftText.setText(text);
	}

	public void setLeftTextColor(int color) {
		this.leftText.setTextColor(color);
	}
	
	public void setLeftTextSize(float size) {
		this.leftText.setTextSize(size);
	}

	public void setNewImgVisible(int visibility) {
		this.newImage.setVisibility(visibility);
		// Any value other than VISIBLE leaves the right text's visibility unchanged.
		if (visibility == View.VISIBLE) {
			this.rightText.setVisibility(View.GONE);
		}
	}

	public void setRightText(int resId) {
		// Resolves the resource through M9.app and then behaves like the String overload.
		setRightText(M9.app.getString(resId));
	}

	public void setRightText(String text) {
		// An empty string keeps the right text's current visibility; null is not equal to "" and
		// so shows it.
		if (!"".equals(text)) {
			this.rightText.setVisibility(View.VISIBLE);
		}
		this.rightText.setText(text);
		this.newImage.setVisibility(View.GONE);
	}
}
