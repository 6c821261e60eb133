/*
 * Receives a request's outcome: the response body on HTTP 200, otherwise onFailure.
 */
package com.melteza.contacts.register.http;

import android.os.Handler;

public abstract class ResponseHandler extends Handler {

    public abstract void onSuccess(String body);

    public abstract void onFailure();
}
