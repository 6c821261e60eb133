package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsException;

/**
 * Input of a request: checks its fields and packs them into the body the server reads.
 */
public abstract class McsInput {

    /**
     * The request body; throws McsException with IllegalInputParam when a field is missing or
     * wrong.
     */
    public abstract String pack() throws McsException;
}
