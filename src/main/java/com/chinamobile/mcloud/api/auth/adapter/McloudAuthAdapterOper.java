/*
 * Wraps a McloudAuthListener in a McsAuthListener so that Mcs auth events reach it in Mcloud form.
 * The wrapper is stored in the shared listenerMap as the key for the caller's listener. On each
 * event the handler looks itself up there, converts the operation, event, param and auth node,
 * forwards them, and then calls recycle.
 */
package com.chinamobile.mcloud.api.auth.adapter;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

public class McloudAuthAdapterOper {
	public static McsAuthListener authListener(McloudAuthListener listener) {

		McsAuthListener mcsAnthListener = new McsAuthListener() {

			@Override
			public int onMcsAuthEvent(Object source, McsOperation operation,
					McsEvent event, McsParam param, McsAuthNode auth) {
				// The lookup uses the wrapper itself as the key, so the put below must happen
				// before any event is delivered.
				int result = ((McloudAuthListener) McloudBaseAdapterOper.listenerMap.get(this))
						.onMcloudAuthEvent(source,
								McloudBaseAdapterOper.operationMap
										.get(operation),
								McloudBaseAdapterEnum.event(event),
								new McloudParam(param), new McloudAuthNode(auth));
				// Recycle runs only after the listener has returned, and its result is saved first
				// so it can be passed back.
				McloudBaseAdapterOper.recycle(this, operation);
				return result;
			}
		};

		// Registering here, before returning, lets the handler find the caller's listener.
		McloudBaseAdapterOper.listenerMap.put(mcsAnthListener, listener);

		return mcsAnthListener;
	}

}
