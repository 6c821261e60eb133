/*
 * Android service that runs the shared SyncJob on a private single-thread pool. onCreate binds
 * mServiceJob to the SyncJob singleton, and each start request submits it through executeJob.
 * onStart is overridden without calling super, so IntentService's own queue is never fed and
 * onHandleIntent does not run for start requests. Binding returns a ServiceRequestHandler.
 */
package cn.evledex.calendar.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import cn.evledex.library.util.EvtLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 同步数据服务类
 */
public class SyncService extends IntentService {

	static final String TAG = "SyncService";
	private static final int CORE_POOL_SIZE = 1;
	private static final int MAXIMUM_POOL_SIZE = 1;
	private static final long SIZE_KB = 1024L;

	/**
	 * With one thread and room for one queued task, at most one job runs and one waits; further
	 * submits are rejected with an exception that executeJob catches and logs.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(
	        1);

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public final Thread newThread(Runnable r) {
			// Threads get numbered names and a 128 KB stack.
			Thread thread = new Thread(null, r, "SyncService AsyncTask #"
			        + mCount.getAndIncrement(), 128 * 1024);
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			return thread;
		}
	};

	/**
	 * Core and maximum sizes are both 1, so the zero keep-alive never applies.
	 */
	private static final ThreadPoolExecutor mExeServ = new ThreadPoolExecutor(
	        CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 0, TimeUnit.SECONDS,
	        sWorkQueue, sThreadFactory);
	IServiceJob mServiceJob;
	private SyncService mContext;
	private ServiceRequestHandler serviceRequest = new ServiceRequestHandler(this);

	public SyncService() {
		super("SyncService");
	}

	final void executeJob() {
		try {
			EvtLog.i(TAG, "submit service job.");
			// The same job instance is submitted every time.
			mExeServ.submit(mServiceJob);
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		}
	}

	private void handleCommand(Intent intent) {
		executeJob();
	}

	private synchronized void startService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceRequest;
	}

	@Override
	public void onCreate() {
		EvtLog.i(TAG, "onCreate");
		super.onCreate();
		mContext = this;
		mServiceJob = SyncJob.getInstance(mContext);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		startService();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		EvtLog.i(TAG, "onStart");
		executeJob();
	}

}
