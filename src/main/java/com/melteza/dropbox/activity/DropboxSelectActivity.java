package com.melteza.dropbox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.dropbox.client2.d;
import com.melteza.dropbox.session.DropboxManager;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从Dropbox选择文件: browses the user's Dropbox folders and returns the picked file as a
 * "dropbox:" uri. Signs in first when no account is linked.
 */
public class DropboxSelectActivity extends FileBaseActivity {
	d rootEntry;
	d currentEntry;
	String currentPath;
	List<d> entries = new ArrayList<d>();
	/** False while a folder is being fetched; clicks wait for it. */
	boolean ready = true;
	View upButton;
	TextView pathView;
	private ProgressDialog progressDialog;
	private boolean authStarted;

	static void showProgress(DropboxSelectActivity activity) {
		if (activity.progressDialog == null) {
			activity.progressDialog = ProgressDialog.show(activity, null, "加载中...", true);
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** Shows a fetched folder; null means the fetch failed. */
	static void showFolder(DropboxSelectActivity activity, d folder) {
		activity.hideProgress();
		if (folder == null) {
			activity.showLoadError();
			return;
		}
		activity.currentEntry = folder;
		activity.currentPath = folder.g;
		new ShowFolderTask(activity, folder).execute();
	}

	/** Fills entries with the folder's contents, folders first. */
	static void loadFolder(DropboxSelectActivity activity, d folder) {
		List<d> list = new ArrayList<d>();
		if (folder.n != null) {
			list.addAll(folder.n);
		}
		Collections.sort(list, new DirectoryFirstComparator(activity, (byte) 0));
		activity.entries = list;
	}

	final void showLoadError() {
		hideProgress();
		ToastUtil.prepare(this, "加载Dropbox文件失败", Toast.LENGTH_SHORT);
		ToastUtil.show();
	}

	final void refreshFolder(d folder) {
		showFolder(this, folder);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (!ready) {
			return;
		}
		d entry = entries.get(position);
		if (entry.d) {
			new LoadMetadataTask(this, entry).execute();
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.parse("dropbox:" + entry.g)));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hjl_btn_local_contact_back) {
			// Up one folder; at the root the button is hidden.
			if (ready && currentEntry != null) {
				new ReloadFolderTask(this).execute();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filepicker_main);
		setupTitle(this, "Dropbox");
		upButton = findViewById(R.id.hjl_btn_local_contact_back);
		pathView = (TextView) findViewById(R.id.currentPath);
	}

	/** Runs again when the sign-in screen returns. */
	@Override
	protected void onResume() {
		super.onResume();
		if (rootEntry != null) {
			return;
		}
		DropboxManager manager = DropboxManager.getInstance();
		manager.completeAuth();
		if (DropboxManager.isLinked()) {
			new LoadRootTask(this).execute();
		} else if (!authStarted) {
			authStarted = true;
			manager.startAuth(this);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}
}
