/*
 * Parses text into an org.json JSONObject, returning null without parsing when the text is null or
 * empty.
 */
package com.huawei.mcs.oAuth.util;

import com.huawei.tep.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject newJSONObject(String string) throws JSONException {
        if (StringUtil.isNullOrEmpty(string)) {
            return null;
        }

        return new JSONObject(string);
    }
}
