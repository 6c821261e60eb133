/*
 * Adapts AsyncTask to a doInBackground with no arguments; the params and progress types are Void.
 */
package com.melteza.util;

import android.os.AsyncTask;

/**
 * 在后台线程里执行 doInBackground()，完成后在主线程调用 onPostExecute(结果)。
 * 用 execute() 启动。
 */
public abstract class BackgroundTask extends AsyncTask<Void, Void, Object> {

	/**
	 * Declared final, so subclasses must implement the form with no arguments.
	 */
	@Override
	protected final Object doInBackground(Void... params) {
		return doInBackground();
	}

	protected abstract Object doInBackground();
}
