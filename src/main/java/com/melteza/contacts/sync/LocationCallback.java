/*
 * Handles the location reply. Result 0 converts location.province through PinyinConverter, stores
 * it in TempManager and calls the listener's onStart. Other results retry ensureLogin after 1 s
 * while locationRetries is under 3, then store the conversion of a null province. An HTTP failure
 * retries ensureLogin at once under the same budget.
 */
package com.melteza.contacts.sync;

import cn.cj.recipient.M9;

import com.melteza.contacts.indexListView.pinyin.PinyinConverter;
import com.melteza.managers.TempManager;
import com.melteza.util.TimestampFormatter;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationCallback extends AjaxCallBack<Object> {
    final ContactSyncManager manager;
    LocationCallback(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object t) {
        TimestampFormatter.getInstance();		
        t.toString().length();
        try {
            JSONObject jsonObject = new JSONObject(t.toString());
            if ("0".equals(jsonObject.getString("result"))) {
                String str = jsonObject.getString("location");
                // location is read as text and parsed again, as with the token reply's data field.
                JSONObject jobject = new JSONObject(str);
                String province = jobject.getString("province");
                TempManager tempManager = TempManager.getInstance();
                PinyinConverter.getInstance();
                tempManager.setLocation(PinyinConverter.provinceToPinyin(province));
                if (manager.listener != null) {
                    manager.listener.onStart();
                }
            } else if (ContactSyncManager.locationRetries < 3) {
                ContactSyncManager.locationRetries++;
                System.out.println("requestLocation--1s后重试...");
                // ensureLogin runs again, and while the location is still empty it starts a fresh
                // manager and password step.
                M9.handler.postDelayed(new EnsureLoginTask(manager), 1000);
            } else if (ContactSyncManager.locationRetries >= 3) {
                TempManager tempManager = TempManager.getInstance();
                PinyinConverter.getInstance();
                tempManager.setLocation(PinyinConverter.provinceToPinyin(null));
            }
        } catch (JSONException e) {
            
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (ContactSyncManager.locationRetries < 3) {
            ContactSyncManager.locationRetries++;
            // No delay here, unlike the non-zero-result path.
            ContactSyncManager.ensureLogin(M9.app);
        }
    }
}
