/*
 * Wraps a McloudConfListener in a McsConfListener so that config events raised by the lower layer
 * reach the caller's listener with each argument converted. The wrapper registers itself in the
 * shared McloudBaseAdapterOper.listenerMap and finds its target there on every event.
 */
package com.chinamobile.mcloud.api.setting.adapter;

import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.setting.McloudConfListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.api.setting.McsConfNode;

/**
 * 配置适配实现
 * 
 */
public class McloudConfAdapterOper
{

	/**
	 * 回调适配
	 * @param listener McloudConfListener
	 * @return 回调实例
	 */
	public static McsConfListener confListener(McloudConfListener listener)
	{
		McsConfListener mcsListener = new McsConfListener()
		{

			@Override
			public int onMcsConfEvent(Object sender, McsOperation operation, McsEvent opEvent, McsConfNode outputNode)
			{
				// The map is keyed by the wrapper itself. The operation is converted through
				// operationMap, the event through McloudBaseAdapterEnum.event, and the node
				// through McloudConfAdapterData.confNode.
				McloudConfListener mcloudListener = (McloudConfListener) McloudBaseAdapterOper.listenerMap.get(this);
				return mcloudListener.onMcsConfEvent(sender,
						McloudBaseAdapterOper.operationMap.get(operation),
						McloudBaseAdapterEnum.event(opEvent), McloudConfAdapterData.confNode(outputNode));
			}

		};

		// 添加映射关系
		McloudBaseAdapterOper.listenerMap.put(mcsListener, listener);

		// Only this wrapper is a key in listenerMap, so it is what must be handed to the lower
		// layer.
		return mcsListener;
	}

}
