/*
 * Handles the reply of requestToken: on result 0 it passes the phone and token to the manager's
 * listener through onMessage, and other results lead to no call.
 */
package com.melteza.contacts.sync;

import com.melteza.util.TimestampFormatter;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenCallback extends AjaxCallBack<Object> {
    final ContactSyncManager manager;
    TokenCallback(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object t) {
        TimestampFormatter.getInstance();		
        t.toString().length();
        try {
            JSONObject jsonObject = new JSONObject(t.toString());
            if ("0".equals(jsonObject.getString("result"))) {
                // token sits at the top level here, unlike the login reply, where it is nested
                // inside data.
                String token = jsonObject.getString("token");
                if (manager.listener != null) {
                    manager.listener.onMessage(manager.phone, token);
                }
            }
        } catch (JSONException e) {
           
        }
    }
}
