/*
 * Builds the getCommConfig XML request; it checks nothing, so pack() succeeds even with version
 * unset.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the common configuration newer than version.
 */
public class GetCommConfigInput extends McsInput {

    public String version;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getCommConfig>");
        // A null version is sent as an empty element, not as the text null.
        sb.append("<version>").append(version == null ? "" : version).append("</version>");
        sb.append("</getCommConfig>");
        return sb.toString();
    }
}
