package com.huawei.tep.component.net.http;

/**
 * Marks a callback whose events HttpClient delivers on the main thread.
 */
public interface IMainThreadCallback extends IHttpCallback {
}
