/*
 * Builds the XML body of a number-attribution request. pack first runs checkInput, so an empty
 * number fails before any XML exists. It then writes msisdn as the only element under root.
 */
package com.huawei.mcs.auth.data.GetNumAttribution;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks where a mobile number is registered.
 */
public class GetNumAttributionInput extends McsInput {

    public String msisdn;

    /**
     * Rejects a null or empty msisdn with IllegalInputParam. pack calls it first, so no partial
     * body is ever returned.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetNumAttributionInput pack() msisdn is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<root>");
        sb.append("<msisdn>").append(msisdn).append("</msisdn>");
        sb.append("</root>");
        return sb.toString();
    }
}
