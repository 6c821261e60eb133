package com.huawei.mcs.api.base;

/**
 * Ordinals follow declaration order, so reordering constants changes them.
 */
public enum McsEvent {
	started,		//开始
	success, 		//成功
	error,			//错误
	canceled, 		//暂停或者取消
	
	progress,
	
	paused,
	resumed,
	pendding,
	sub_started,	//即时事件，任务流的一个step刚激活
}
