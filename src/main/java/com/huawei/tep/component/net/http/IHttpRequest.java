package com.huawei.tep.component.net.http;

import java.util.List;

/**
 * An HTTP request as the tasks send it: address, method, headers, body and connection settings.
 */
public interface IHttpRequest {

    int getRequestID();

    void setRequestID(int requestID);

    String getRequestUrl();

    void setRequestUrl(String requestUrl);

    String getRequestMethod();

    void setRequestMethod(String method);

    /**
     * The query parameters in "name=value&..." form, null when there are none.
     */
    String getParamsString();

    List<NameValuePair> getRequestProperties();

    void setRequestProperties(List<NameValuePair> requestProperties);

    void addRequestProperty(String field, String newValue);

    byte[] getBody();

    int getConnectTimeout();

    void setConnectTimeout(int connectTimeout);

    int getReadTimeout();

    void setReadTimeout(int readTimeout);

    int getSocketBufferSize();

    void setSocketBufferSize(int socketBufferSize);

    /**
     * 0 runs the request through HttpURLConnection, any other value through the Apache client.
     */
    byte getHttpConnectType();

    void setHttpConnectType(byte httpConnectType);

    boolean isFollowRedirects();

    boolean isWriteWithGzip();

    boolean isCanceled();

    void setCanceled(boolean isCanceled);

    Object getTag();

    void setTag(Object tag);
}
