package com.huawei.tep.component.net.http;

import java.util.Map;

/**
 * Response code, headers and body of an HTTP request.
 */
public interface IResponse {

    byte[] getBytes();

    void setBytes(byte[] bytes);

    String getHeaderField(String name);

    void setHeaderFields(Map<String, String> header);

    int getResponseCode();

    void setResponseCode(int responseCode);
}
