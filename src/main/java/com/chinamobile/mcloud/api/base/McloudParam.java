package com.chinamobile.mcloud.api.base;

import com.huawei.mcs.api.base.McsParam;

/**
 * Extra values of a cloud event, copied from the SDK's McsParam; all arrays stay null when there
 * is none.
 */
public class McloudParam {

    public int[] paramInt;

    public long[] paramLong;

    public String[] paramString;

    public McloudParam(McsParam param) {
        if (param != null) {
            paramInt = param.paramInt;
            paramLong = param.paramLong;
            paramString = param.paramString;
        }
    }
}
