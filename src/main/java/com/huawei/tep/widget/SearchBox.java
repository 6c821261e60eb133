/*
 * A search field built by inflating a named layout into this RelativeLayout, with resources looked
 * up by name through ResourceUtil. Watcher shows the clear button only while there is text, and
 * ClearClickListener empties the text. Together they keep the button's visibility in step with the
 * text.
 */
package com.huawei.tep.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.tep.utils.ResourceUtil;

public class SearchBox extends RelativeLayout {

	TextView mSearchText;
	Button mClearButton;

	public SearchBox(Context context) {
		this(context, null);
	}

	public SearchBox(Context context, AttributeSet set) {
		super(context, set);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ResourceUtil.getResourceID(context, "R.layout.tep_searchbox"), this, true);
               
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundResource(ResourceUtil.getResourceID(context, "R.drawable.tep_searchbox_bg"));

		mSearchText = (TextView) findViewById(ResourceUtil
				.getResourceID(context, "R.id.lib_searchbox_searchtext"));
		mSearchText.addTextChangedListener(new Watcher(this));

		mClearButton = (Button) findViewById(ResourceUtil.getResourceID(
				context, "R.id.lib_searchbox_clear"));
		mClearButton.setOnClickListener(new ClearClickListener(this));
		// Starts hidden because the field starts empty and Watcher only reacts to changes.
		mClearButton.setVisibility(INVISIBLE);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		// The added watcher runs alongside the internal Watcher, which stays attached.
		mSearchText.addTextChangedListener(watcher);
	}

	public CharSequence getText() {
		return mSearchText.getText();
	}

	public void setClearButtonResource(int resourceID) {
		mClearButton.setBackgroundResource(resourceID);
	}

	public void setHint(CharSequence hint) {
		mSearchText.setHint(hint);
	}

	public void setText(CharSequence text) {
		// Fires Watcher, so the clear button's visibility follows the new text.
		mSearchText.setText(text);
	}
}
