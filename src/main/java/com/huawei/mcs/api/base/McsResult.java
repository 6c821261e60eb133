package com.huawei.mcs.api.base;

/**
 * Outcome of an operation or request: the SDK's error with its description, and the codes the
 * server and HTTP gave.
 */
public class McsResult {

    public McsError mcsError;

    public String mcsDesc;

    public String serverCode;

    public String httpCode;

    @Override
    public String toString() {
        return "McsResult [mcsError=" + mcsError + ", mcsDesc=" + mcsDesc + ", serverCode=" + serverCode
                + ", httpCode=" + httpCode + "]";
    }
}
