package com.huawei.tep.component.net.http;

/**
 * The server answered with a response code the callback does not accept.
 */
public class UnsupportedHttpCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mHttpCode;

    public UnsupportedHttpCodeException(int httpCode) {
        super("Unsupported http code: " + httpCode);
        mHttpCode = httpCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }
}
