/*
 * Receives the version JSON requested by UpdateManager.checkForUpdate and stores its fields
 * through saveRemoteVersion.
 */
package com.melteza.managers;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCallback extends net.tsz.afinal.http.AjaxCallBack<Object> {
    final UpdateManager owner;

    VersionCallback(UpdateManager manager) {
        owner = manager;
    }

    @Override
    public final void onSuccess(Object versionInfo) {
        String jsonStr = versionInfo.toString();
        try {
            JSONObject root = new JSONObject(jsonStr);
            // compatible, version and url are required: if any is missing or the text is not JSON,
            // nothing is saved and the fields cleared by checkForUpdate stay empty. whatsNew is
            // optional and defaults to an empty string.
            String compatible = root.getString("compatible");
            String version = root.getString("version");
            String url = root.getString("url");
            String whatsNew = "";
            try {
                whatsNew = root.getString("whatsNew");
            } catch (Exception e) {
            }
            owner.saveRemoteVersion(version, url, compatible,
                    whatsNew);
        } catch (JSONException eo) {
        }
    }
}
