/*
 * Builds a titled dialog from the hjl_dialog_common layout with left and right buttons, an
 * optional middle button and a message line. The message row and middle button are made visible
 * only when their text is set, and nothing here hides them again. Each click calls the matching
 * TriButtonListener method and then dismisses, so without a listener the buttons do nothing.
 */
package com.melteza.managers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.managers.b.TriButtonListener;

public final class ThreeButtonDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private Button leftButton;
	private Button rightButton;
	private Button midButton;
	private TriButtonListener listener;
	private View rootView;
	private TextView titleText;
	private TextView messageText, message2Text;
	@SuppressWarnings("unused")
	private CheckBox checkBox;

	public ThreeButtonDialog(Context context) {
		super(context, R.style.Theme_K9_Dialog_Translucent);
		this.context = context;
		rootView = View.inflate(context, R.layout.hjl_dialog_common, null);
		setContentView(rootView);
		titleText = (TextView) rootView.findViewById(R.id.title);
		messageText = (TextView) rootView.findViewById(R.id.message);
		message2Text = (TextView) rootView.findViewById(R.id.message2);
		leftButton = (Button) rootView.findViewById(R.id.left);
		midButton = (Button) rootView.findViewById(R.id.mid);
		rightButton = (Button) rootView.findViewById(R.id.right);
		checkBox = (CheckBox) rootView.findViewById(R.id.clicked);
		leftButton.setOnClickListener(this);
		midButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public final void showDeleteMessage() {
		String msg = (String) context.getResources().getText(
				R.string.hyf_dialog_attachment_list_delete_msg);
		messageText.setText(msg);
		// The message row and its divider become visible only for non-empty text; an empty
		// resource leaves them as the layout has them.
		if (!TextUtils.isEmpty(msg)) {
			messageText.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.message_line).setVisibility(View.VISIBLE);
		}
	}

	public final void setListener(TriButtonListener listener) {
		this.listener = listener;
	}

	public final void setMessage(CharSequence message) {
		messageText.setText(message);
		// Same rule as showDeleteMessage: empty or null text is still set but does not reveal the
		// row.
		if (!TextUtils.isEmpty(message)) {
			messageText.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.message_line).setVisibility(View.VISIBLE);
		}
	}

	public final void setLeftText(String val) {
		leftButton.setText(val);
	}

	public final void setRightText(String val) {
		rightButton.setText(val);
	}

	public final void setMidText(String val) {
		midButton.setText(val);
		// Setting middle text also reveals the middle button and its divider, which is how the
		// dialog goes from two buttons to three.
		midButton.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.mid_line).setVisibility(View.VISIBLE);
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// The listener runs before dismiss, so it sees the dialog still showing.
			if (listener != null) {
				listener.onRightClick();
				dismiss();
			}
			break;
		case R.id.left:
			if (listener != null) {
				listener.onLeftClick();
				dismiss();
			}
			break;
		case R.id.mid:
			if (listener != null) {
				listener.onMidClick();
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
}
