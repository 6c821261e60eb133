/*
 * Calls session.a with "/" on a background thread and stores the result in activity.rootEntry
 * before returning that field. onPostExecute shows the load error when the returned value is null,
 * and otherwise shows rootEntry. On a_2 the field keeps its previous value, so the error appears
 * only when no earlier load succeeded.
 */
package com.melteza.dropbox.activity;

import android.os.AsyncTask;

import com.dropbox.client2.a.a_2;
import com.dropbox.client2.d;
import com.melteza.dropbox.session.DropboxManager;

/** 异步任务 用于加载根目录内容 */
final class LoadRootTask extends AsyncTask<Object,Object,Object> {

	final DropboxSelectActivity activity;

	LoadRootTask(DropboxSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		//任务开始前显示进度提示条
		DropboxSelectActivity.showProgress(this.activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		//加载根目录
		return loadRootFolder();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (result == null) {
			this.activity.showLoadError();
		} else {
			//显示根目录
			DropboxSelectActivity.showFolder(this.activity, this.activity.rootEntry);
		}
	}

	private d loadRootFolder() {
		try {
			//保存根目录信息到activity的共享变量
			this.activity.rootEntry = DropboxManager.getInstance().session.a("/");
		} catch (a_2 e) {e.printStackTrace();}
		return this.activity.rootEntry;
	}
}
