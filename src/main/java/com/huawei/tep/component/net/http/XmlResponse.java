package com.huawei.tep.component.net.http;

/**
 * A response whose body XmlRequestTask reads into a new instance of the response type.
 */
public class XmlResponse<T> extends Response {

    private final T mResponse;

    public XmlResponse(Class<T> responseType) {
        try {
            mResponse = responseType.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public T getResponse() {
        return mResponse;
    }
}
