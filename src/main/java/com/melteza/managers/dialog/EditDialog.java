/*
 * Shows a single-line text entry dialog, prefilled with the given text and with the cursor at its
 * end. The right button hands non-empty text to the ConfirmListener, hides the soft keyboard and
 * dismisses; the left button hides the keyboard and dismisses. Both buttons do nothing until
 * setListener has been called, and show() raises the keyboard as the dialog appears.
 */
package com.melteza.managers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.managers.b.ConfirmListener;
import com.melteza.util.NetworkUtil;

public final class EditDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private String defaultText;
	private Button leftButton;
	private EditText editText;
	private Button rightButton;
	private ConfirmListener listener;
	private boolean stripExtension;
	private View rootView;
	private TextView titleText;

	public EditDialog(Context context, String currentText) {
		super(context, R.style.Theme_K9_Dialog_Translucent);
		this.context = context;
		defaultText = currentText;
		stripExtension = false;
		rootView = View.inflate(context, R.layout.hjl_dialog_edit, null);

		setContentView(rootView);

		titleText = (TextView) rootView.findViewById(R.id.title);
		leftButton = (Button) rootView.findViewById(R.id.left);
		editText = (EditText) rootView.findViewById(R.id.edit);
		rightButton = (Button) rootView.findViewById(R.id.right);

		if (defaultText != null) {

			// The text is cut at its last dot only when stripExtension is true, e.g.
			// "notes.v2.txt" becomes "notes.v2"; the constructor sets it to false before this
			// check.
			if (stripExtension && defaultText.contains(".")) {
				int lastDotIndex = defaultText.lastIndexOf(".");
				defaultText = defaultText.substring(0, lastDotIndex);
			}
			editText.setText(defaultText);
			// Places the cursor after the prefilled text so typing appends to it.
			editText.setSelection(defaultText.length());
		}

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public final void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public final void setLeftText(String val) {
		leftButton.setText(val);
	}

	public final void setRightText(String val) {
		rightButton.setText(val);
	}

	public final void onClick(View v) {
		String text = editText.getText().toString();
		if (text == null) {
			text = "";
		}

		switch (v.getId()) {
		case R.id.right:

			// Empty input or a missing listener leaves the dialog open with no callback.
			if ((!TextUtils.isEmpty(text)) && (listener != null)) {

				listener.onConfirm(text);
				NetworkUtil.hideSoftInput(context, getCurrentFocus());
				dismiss();
			}
			break;
		case R.id.left:
			if (listener != null) {
				NetworkUtil.hideSoftInput(context, getCurrentFocus());
				dismiss();
			}
			break;
		}
	}

	public final void setTitle(int id) {
		titleText.setText(context.getResources().getText(id));
	}

	public final void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public final void show() {
		super.show();
		NetworkUtil.showSoftInput(context);
	}
}
