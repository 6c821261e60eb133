/*
 * Handles the JSON reply of requestLogin. Result 0 stores data.token and the current time in
 * TempManager. Any other result, or an HTTP failure, reruns requestLogin after 5 s while the
 * shared tokenRetries is under 3. Both paths count against that one budget.
 */
package com.melteza.contacts.sync;

import cn.cj.recipient.M9;

import com.melteza.managers.TempManager;
import com.melteza.util.TimestampFormatter;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpTokenCallback extends AjaxCallBack<Object> {
    final ContactSyncManager manager;
    HttpTokenCallback(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object t) {		
    	TimestampFormatter.getInstance();
        t.toString().length();
        try {
            JSONObject jsonObject = new JSONObject(t.toString());
            if ("0".equals(jsonObject.getString("result"))) {
                // getString gives JSON text whether data is a nested object or a quoted string, so
                // it is parsed again to reach token.
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String token = dataObject.getString("token");
                TempManager.getInstance().setHttpToken(token);
                // Saved in epoch milliseconds from System.currentTimeMillis.
                TempManager.getInstance().setHttpTokenTime(System.currentTimeMillis());
            } else if (ContactSyncManager.tokenRetries < 3) {
                ContactSyncManager.tokenRetries++;
                System.out.println("requestHttpToken--5s..后重试...");
                M9.handler.postDelayed(new LoginRetryTask(manager), 5000);
            }
        } catch (JSONException e) {
            
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (ContactSyncManager.tokenRetries < 3) {
            ContactSyncManager.tokenRetries++;
            M9.handler.postDelayed(new RetryHttpTokenTask(this), 5000);
        }
    }
}
