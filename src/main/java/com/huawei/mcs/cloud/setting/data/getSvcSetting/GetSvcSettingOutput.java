/*
 * Parses resultCode only, leaving 0 when the answer omits it.
 */
package com.huawei.mcs.cloud.setting.data.getSvcSetting;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetSvcSettingOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
