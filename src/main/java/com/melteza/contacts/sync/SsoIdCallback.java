/*
 * Handles the ssoid reply of the manager's onSuccess request. On result 0 it stores the current
 * time and the ssoid in CalendarManager and sets them as CalendarSDK credentials with the phone.
 * It then calls the manager's listener with the phone.
 */
package com.melteza.contacts.sync;

import cn.evledex.calendar.app.CalendarSDK;

import com.melteza.managers.CalendarManager;
import com.melteza.util.TimestampFormatter;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

final class SsoIdCallback extends AjaxCallBack<Object> {
    final ContactSyncManager manager;
    SsoIdCallback(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object t) {
        TimestampFormatter.getInstance();		
        t.toString().length();
        try {
            JSONObject jsonObject = new JSONObject(t.toString());
            if ("0".equals(jsonObject.getString("result"))) {
                String ssoid = jsonObject.getString("ssoid");
                CalendarManager.getInstance().saveTokenTime(System.currentTimeMillis());
                CalendarManager.getInstance().setSsoid(ssoid);
                // Uses the manager's context and phone, the same phone whose Basic auth fetched
                // this ssoid.
                CalendarSDK.getInstance(manager.context).setCredentials(manager.context, manager.phone, ssoid);
                if (manager.listener != null) {
                    manager.listener.onError(manager.phone);
                }
            }
        } catch (Exception e) {
            
        }
    }
}
