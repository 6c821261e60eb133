/*
 * Two integer flag constants: MANUAL is 0 and AUTO is 1.
 */
package com.huawei.mcs.cloud.trans.base.constant;

public interface TransConstant$AutoFlag {
        // manual
        public static final int MANUAL = 0;
        // auto
        public static final int AUTO = 1;
    }
