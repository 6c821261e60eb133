package com.huawei.mcs.cloud.msg.base.mms;

/**
 * An MMS could not be read from or written to the message store.
 */
public class MmsException extends Exception {

    private static final long serialVersionUID = 1L;

    public MmsException(Throwable cause) {
        super(cause);
    }
}
