/*
 * Loads one folder off the UI thread. onPreExecute shows progress and clears activity.ready.
 * doInBackground calls session.a with the folder's g value. onPostExecute sets ready again and
 * passes the result to showFolder. An a_2 failure is swallowed, so showFolder then receives null.
 */
package com.melteza.dropbox.activity;

import android.os.AsyncTask;

import com.dropbox.client2.a.a_2;
import com.dropbox.client2.d;
import com.melteza.dropbox.session.DropboxManager;

final class LoadMetadataTask extends AsyncTask<Object,Object,d> {

	final DropboxSelectActivity activity;
	private final d folder;

	/** 用于加载当前目录的元数据 */
	LoadMetadataTask(DropboxSelectActivity activity, d folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	protected final void onPreExecute() {
		//显示进度条并锁定处理更新
		DropboxSelectActivity.showProgress(this.activity);
		this.activity.ready = false;
	}

	@Override
	protected final d doInBackground(Object... params) {
		return fetchMetadata();	//获取元数据
	}

	@Override
	protected final void onPostExecute(d result) {
		//解除更新锁定并重新显示当前目录
		this.activity.ready = true;
		DropboxSelectActivity.showFolder(this.activity, result);
	}

	private d fetchMetadata() {
		d retval = null;
		try {
			retval = DropboxManager.getInstance().session.a(this.folder.g);
		} catch (a_2 e) {
		}
		return retval;
	}
}
