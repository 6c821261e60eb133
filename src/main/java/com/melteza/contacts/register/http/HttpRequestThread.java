/*
 * Runs one HTTP request on a low-priority background thread and reports the outcome to a
 * ResponseHandler. For each attempt, run builds a fresh DefaultHttpClient and request and sends
 * them to a fixed host on port. A failed send is retried after a ten-second pause, and a failure
 * while handling the response is retried at once, with both sharing one attempt counter. A 200
 * response passes its body to onSuccess, while any other status or a final failure calls
 * onFailure, and both callbacks are invoked directly on this thread, not posted through the
 * Handler.
 */
package com.melteza.contacts.register.http;

import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequestThread extends Thread {
    /**
     * Port of the fixed host. Subclasses can change it before the thread starts.
     */
    protected int port = 8090;
    protected ResponseHandler handler;
    private String url;
    private AbstractHttpEntity entity;
    private String contentType;
    private String callingLineId;
    private boolean usePost;
    /**
     * retryCount starts at 1 and counts attempts, so a maxRetries of 3 allows three sends in
     * total: failures at counts 1 and 2 retry, and a failure at count 3 is reported.
     */
    private int maxRetries = 3;
    private int retryCount = 1;
    /**
     * Timeouts are in milliseconds: 20 s to connect, and 30 s of read inactivity on the socket.
     */
    private int connectTimeout = 20 * 1000;
    private int readTimeout = 30 * 1000;

    /**
     * These three are rebuilt on each attempt and cleared by releaseClient.
     */
    private DefaultHttpClient httpClient = null;
    private HttpRequest httpRequest = null;
    private HttpHost httpHost = null;

    public HttpRequestThread(String url, AbstractHttpEntity entity, ResponseHandler handler) {
        this.url = url;
        this.entity = entity;
        this.handler = handler;
        this.setPriority(MIN_PRIORITY);
        this.usePost = true;
    }

    public final void setCallingLineId(String callingLineId) {
        this.callingLineId = callingLineId;
    }

    /**
     * Shuts down the connection manager and drops the client, request and host so the next attempt
     * starts from scratch. Does nothing when no client exists.
     */
    private void releaseClient() {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
            httpRequest = null;
            httpHost = null;
        }
    }

    /**
     * The throwable is not passed on, so the handler only learns that the request failed.
     */
    private void reportError(Throwable e) {
        if (handler != null) {
            handler.onFailure();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Setup errors are not retried: they report failure and end the thread.
                try {
                    httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            connectTimeout);
                    httpClient.getParams().setIntParameter(
                            CoreConnectionPNames.SO_TIMEOUT, readTimeout);

                    httpHost = new HttpHost("gateway.example", port);

                    if (this.usePost) {
                        httpRequest = new HttpPost(this.url);
                        ((HttpPost) httpRequest).setEntity(this.entity);

                    } else {
                        httpRequest = new HttpGet(this.url);
                    }

                    // Without an explicit content type, the body is labelled as UTF-8 form data.
                    if (this.contentType != null) {
                        httpRequest.setHeader("Content-Type", this.contentType);
                    } else {
                        httpRequest.setHeader("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                    }

                    if (this.callingLineId != null) {
                        httpRequest.setHeader("X-UP-CALLING-LINE-ID",
                                this.callingLineId);
                    }
                } catch (Throwable e) {
                    reportError(e);
                    return;
                }

                HttpResponse response;
                try {
                    response = this.httpClient.execute(httpHost,
                            httpRequest);
                } catch (Exception e) {
                    // After a failed send, the thread waits 10 s and loops back for a fresh client
                    // until retryCount reaches maxRetries.
                    releaseClient();
                    if (retryCount < maxRetries) {
                        retryCount += 1;
                        try {
                            // An interrupted sleep is only logged, and the retry still goes ahead.
                            Thread.sleep(10 * 1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                    reportError(e);
                    return;
                }

                try {
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only 200 counts as success; any other status, 2xx included, goes to
                    // onFailure. Either way the loop ends.
                    if (HttpURLConnection.HTTP_OK == statusCode) {
                        HttpEntity responseEntity = response.getEntity();
                        if (handler != null) {
                            // An exception from reading the body or from the handler lands in the
                            // catch below and resends the whole request.
                            handler.onSuccess(EntityUtils.toString(responseEntity));
                        }
                    } else {
                        if (handler != null) {
                            handler.onFailure();
                        }
                    }
                    break;
                } catch (Exception e) {
                    // handling the response failed: retry at once, without waiting
                    releaseClient();
                    if (retryCount >= maxRetries) {
                        reportError(e);
                        return;
                    }
                    retryCount += 1;
                }
            }
            // Releases the client once a response has been handled.
            releaseClient();
        } catch (Exception e) {
            // Anything that escapes the inner handlers, including an error from releaseClient, is
            // reported as a failure.
            reportError(e);
        }
    }
}
