package com.huawei.mcs.cloud.trans.base.constant;

/**
 * WAIT is 0 and the regular states run from 0 to 5. CANCEL_ERROR uses 10000 to stay clear of that
 * range.
 */
public interface TransConstant$TransState {
        // pause
        public static final int PAUSE = 1;
        // sending
        public static final int SENDING = 2;
        // success
        public static final int SUCCESS = 3;
        // error
        public static final int ERROR = 4;
        // pendding
        public static final int PENDDING = 5;
        // wait 
        public static final int WAIT = 0;
        // error code, remove from list
        public static final int CANCEL_ERROR = 10000;
    }
