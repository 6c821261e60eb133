/*
 * Dialog showing the hyf_dialog layout without a title, in a window fixed in onCreate at 210 by
 * 140 dp converted to device pixels.
 */
package com.melteza.managers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

public final class SizedDialog extends Dialog {
	public SizedDialog(Context context) {
		super(context, R.style.LoginDialog);
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hyf_dialog);
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		layoutParams.height = NetworkUtil.dipToPx(getContext(), 140.0F);
		layoutParams.width = NetworkUtil.dipToPx(getContext(), 210.0F);
		// The changed attributes take effect only once written back to the window.
		getWindow().setAttributes(layoutParams);
		
	}
}
