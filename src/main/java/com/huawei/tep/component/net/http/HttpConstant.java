package com.huawei.tep.component.net.http;

/**
 * Values of IHttpRequest's connect type.
 */
public interface HttpConstant {

    /** HttpURLConnection */
    byte HTTP_CONNECT_URL = 0;

    /** Apache HttpClient */
    byte HTTP_CONNECT_CLIENT = 1;
}
