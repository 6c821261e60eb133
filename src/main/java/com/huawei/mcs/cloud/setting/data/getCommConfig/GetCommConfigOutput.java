/*
 * Parses the answer's result code and, when present, the configInfo block; absent parts leave 0 or
 * null.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetCommConfigOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "configInfo", required = false)
    public ConfigInfo configInfo;
}
