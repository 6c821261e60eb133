/*
 * Runs the in-app update flow as a dialog-styled activity. onCreate requests the version info, and
 * UpdateCallback fills in version, url, hash and whatsNew and picks the starting state; the submit
 * and cancel buttons then act on that state. state holds the step (1 message only, 2 ready to
 * download, 3 downloaded, 6 retry, 7 verify failed), and downloadState marks a forced update (4),
 * a download sent to the background (5) or neither (-1). The download and the install intent share
 * one file, PE_V plus the version plus .apk in the pushemail folder of external storage.
 */
package com.melteza.managers.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.managers.UpdateManager;
import com.melteza.util.NetworkUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;

public class UpdateDialog extends Activity implements View.OnClickListener {

	public static boolean sVisible = false;

	Button cancelButton;
	String hash;
	TextView messageText;
	Button submitButton;
	private File saveDir;
	int state, downloadState;
	String url, version, compatible, whatsNew;
	Notification notification;
	private View progressLayout;
	ProgressBar progressBar;
	TextView progressText;
	View bottomView;

	public UpdateDialog() {
		// saveDir is fixed at construction as the pushemail folder on external storage;
		// startDownload creates it when missing.
		this.saveDir = new File(
				new StringBuilder(String.valueOf(Environment
						.getExternalStorageDirectory().getPath()))
						.append("/pushemail").toString());
	}

	void showMessage(String message) {
		// State 1 turns submit into a plain close; hiding the divider and the cancel button leaves
		// submit as the only button.
		this.state = 1;
		this.messageText.setText(message);
		this.findViewById(R.id.line).setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
		this.bottomView.setVisibility(View.VISIBLE);
	}

	final Intent createInstallIntent() {
		// Points at the same file startDownload writes, so version must be set before this intent
		// is built.
		File apk = new File(this.saveDir, new StringBuilder("PE_V").append(
				this.version).append(".apk").toString());
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.addFlags(524289);
		return intent;
	}

	final void showDownloadFinished() {
		// State 3 makes submit install; downloadState is cleared, so back and cancel no longer
		// treat this as a forced or background download.
		this.state = 3;
		this.downloadState = -1;
		this.messageText
				.setText(new StringBuilder(
						getString(R.string.hjl_update_download_finish_v))
						.append(this.version).toString());
		this.findViewById(R.id.line).setVisibility(View.VISIBLE);
		this.cancelButton.setVisibility(View.VISIBLE);
		this.cancelButton.setText(getString(R.string.hjl_update_cancel));
		this.submitButton.setVisibility(View.VISIBLE);
		this.submitButton.setText(getString(R.string.hjl_update_install));
	}

	final void install() {
		// The activity finishes right after handing the APK to the installer.
		startActivity(createInstallIntent());
		finish();
	}

	// Shows the download progress in the status bar while downloading in the background
	static void updateProgressNotification(UpdateDialog dialog, int progress) {
		// Nothing shows unless the user sent the download to the background with cancel
		// (downloadState 5).
		if (dialog.downloadState == 5) {
			// The notification is built once and reused, so later calls only update the percentage
			// text.
			if (dialog.notification == null) {
				dialog.notification = new Notification(R.drawable.icon,
						dialog.getString(R.string.hjl_update_downloading_139mail),
						System.currentTimeMillis());
				dialog.notification.flags = Notification.FLAG_ONGOING_EVENT;
				dialog.notification.contentIntent = PendingIntent.getBroadcast(
						M9.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
				dialog.notification.contentView = new RemoteViews(
						M9.context.getPackageName(),
						R.layout.hjl_notification_progress);
				dialog.notification.contentView.setTextViewText(
						R.id.text_version,
						new StringBuilder(String.valueOf(dialog
								.getString(R.string.hjl_update_139mail_v)))
								.append(dialog.version)
								.append(dialog.getString(R.string.hjl_update_new))
								.toString());
				// An empty whatsNew falls back to a fixed text.
				if (TextUtils.isEmpty(dialog.whatsNew)) {
					dialog.notification.contentView.setTextViewText(
							R.id.whatsNew,
							"\u4fee\u590d\u5df2\u77e5bug\uff0c\u4f18\u5316\u6027\u80fd");
				} else {
					dialog.notification.contentView.setTextViewText(
							R.id.whatsNew, dialog.whatsNew);
				}
			}
			// Posting under the same id replaces the previous notification, so one entry tracks
			// the whole download.
			dialog.notification.contentView.setTextViewText(R.id.down_text,
					new StringBuilder(String.valueOf(progress)).append("%")
							.toString());
			((NotificationManager) M9.context
					.getSystemService("notification")).notify(9999,
					dialog.notification);
		}
	}

	static void setRetryState(UpdateDialog dialog) {
		// State 6 makes the cancel button restart the download instead of closing.
		dialog.state = 6;
	}

	static void resetDownloadState(UpdateDialog dialog) {
		// Clears the forced and background modes, so later progress calls post no notification.
		dialog.downloadState = -1;
	}

	static void showFinishedNotification(UpdateDialog dialog) {
		// Only a background download gets this notification; it reuses the progress id to replace
		// the progress entry, and tapping it opens the installer through createInstallIntent.
		if (dialog.downloadState == 5) {
			Notification finished = new Notification(
					R.drawable.kxw_notification_icon,
					dialog.getString(R.string.hjl_update_new_version_download_finish),
					System.currentTimeMillis());
			finished.flags = Notification.FLAG_AUTO_CANCEL;
			finished.defaults = Notification.DEFAULT_LIGHTS;
			PendingIntent activity = PendingIntent.getActivity(M9.context, 0,
					dialog.createInstallIntent(), 0);
			finished.setLatestEventInfo(M9.context,
					dialog.getString(R.string.hjl_update_download_finish),
					"PE_V" + dialog.version + ".apk", activity);
			((NotificationManager) M9.context
					.getSystemService("notification")).notify(9999, finished);
		}
	}

	static void showVerifyFailed(UpdateDialog dialog) {
		// State 7 makes submit go back to state 2 and download again; the progress notification is
		// removed.
		dialog.state = 7;
		dialog.downloadState = -1;
		dialog.messageText
				.setText("\u5b89\u88c5\u7a0b\u5e8f\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5230\u5b98\u7f51\u4e0b\u8f7d\nhttp://download.example/");
		dialog.findViewById(R.id.line).setVisibility(View.VISIBLE);
		dialog.cancelButton.setVisibility(View.VISIBLE);
		dialog.cancelButton.setText(dialog.getString(R.string.hjl_update_cancel));
		dialog.submitButton.setVisibility(View.VISIBLE);
		dialog.submitButton.setText("\u6821\u9a8c\u5f02\u5e38\u8bf7\u91cd\u8bd5");
		((NotificationManager) M9.context.getSystemService("notification"))
				.cancel(9999);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, UpdateDialog.class);
		context.startActivity(intent);
	}

	public void onClick(View view) {
		// Rapid repeat taps are dropped before any state is read.
		if (NetworkUtil.isFastClick())
			return;
		switch (view.getId()) {
		default:
			return;
		case R.id.submit:
			// State 7 matches none of 1, 2 or 3 in this chain, so it reaches the separate check
			// below, which retries the download.
			if (state == 1) {
				finish();
			} else if (state == 2) {
				startDownload();
			} else if (state == 3) {
				install();
			}

			if (state == 7) {
				state = 2;
				startDownload();
			}

			break;

		case R.id.cancel:
			// In a forced update cancel never closes directly; a confirmation dialog decides.
			if (downloadState == 4) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.hjl_update_logout)
						.setPositiveButton(R.string.hjl_update_confirm,
								new ExitConfirmListener(this))
						.setNegativeButton(R.string.hjl_update_cancel,
								new CancelClickListener(this)).show();
				return;
			}

			// Cancelling in state 2, which stays set while a download runs, marks the download as
			// background before finishing, which turns on the progress and finished notifications.
			if (state == 2) {
				downloadState = 5;
			} else if (state == 6) {
				startDownload();
				return;
			}

			// Every state except the state 6 retry ends here by closing the activity.
			finish();

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hjl_update_dialog);

		this.bottomView = findViewById(R.id.bottom_view);

		Button button = (Button) findViewById(R.id.submit);
		this.submitButton = button;
		this.submitButton.setOnClickListener(this);

		button = (Button) findViewById(R.id.cancel);
		this.cancelButton = button;
		this.cancelButton.setOnClickListener(this);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		this.progressBar = progressBar;

		TextView textView = (TextView) findViewById(R.id.progresstext);
		this.progressText = textView;

		this.progressLayout = findViewById(R.id.progresslayout);

		textView = (TextView) findViewById(R.id.text);
		this.messageText = textView;

		// Long release notes scroll inside the message view.
		this.messageText.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		// The version request starts only once the views exist, since UpdateCallback writes to
		// them when the reply arrives.
		new FinalHttp().get(UpdateManager.getInstance().getVersionUrl(),
				new UpdateCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the activity reference held by UpdateManager.
		UpdateManager.getInstance().activity = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// In a forced update every key is consumed; otherwise any key closes the dialog and is
		// passed on unconsumed.
		if (this.downloadState == 4)
			flag = true;
		else {
			flag = false;
			finish();
		}
		return flag;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Touch slop widens the window bounds so touches just past the edges still count as
			// inside.
			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View view = getWindow().getDecorView();
			// a touch outside the window is consumed so the dialog stays open
			if (((x < -slop) || (y < -slop) || (x > slop + view.getWidth()) || (y > slop
					+ view.getHeight())))
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Synchronized on this activity, so overlapping calls run one after another.
	 */
	private synchronized void startDownload() {

		this.messageText
				.setText(new StringBuilder(
						getString(R.string.hjl_update_downloading))
						.append(this.version).toString());
		this.cancelButton.setText(getString(R.string.hjl_update_background_download));
		// A forced update shows exit instead of the background-download label.
		if (this.downloadState == 4)
			this.cancelButton.setText(getString(R.string.hjl_update_exit));
		this.progressLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.line).setVisibility(View.GONE);
		// Hiding submit leaves cancel as the only action while downloading.
		this.submitButton.setVisibility(View.GONE);

		FinalHttp finalHttp = new FinalHttp();
		// The folder is created on demand because the download writes straight into it.
		if (!this.saveDir.exists()) {
			this.saveDir.mkdirs();
		}

		// Downloads to the path that createInstallIntent and UpdateCallback's hash check expect.
		finalHttp.download(
				this.url,
				this.saveDir.getAbsolutePath() + "/PE_V" + this.version
						+ ".apk", new UpdateDownloadCallback(this));
	}
}
