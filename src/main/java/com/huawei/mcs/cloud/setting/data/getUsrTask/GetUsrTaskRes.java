/*
 * Holds the tasks as a plain array, without XML mapping.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

public class GetUsrTaskRes {

    public TaskUserInfo[] taskUserInfo;
}
