/*
 * Shows a fixed-size loading box with either a spinning progress bar or a static icon, plus a
 * message. The constructor only records the mode, icon and message resource; onCreate, which runs
 * when the dialog is first shown, builds the view from them.
 */
package com.melteza.managers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

public final class LoadingDialog extends Dialog {
	private String message;
	private int iconRes;
	private boolean indeterminate;
	private int messageRes;

	public LoadingDialog(Context context, boolean indete, int iconId,
			int Messageid) {
		super(context, R.style.LoginDialog);
		this.indeterminate = indete;
		this.iconRes = iconId;
		this.messageRes = Messageid;
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.kxw_login_dialog);
		ImageView imageView = (ImageView) findViewById(R.id.dialog_progress_imag);
		TextView textView = (TextView) findViewById(R.id.dialog_message);
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		// Fixes the window at 210 by 140 density-independent pixels, converted to pixels for the
		// device.
		layoutParams.height = NetworkUtil.dipToPx(getContext(), 140.0F);
		layoutParams.width = NetworkUtil.dipToPx(getContext(), 210.0F);
		getWindow().setAttributes(layoutParams);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
		// Indeterminate mode shows the ProgressBar and hides the icon; otherwise the icon drawable
		// from iconRes is shown instead of the bar.
		if (this.indeterminate) {
			progressBar.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			// A positive messageRes wins; zero or a negative id falls back to the message string,
			// and an empty string leaves whatever text the layout holds.
			if (this.messageRes <= 0) {
				if (!TextUtils.isEmpty(this.message))
					textView.setText(this.message);
			} else {
				textView.setText(this.messageRes);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(this.iconRes);
			if (this.messageRes <= 0) {
				if (!TextUtils.isEmpty(this.message))
					textView.setText(this.message);
			} else {
				textView.setText(this.messageRes);
			}
		}
	}
}
