package com.melteza.managers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

public final class SizedDialog extends Dialog {
	public SizedDialog(Context paramContext) {
		super(paramContext, R.style.LoginDialog);
	}

	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(1);
		setContentView(R.layout.hyf_dialog);
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.height = NetworkUtil.dipToPx(getContext(), 140.0F);
		localLayoutParams.width = NetworkUtil.dipToPx(getContext(), 210.0F);
		getWindow().setAttributes(localLayoutParams);
		
	}
}
