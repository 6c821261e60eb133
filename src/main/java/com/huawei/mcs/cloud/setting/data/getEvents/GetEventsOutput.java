/*
 * Reads resultCode alone from the answer, 0 if the element is missing.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetEventsOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
