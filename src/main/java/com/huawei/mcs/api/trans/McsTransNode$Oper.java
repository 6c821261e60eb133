package com.huawei.mcs.api.trans;

public enum McsTransNode$Oper {
    NEW, OVER_WRITE, RESUME, GET_INFO
}
