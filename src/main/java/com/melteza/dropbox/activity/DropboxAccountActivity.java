/*
 * Links or unlinks a Dropbox account from two paths. With an account already linked, onCreate
 * shows a confirm dialog; its right button clears the tokens, and any dismissal of the dialog
 * closes the screen. With none linked, the first onResume starts the sign-in, and the next
 * onResume, after the sign-in screen returns, checks the result, shows a toast and closes.
 */
package com.melteza.dropbox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melteza.dropbox.session.DropboxManager;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.util.ToastUtil;

/**
 * 绑定Dropbox: signs in to Dropbox when no account is linked, else offers to unlink it. Shows no
 * screen of its own.
 */
public class DropboxAccountActivity extends Activity implements TriButtonListener,
		DialogInterface.OnDismissListener {
	/**
	 * Read once in onCreate, so onResume keeps skipping the sign-in even after the user unlinks in
	 * the dialog.
	 */
	private boolean linked;
	/**
	 * Tells the first resume, which starts the sign-in, from the later one that reads its result.
	 */
	private boolean authStarted;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DropboxAccountActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linked = DropboxManager.isLinked();
		if (linked) {
			ThreeButtonDialog dialog = new ThreeButtonDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("确定要解除与Dropbox的绑定吗？");
			dialog.setLeftText("取消");
			dialog.setRightText("解除绑定");
			dialog.setListener(this);
			dialog.setOnDismissListener(this);
			dialog.show();
		}
	}

	/** Starts the sign-in, and checks its result when the sign-in screen returns. */
	@Override
	protected void onResume() {
		super.onResume();
		if (linked) {
			return;
		}
		DropboxManager manager = DropboxManager.getInstance();
		if (!authStarted) {
			authStarted = true;
			manager.completeAuth();
			manager.startAuth(this);
		} else {
			// The toast shows the outcome of completeAuth, and the screen closes whichever way it
			// went.
			ToastUtil.prepare(this, manager.completeAuth() ? "绑定成功" : "绑定失败", Toast.LENGTH_SHORT);
			ToastUtil.show();
			finish();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Without this the screen, which has no view of its own, would stay open after the dialog
		// goes away.
		finish();
	}

	@Override
	public void onLeftClick() {
	}

	@Override
	public void onMidClick() {
	}

	@Override
	public void onRightClick() {
		DropboxManager.clearTokens();
		ToastUtil.prepare(this, "已解除绑定", Toast.LENGTH_SHORT);
		ToastUtil.show();
	}
}
