package com.huawei.tep.component.net.http;

/**
 * Marks a callback whose errors HttpClient wraps in a TepHttpException with an error number.
 */
public interface IErrorNumberCallback extends IHttpCallback {
}
