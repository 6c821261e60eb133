package com.huawei.tep.exception;

/**
 * A request parameter is missing or wrong.
 */
public class TepParamErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public TepParamErrorException(String message) {
        super(message);
    }
}
