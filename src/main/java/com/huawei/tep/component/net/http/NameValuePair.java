/*
 * Immutable name and value pair; toString joins them with a colon, e.g. "Accept: text/xml".
 */
package com.huawei.tep.component.net.http;

/**
 * A header or parameter: a name and its value.
 */
public class NameValuePair {

    /**
     * Both fields are set once in the constructor, and null is kept as given.
     */
    private final String mName;

    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
