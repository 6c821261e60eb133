/*
 * Adapts an McsOperation to McloudOperation. Control calls pass straight through, while result and
 * status convert the SDK values to mcloud types. The wrapped operation is set once in the
 * constructor, so a null one makes every method throw NullPointerException.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

public class McloudBaseOperation implements McloudOperation
{
	private McsOperation operation = null;

	public McloudBaseOperation(McsOperation tmp)
	{
		operation = tmp;
	}

	@Override
	public void hangup() 
	{
		operation.hangup();
	}

	@Override
	public void cancel() 
	{
		operation.cancel();
	}

	@Override
	public void pause() 
	{
		operation.pause();
	}

	@Override
	public void option(Map<java.lang.String,java.lang.String> options) {
		 operation.option(options);
	}

	@Override
	public void exec() {
		operation.exec();
	}

	@Override
	public McloudResult result() 
	{
		// Builds a new McloudResult on every call.
		return new McloudResult(operation.result());
	}

	@Override
	public McloudStatus status() 
	{
		// Gives null when the status has no mapping in McloudBaseAdapterEnum.status.
		return McloudBaseAdapterEnum.status(operation.status());
	}
}
