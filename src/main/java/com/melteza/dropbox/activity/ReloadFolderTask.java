/*
 * Re-runs session.a on currentEntry.b() in the background and replaces activity.currentEntry with
 * the result, with ready cleared while the task runs. onPostExecute copies currentEntry.g into
 * currentPath and calls refreshFolder. On a_2 currentEntry keeps its old value, and that old entry
 * is refreshed. currentEntry must be non-null before the task starts.
 */
package com.melteza.dropbox.activity;

import android.os.AsyncTask;

import com.dropbox.client2.a.a_2;
import com.dropbox.client2.d;
import com.melteza.dropbox.session.DropboxManager;

final class ReloadFolderTask extends AsyncTask<Object,Object,Object> {

	final DropboxSelectActivity activity;

	ReloadFolderTask(DropboxSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		DropboxSelectActivity.showProgress(this.activity);
		this.activity.ready = false;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchCurrentFolder();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.currentPath = this.activity.currentEntry.g;
		this.activity.ready = true;
		this.activity.refreshFolder(this.activity.currentEntry);
	}

	private d fetchCurrentFolder() {
		d retval = null;
		try {
			this.activity.currentEntry = DropboxManager.getInstance().session.a(this.activity.currentEntry.b());
			retval = this.activity.currentEntry;
		} catch (a_2 e) {
		}
		return retval;
	}
}
