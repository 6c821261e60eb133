/*
 * Answer of a number-attribution request, read by Simple XML from root. strict=false ignores
 * unknown elements, and a missing provCode or areaCode stays null.
 */
package com.huawei.mcs.auth.data.GetNumAttribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetNumAttributionOutput {

    @Element(name = "provCode", required = false)
    public String provCode;

    @Element(name = "areaCode", required = false)
    public String areaCode;
}
