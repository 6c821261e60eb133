/*
 * Reads just resultCode from the event answer, 0 when it is absent.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class NewEventOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
