package com.huawei.tep.component.net.http;

/**
 * A request failure with the error number ErrorNumberCallback gives it: 1 bad request, 2 connect
 * failure, 3 read timeout, 4 not found, 5 other I/O error, 6 interrupted, 7 unsupported response
 * code, 99 anything else.
 */
public class TepHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorNumber;

    public TepHttpException(int errorNumber, Throwable cause) {
        super("Http error " + errorNumber, cause);
        mErrorNumber = errorNumber;
    }

    public int getErrorNumber() {
        return mErrorNumber;
    }
}
