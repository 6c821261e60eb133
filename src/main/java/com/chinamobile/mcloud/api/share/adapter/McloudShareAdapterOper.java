/*
 * Adapts a McloudShareListener to the McsShareListener that the lower layer calls, converting the
 * operation, event, input parameters and result nodes on each event. The wrapper is registered in
 * McloudBaseAdapterOper.listenerMap. After forwarding an event, it calls
 * McloudBaseAdapterOper.recycle with itself and the operation.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;

/**
 * 分享适配实现<br>
 */
public class McloudShareAdapterOper
{
	/**
	 * 回调适配
	 * 
	 * @param listener
	 *            McloudShareListener
	 * @return 回调实例
	 */
	public static McsShareListener shareListener(McloudShareListener listener)
	{
		// McloudShareListener 适配到 McsShareListener
		McsShareListener mcsListener = new McsShareListener()
		{
			@Override
			public int onMcsShareEvent(Object sender, McsOperation operation, McsEvent opEvent, McsParam inputParam,
					McsShareNode[] outputNodes)
			{
				// 事件分发
				McloudShareListener mcloudListener = (McloudShareListener) McloudBaseAdapterOper.listenerMap.get(this);
				// The caller's return value is held so that recycle runs before that value goes
				// back to the lower layer.
				int ret = mcloudListener.onMcloudShareEvent(sender,
						McloudBaseAdapterOper.operationMap.get(operation),
						McloudBaseAdapterEnum.event(opEvent), new McloudParam(inputParam),
						McloudShareAdapterData.shareNodes(outputNodes));
				// 回收映射资源
				McloudBaseAdapterOper.recycle(this, operation);

				return ret;
			}
		};

		// 添加映射关系
		McloudBaseAdapterOper.listenerMap.put(mcsListener, listener);

		// Only this returned wrapper is a key in listenerMap, so it is what must be handed to the
		// lower layer.
		return mcsListener;
	}
}
