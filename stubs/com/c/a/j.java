// Stand-in for the obfuscated Gson class: hands on to com.google.gson.Gson.
package com.c.a;

import com.google.gson.Gson;

public final class j {

    private final Gson gson = new Gson();

    /** The object of the class that the JSON text describes. */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
