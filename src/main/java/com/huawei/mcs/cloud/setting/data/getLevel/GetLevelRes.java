/*
 * Holds the levels as a plain array, with no XML mapping of its own.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

public class GetLevelRes {

    public UsrLev[] usrLev;
}
