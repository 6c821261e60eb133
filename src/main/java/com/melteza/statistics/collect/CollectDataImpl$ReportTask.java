/*
 * AsyncTask that uploads one assembled map off the main thread. On success it updates the stored
 * data and restarts scheduling through init; on failure it posts a RetryRunnable to the main
 * handler.
 */
package com.melteza.statistics.collect;

import android.os.AsyncTask;
import android.os.Handler;

import cn.cj.recipient.AppGlobals;

import java.util.Map;

class CollectDataImpl$ReportTask extends AsyncTask<Map<String, String>, Void, String> {
	final CollectDataImpl owner;
	
	CollectDataImpl$ReportTask(CollectDataImpl collectData){
		owner = collectData;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params) {
		boolean result = owner.reportData(params[0]);
		if (result) {// 上报成功
			owner.updateData();
			owner.init();
		} else {// 上报失败,5分钟，再次上报
			owner.print("数据上传失败，5分钟后再次上报");
			Handler mainHandler = AppGlobals.mainHandler;
			// 5 * 60 * 1000 = 300000 ms, so the retry runs five minutes after this failure.
			mainHandler.postDelayed(new CollectDataImpl$RetryRunnable(this),
					5 * 60 * 1000l);
		}
		return "";
	}
}
