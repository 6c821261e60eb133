/*
 * Settings row with a label and a right-hand image whose skin background shows a selected or
 * unselected state. The selected and style fields hold that state: setSelectedState picks
 * drawables for style 1 or 2 and records both values, refreshState reapplies them, and toggle
 * flips selected. Taps on the inner layout go to a SettingSelectClickListener built with this
 * view; clickListener is package-visible and is not called in this class.
 */
package com.melteza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.recipient.Styleables;

import com.melteza.skin.SkinManager;

public class SettingSelectLayout extends RelativeLayout {
	private TextView leftText;
	private RelativeLayout selectedLayout;
	boolean selected;
	ImageView rightImage;
	int style;
	SelectionChangeListener clickListener;

	public SettingSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.kxw_setting_layout, this);
		this.selectedLayout = (RelativeLayout) view.findViewById(R.id.setting_selected);
		this.leftText = (TextView) view.findViewById(R.id.left_text);
		this.rightImage = (ImageView) view.findViewById(R.id.right_imageview);
		
		setBackgroundRes(R.drawable.selectable_item_background);

		// The label comes from index 0 of Styleables.LockPatternStyleable.
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.LockPatternStyleable);
		setLeftText(array.getString(0));
		array.recycle();
		this.selectedLayout.setOnClickListener(new SettingSelectClickListener(this));
	}

	/**
	 * Always uses the style-2 drawables whatever style holds, applying the one for the new state
	 * before flipping the flag.
	 */
	public final void toggle() {
		if (selected) {
			SkinManager.getInstance().applyResourceBackground((View) this.rightImage, "kxw_unselected_button2");
		} else {
			SkinManager.getInstance().applyResourceBackground((View) this.rightImage, "kxw_selected_button2");
		}
		selected = !selected;
	}

	/**
	 * Any style other than 1 or 2 changes no drawable but is still stored, as is isSelect.
	 */
	public final void setSelectedState(boolean isSelect, int style) {
		if (style == 1) {
			if (isSelect) {
				SkinManager.getInstance().applyResourceBackground((View) this.rightImage, "kxw_selected_button");
			} else {
				SkinManager.getInstance().applyResourceBackground((View) this.rightImage, "kxw_unselected_button");
			}
		} else if (style == 2) {
			if (isSelect) {
				SkinManager.getInstance().applyResourceBackground((View) this.rightImage, "kxw_selected_button2");
			} else {
				SkinManager.getInstance().applyResourceBackground((View) this.rightImage, "kxw_unselected_button2");
			}
		}
		this.style = style;
		this.selected = isSelect;
	}

	/**
	 * Before any setSelectedState call style is 0, so this changes no drawable.
	 */
	public final void refreshState() {
		setSelectedState(this.selected, this.style);
	}

	/**
	 * Returns this row's own flag, not the selection state kept by View.
	 */
	@Override
	public boolean isSelected() {
		return this.selected;
	}

	public void setBackgroundRes(int resId) {
		this.selectedLayout.setBackgroundResource(resId);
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
	
	public void setOnClickSuccessListener(SelectionChangeListener listener) {
		this.clickListener = listener;
	}
}
