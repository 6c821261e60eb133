/*
 * RegisterRequest handler created by ensurePassword. On result 0 it reads pwd from
 * profile.setting, parsing two nested JSON text fields. It caches the password in CalendarManager
 * and passes it to notifyResult with the retry count given at construction.
 */
package com.melteza.contacts.sync;

import com.melteza.contacts.register.http.ResponseHandler;
import com.melteza.managers.CalendarManager;

import org.json.JSONObject;

final class PasswordCallback extends ResponseHandler {
    final ContactSyncManager manager;
    private final int retryCount;

    PasswordCallback(ContactSyncManager manager, int retryCount) {
        this.manager = manager;
        this.retryCount = retryCount;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if ("0".equals(root.getString("result"))) {
                JSONObject profile = new JSONObject(root.getString("profile"));
                JSONObject setting = new JSONObject(profile.getString("setting"));
                String password = setting.getString("pwd");
                // Caching before notifying means a later ensurePassword finds the password and
                // skips the request.
                CalendarManager.getInstance().setDynamicPsw(password);
                manager.notifyResult(password, retryCount);
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onFailure() {
	}
}
