package com.huawei.mcs.cloud.setting.data.getUsrTask;

/**
 * The user's tasks, as GetUsrTask hands them on.
 */
public class GetUsrTaskOutput {

    public int resultCode;

    public GetUsrTaskRes getUsrTaskRes;
}
