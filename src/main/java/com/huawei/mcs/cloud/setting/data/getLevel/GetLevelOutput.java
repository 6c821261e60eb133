package com.huawei.mcs.cloud.setting.data.getLevel;

/**
 * The levels, as GetLevel hands them on.
 */
public class GetLevelOutput {

    public int resultCode;

    public GetLevelRes getLevelRes;
}
