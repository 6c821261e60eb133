package com.melteza.view;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.M9;

import com.melteza.cloud.CloudManager;
import com.melteza.managers.b.DataCallback;
import com.melteza.util.ToastUtil;

final class CapacityReceiveListener implements View.OnClickListener {
	final HeadNotices notices;
	private final DataCallback item;
	
	CapacityReceiveListener(
		final HeadNotices notices, 
		final DataCallback item)
	{
		this.notices = notices;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// Starts the capacity request. The result goes to the supplied callback, not to this
		// listener.
		CloudManager.getInstance().fetchCaiYunStatus(this.item);
		ToastUtil.show(M9.appContext, "领取容量中...", Toast.LENGTH_SHORT);
		ToastUtil.cancel();
	}
}
