/*
 * Packs the checkVersion request body: an XML root holding the named parameters, each written by
 * NamedParameter.pack in array order.
 */
package com.huawei.mcs.auth.data.checkVersion;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks whether a newer client exists for the parameters given.
 */
public class CheckVersionInput extends McsInput {

    public NamedParameter[] namedParameters;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<root>");
        // A null array gives just an empty root. An empty array gives a namedParameters element
        // with length="0" and no children. Two parameters give length="2" followed by two
        // namedParameter elements.
        if (namedParameters != null) {
            sb.append("<namedParameters length=\"").append(namedParameters.length).append("\">");
            for (NamedParameter item : namedParameters) {
                sb.append(item.pack());
            }
            sb.append("</namedParameters>");
        }
        sb.append("</root>");
        return sb.toString();
    }
}
