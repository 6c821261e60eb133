/*
 * Binds to SyncService with BIND_AUTO_CREATE from the constructor. The connection casts the binder
 * to ServiceRequest, keeps it in mRequest and passes it to the callback. On disconnect it clears
 * mRequest and hands the old request to the callback. close unbinds at most once.
 */
package cn.evledex.calendar.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a client to the sync service (starting it if needed) and hands the callback the
 * service's ServiceRequest once connected. close() unbinds.
 */
public class ServiceManager {

	private final Context mContext;
	private final ServiceRequest.Callback mCallback;
	private ServiceRequest mRequest;
	/**
	 * True only while the bind from the constructor succeeded and close hasn't run; it guards the
	 * single unbind.
	 */
	private boolean mBound;

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works because the service's binder, ServiceRequestHandler, is an in-process
			// Binder that implements ServiceRequest.
			mRequest = (ServiceRequest) service;
			if (mCallback != null) {
				mCallback.onServiceConnected(mRequest);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The old request is kept so the callback still sees which one went away after
			// mRequest is cleared.
			ServiceRequest request = mRequest;
			mRequest = null;
			if (mCallback != null) {
				mCallback.onServiceDisconnected(request);
			}
		}
	};

	public ServiceManager(Context context, ServiceRequest.Callback callback) {
		mContext = context;
		mCallback = callback;
		mBound = context.bindService(new Intent(context, SyncService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void close() {
		if (mBound) {
			mBound = false;
			mContext.unbindService(mConnection);
		}
	}
}
