/*
 * Builds the account registration request: a form-encoded body describing the device and client,
 * sent by HttpRequestThread as a POST to the register path once the thread is started. The
 * caller's ResponseHandler receives the outcome, and an optional calling line id is forwarded as
 * the X-UP-CALLING-LINE-ID header.
 */
package com.melteza.contacts.register;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import cn.cj.recipient.M9;

import com.melteza.contacts.register.http.HttpRequestThread;
import com.melteza.contacts.register.http.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;

public final class RegisterRequest extends HttpRequestThread {

    /**
     * The body is built during construction, so the screen size and registration time reflect when
     * this object is created, not when the thread runs.
     */
    public RegisterRequest(ResponseHandler handler, String callingLineId) {
        super("/p/account/register", buildRequestBody(), handler);
        // A null id leaves the header off the request.
        if (callingLineId != null) {
            super.setCallingLineId(callingLineId);
        }
    }

    private static StringEntity buildRequestBody() {
        WindowManager windowManager = (WindowManager) M9.appContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        StringBuilder resolution = new StringBuilder();
        // Resolution is width*height in pixels, e.g. "480*800".
        resolution.append(display.getWidth()).append("*").append(display.getHeight());

        StringBuilder osVersion = new StringBuilder();
        // The OS version is the platform release appended directly after "ANDROID", with no
        // separator.
        osVersion.append("ANDROID").append(Build.VERSION.RELEASE);

        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String time = format.format(now);
        // fixed +08:00 offset, with the '+' already URL-encoded
        String regTime = time + "%2B08:00";

        // The pairs are joined with & in a fixed order into one string, which becomes the POST
        // body.
        StringBuilder loginStringBuilder = new StringBuilder();
        loginStringBuilder.append("ver=1.0");
        loginStringBuilder.append("&");
        loginStringBuilder.append("reg_code=JHPE");
        loginStringBuilder.append("&");
        loginStringBuilder.append("reg_time=").append(regTime);
        loginStringBuilder.append("&");
        loginStringBuilder.append("phone_type=AC20X");
        loginStringBuilder.append("&");
        loginStringBuilder.append("client_ver=5.50B20110427.0000000000");
        loginStringBuilder.append("&");
        loginStringBuilder.append("os_ver=").append(osVersion.toString());
        loginStringBuilder.append("&");
        loginStringBuilder.append("manufactor=").append(Build.MANUFACTURER);
        loginStringBuilder.append("&");
        loginStringBuilder.append("model=").append(Build.MODEL);
        loginStringBuilder.append("&");
        loginStringBuilder.append("resolution=").append(resolution.toString());
        loginStringBuilder.append("&");
        loginStringBuilder.append("imei=000000000000000");

        loginStringBuilder.append("&");
        loginStringBuilder.append("imsi=100000000000000");
        loginStringBuilder.append("&");
        loginStringBuilder.append("client_name=");
        loginStringBuilder.append("&");
        loginStringBuilder.append("purpose=release");
        loginStringBuilder.append("&");
        loginStringBuilder.append("fee=").append("free");

        // If the encoding is unsupported, the exception is swallowed and null is returned, and
        // that null is handed to HttpRequestThread as the body.
        StringEntity entity = null;

        try {
            entity = new StringEntity(loginStringBuilder.toString());
        } catch (UnsupportedEncodingException e) {
        }
        return entity;
    }
}
