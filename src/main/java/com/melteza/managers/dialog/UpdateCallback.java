/*
 * Handles the reply to UpdateDialog's version request, writing results straight into that dialog's
 * fields and views. The JSON gives compatible, hash, version, url and an optional whatsNew;
 * comparing the compatible date with the app's build date decides between an optional and a forced
 * update. Any exception while reading or comparing, and any request failure, ends in showMessage
 * with a fixed failure text, leaving the dialog in state 1.
 */
package com.melteza.managers.dialog;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.managers.UpdateManager;
import com.melteza.util.NetworkUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

final class UpdateCallback extends net.tsz.afinal.http.AjaxCallBack<Object> {

	final UpdateDialog dialog;

	UpdateCallback(UpdateDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(Object obj) {
		String msg = obj.toString();
		try {
			JSONObject jobj = new JSONObject(msg);

			// getString throws when compatible, hash, version or url is absent, which lands in the
			// outer catch.
			this.dialog.compatible = jobj.getString("compatible");
			Date compatibleDate = UpdateManager.getInstance()
					.parseDate(this.dialog.compatible);

			// The build date is turned into a string so the same parseDate handles both dates.
			String versionNow = (new StringBuilder(
					String.valueOf(NetworkUtil.getBuildDate(M9.context)))).toString();
			Date nowDate = UpdateManager.getInstance()
					.parseDate(versionNow);

			this.dialog.hash = jobj.getString("hash");
			this.dialog.version = jobj.getString("version");
			String apkName = "PE_V" + this.dialog.version + ".apk";
			// A version whose file name would carry a directory part, such as one containing a
			// slash, changes under File.getName and is rejected here.
			if (!apkName.equals(new File(apkName).getName())) {
				throw new IllegalArgumentException(this.dialog.version);
			}

			try {

				// whatsNew is optional; a missing key leaves the field as it was.
				this.dialog.whatsNew = jobj.getString("whatsNew");
			} catch (Exception e) {

			}
			this.dialog.url = jobj.getString("url");

			// The remote info is saved before any comparison, so it is kept even when this build
			// is already the newest.
			UpdateManager.getInstance().saveRemoteVersion(
					this.dialog.version, this.dialog.url,
					this.dialog.compatible, this.dialog.whatsNew);

			String currentVersion = NetworkUtil.getVersionName(M9.context);

			// A build dated on or after the compatible date may keep running, so the update is
			// optional; an older build falls to the forced branch.
			if (nowDate.getTime() >= compatibleDate.getTime()) {
				// Equal version names, or a current version that compareVersions ranks higher,
				// mean there is nothing newer to get.
				if ((currentVersion.equals(this.dialog.version))
						|| (UpdateManager.compareVersions(currentVersion, this.dialog.version) > 0)) {

					this.dialog.showMessage(this.dialog
							.getString(R.string.hjl_update_newest));

				} else {

					File savePath = new File((new StringBuilder(
							String.valueOf(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath())))
							.append("/pushemail/PE_V")
							.append(this.dialog.version).append(".apk")
							.toString());

					// An APK already at the download path whose hash matches the reply's hash is
					// offered for install without downloading again.
					if ((savePath.exists())
							&& (NetworkUtil.getFileHash(savePath)
									.equals(this.dialog.hash))) {

						this.dialog.bottomView.setVisibility(View.VISIBLE);
						this.dialog.showDownloadFinished();

					} else {

						// State 2 makes the submit button start the download.
						this.dialog.state = 2;

						if (TextUtils.isEmpty(this.dialog.whatsNew)) {

							this.dialog.messageText.setText((
									new StringBuilder(
											String.valueOf(this.dialog
													.getString(R.string.hjl_update_new_version))))
									.append(this.dialog.version)
									.append(this.dialog.getString(R.string.hjl_update_is_download))
									.toString());
						} else {

							this.dialog.messageText
									.setText((new StringBuilder(
											String.valueOf(this.dialog
													.getString(R.string.hjl_update_new_version))))
											.append(this.dialog.version)
											.append(this.dialog.getString(R.string.hjl_update_is_download))
											.append("\n\n")
											.append(this.dialog.whatsNew)
											.toString());
						}
						this.dialog.cancelButton.setVisibility(View.VISIBLE);
						this.dialog.bottomView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// downloadState 4 marks a forced update: UpdateDialog then consumes every key,
				// asks before exiting on cancel, and labels the cancel button as exit.
				this.dialog.state = 2;
				this.dialog.downloadState = 4;
				if (TextUtils.isEmpty(this.dialog.whatsNew)) {
					this.dialog.messageText
							.setText((new StringBuilder(
									String.valueOf(this.dialog
											.getString(R.string.hjl_update_new_version))))
									.append(this.dialog.version)
									.append(this.dialog.getString(R.string.hjl_update_is_download))
									.toString());
				} else {
					this.dialog.messageText
							.setText((new StringBuilder(
									String.valueOf(this.dialog
											.getString(R.string.hjl_update_new_version))))
									.append(this.dialog.version)
									.append(this.dialog.getString(R.string.hjl_update_is_download))
									.append("\n\n")
									.append(this.dialog.whatsNew).toString());
				}
				this.dialog.cancelButton.setVisibility(View.VISIBLE);
				this.dialog.cancelButton.setText(this.dialog
						.getString(R.string.hjl_update_exit));

				this.dialog.bottomView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			this.dialog.showMessage("更新失败，请稍后再试");
		}
	}

	@Override
	public final void onFailure(Throwable t, int errorNo,
			String strMsg) {
		this.dialog.showMessage("更新失败，请稍后再试");
	}
}
