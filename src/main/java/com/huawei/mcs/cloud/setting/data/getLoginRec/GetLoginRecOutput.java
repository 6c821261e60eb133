/*
 * Only the result code is parsed from this answer; when missing it reads 0.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetLoginRecOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
