package com.huawei.mcs.api.base;

/**
 * Extra values of an event, such as progress {current, total} in paramLong or counts in paramInt;
 * each operation says what its arrays hold.
 */
public class McsParam {

    public int[] paramInt;

    public long[] paramLong;

    public String[] paramString;
}
