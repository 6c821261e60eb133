package com.huawei.tep.component.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query or form parameters, written by toString as URL-encoded "name=value" pairs joined by '&'.
 */
public class RequestParams {

    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();

    /**
     * A null value is sent as an empty one.
     */
    public void addRequestParam(String name, String value) {
        mParams.add(new NameValuePair(name, value == null ? "" : value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : mParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
