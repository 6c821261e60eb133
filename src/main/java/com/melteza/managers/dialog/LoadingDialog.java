package com.melteza.managers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(1);
		setContentView( R.layout.kxw_login_dialog);
		ImageView localImageView = (ImageView) findViewById(R.id.dialog_progress_imag);
		TextView localTextView = (TextView) findViewById(R.id.dialog_message);
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.height = NetworkUtil.dipToPx(getContext(), 140.0F);
		localLayoutParams.width = NetworkUtil.dipToPx(getContext(), 210.0F);
		getWindow().setAttributes(localLayoutParams);
		ProgressBar localProgressBar1 = (ProgressBar) findViewById(R.id.dialog_progress);
		if (this.indeterminate) {
			localProgressBar1.setVisibility(View.VISIBLE);
			localImageView.setVisibility(View.GONE);
			if (this.messageRes <= 0) {
				if (!TextUtils.isEmpty(this.message))
					localTextView.setText(this.message);
			} else {
				localTextView.setText(this.messageRes);
			}
		} else {
			localProgressBar1.setVisibility(View.GONE);
			localImageView.setVisibility(View.VISIBLE);
			localImageView.setBackgroundResource(this.iconRes);
			if (this.messageRes <= 0) {
				if (!TextUtils.isEmpty(this.message))
					localTextView.setText(this.message);
			} else {
				localTextView.setText(this.messageRes);
			}
		}
	}
}
