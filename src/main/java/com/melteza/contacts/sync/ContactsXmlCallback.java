/*
 * Handles the reply to the manager's onFailure retrieve request. Only the resultcode element is
 * read, and the manager's current listener gets onResult(true) when it equals 000. It gets false
 * for any other code or an HTTP failure.
 */
package com.melteza.contacts.sync;

import android.util.Xml;

import com.melteza.util.TimestampFormatter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import net.tsz.afinal.http.AjaxCallBack;

import org.xmlpull.v1.XmlPullParser;

final class ContactsXmlCallback extends AjaxCallBack<Object> {
    final ContactSyncManager manager;

    ContactsXmlCallback(ContactSyncManager manager) {
        this.manager = manager;
    }
    private void parseResultCode(String response) {
        XmlPullParser parser = Xml.newPullParser();
        InputStream in = new ByteArrayInputStream(response.getBytes());

        try {
            parser.setInput(in, "utf-8");
            int type = parser.getEventType();
            String resultCode = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // If several resultcode elements appear, the last one wins.
                        if ("resultcode".equals(name)) resultCode = parser.nextText();
                        break;
                }
                type = parser.next();
            }
           
             // A missing resultcode leaves null, which counts as a failure.
             if ("000".equals(resultCode)) {
                    if (manager.listener != null) { manager.listener.onResult(true); }
             } else { if (manager.listener != null) { manager.listener.onResult(false); } }
        	
        } catch (Exception e) {
           
        }
    }

    @Override
    public void onSuccess(Object t) {
        TimestampFormatter.getInstance();
        t.toString().length();
        parseResultCode(t.toString());
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // HTTP failure is reported the same way as a non-000 code.
        if (manager.listener != null) {
            manager.listener.onResult(false);
        }
    }
}
