/*
 * Handles the HTTP reply to the status check that reportCaiYunStatus sends with from=1. The body
 * is parsed as JSON, and its "retn" string is passed to the wrapped DataCallback, if one was
 * given.
 */
package com.melteza.cloud;

import com.melteza.managers.b.DataCallback;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class CaiYunStatusCheckCallback extends AjaxCallBack {
    final CloudManager owner;

    private final DataCallback callback;


    CaiYunStatusCheckCallback(CloudManager cloudManager, DataCallback callback) {
        owner = cloudManager;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        String content = (String) result;
        // A body that is not JSON, or that lacks "retn", throws JSONException. That exception is
        // swallowed, so the callback is then never called.
        try {
            JSONObject jsonObject = new JSONObject(content);
            String retn = jsonObject.getString("retn");
            if (callback != null) {
                callback.onMessage(retn);
            }
        } catch (JSONException ex) {
        }
    }
}
