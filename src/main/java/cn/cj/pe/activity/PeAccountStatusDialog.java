/*
 * Shows an account status message as a dialog-style activity and lets the user switch push on or
 * off. onCreate clears notifications, reads the status text and account id from the launching
 * intent, and derives the current push state from that text. The confirm and close listeners reach
 * the checkbox, the account id and the push toggle through the static bridge methods. The back key
 * does not close the screen.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cj.pe.R;

import unnamed.MailSyncHelper;
import unnamed.CloseClickListener;
import unnamed.ConfirmClickListener;
import unnamed.NotificationManager;

public class PeAccountStatusDialog extends Activity {
	private Button confirmButton;
	private Button closeButton;
	private CheckBox checkBox;
	private TextView statusText;
	private long accountId;
	/**
	 * True while push is taken to be running; onCreate sets it false only when the status text
	 * says push is paused.
	 */
	private boolean pushEnabled = false;

	public static CheckBox getCheckBox(PeAccountStatusDialog peAccountStatusDialog) {
		return peAccountStatusDialog.checkBox;
	}

	/**
	 * 根据当前推送状态切换推送功能
	 */
	private void applyPushSetting() {
		// Does the opposite of the current state: running push is paused and paused push is
		// resumed, both called with false.
		if (this.pushEnabled) {
			MailSyncHelper.pausePush(false);
		} else {
			MailSyncHelper.resumePush(false);
		}
	}

	public static void triggerPushSetting(PeAccountStatusDialog peAccountStatusDialog) {
		peAccountStatusDialog.applyPushSetting();
	}

	public static long getAccountId(PeAccountStatusDialog peAccountStatusDialog) {
		return peAccountStatusDialog.accountId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		NotificationManager.getInstance(this).clear();
		setContentView(R.layout.pe_account_status_dialog);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_alert_holo_light);
		confirmButton = (Button) findViewById(R.id.btn_status_dialog_confirm);
		closeButton = (Button) findViewById(R.id.btn_status_dialog_close);
		checkBox = (CheckBox) findViewById(R.id.cb_status_dialog_close);
		this.statusText = (TextView) findViewById(R.id.tv_status_dialog_text);

		String status = getIntent().getStringExtra("account_sattus");
		// A null status, or one without the phrase "推送功能已暂停" (push paused), counts as push on; a
		// status that contains it sets this false, so applying the setting resumes push.
		this.pushEnabled = !(status != null && status.contains("推送功能已暂停"));
		// The layout's default text stays when the status is null or empty.
		if (!TextUtils.isEmpty(status)) {
			statusText.setText(status);
		}
		// -1 when the launching intent has no "account_id" extra.
		this.accountId = getIntent().getLongExtra("account_id", -1);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
