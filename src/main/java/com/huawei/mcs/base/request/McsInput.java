package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsException;

/**
 * Input of a request: checks its fields and packs them into the body the server reads.
 */
public abstract class McsInput {

    /**
     * The request body; throws McsException with IllegalInputParam when a field is missing or
     * wrong.
     */
    public abstract String pack() throws McsException;

    /**
     * Writes items as {@code <name length="n"><entry>item</entry>...</name>}; nothing when items
     * is null.
     */
    public static void appendList(StringBuffer sb, String name, String entry, String[] items) {
        if (items == null) {
            return;
        }
        sb.append('<').append(name).append(" length=\"").append(items.length).append("\">");
        for (String item : items) {
            sb.append('<').append(entry).append('>').append(item).append("</").append(entry).append('>');
        }
        sb.append("</").append(name).append('>');
    }
}
