/*
 * Wraps a McloudFileListener in a McsFileListener and records the pair in
 * McloudBaseAdapterOper.listenerMap, so each file event is converted to McloudFileNode types and
 * forwarded to the original listener.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;

/**
 * M平台接口：操作工程
 */
public class McloudFileAdapterOper {

	/**
	 * 监听
	 */
	public static McsFileListener fileListener(final McloudFileListener listener) {
		McsFileListener l = new McsFileListener() {
			@Override
			public int onMcsFileEvent(Object obj, McsOperation operation, McsEvent fileEvent, McsParam param, McsFileNode[] nodes) {
				// Finds the wrapped listener by using this wrapper as the key, so the map entry
				// made before returning must exist when events arrive; the operation, event, param
				// and nodes are each converted first.
				int ret = ((McloudFileListener) McloudBaseAdapterOper.listenerMap.get(this)).onMcloudFileEvent(
						obj, McloudBaseAdapterOper.operationMap.get(operation), McloudBaseAdapterEnum.event(fileEvent), new McloudParam(param), McloudFileAdapterData.fileNodes(nodes)
				);
				// Recycling runs only after the callback returns, and the callback's result is
				// passed back unchanged.
				McloudBaseAdapterOper.recycle(this, operation);
				return ret;
			}
		};
		McloudBaseAdapterOper.listenerMap.put(l, listener);
		return l;
	}

}
