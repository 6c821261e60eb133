/*
 * STATE_NORMAL is 0, and STATE_REMOVE is 10000, like TransState.CANCEL_ERROR.
 */
package com.huawei.mcs.cloud.trans.base.constant;

public interface TransConstant$UploadState {
        // normal
    	public static final int STATE_NORMAL = 0;
        public static final int STATE_REMOVE = 10000;
    }
