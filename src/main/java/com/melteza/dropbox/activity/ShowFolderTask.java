/*
 * Runs DropboxSelectActivity.loadFolder for one folder on a background thread. On the UI thread it
 * then hides upButton when folder.g is "/", shows folder.g in pathView and installs a new
 * DropboxListAdapter over activity.entries. entries is read only after doInBackground has
 * returned.
 */
package com.melteza.dropbox.activity;

import android.os.AsyncTask;
import android.view.View;

import com.dropbox.client2.d;
import com.melteza.dropbox.adapter.DropboxListAdapter;

/** 异步任务 用于显示文件夹 */
final class ShowFolderTask extends AsyncTask<Object,Object,Object> {

	final DropboxSelectActivity activity;
	private final d folder;

	ShowFolderTask(DropboxSelectActivity activity, d folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		//加载该文件夹内容
		DropboxSelectActivity.loadFolder(this.activity, this.folder);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		//根据是否为根目录来显示上层文件夹按钮
		if ("/".equals(folder.g))
			this.activity.upButton.setVisibility(View.INVISIBLE);
		else
			this.activity.upButton.setVisibility(View.VISIBLE);

		//显示当前目录的路径
		this.activity.pathView.setText(folder.g);
		//加载列表
		DropboxListAdapter adapter = new DropboxListAdapter(this.activity, this.activity.entries);
		this.activity.setListAdapter(adapter);
	}
}
