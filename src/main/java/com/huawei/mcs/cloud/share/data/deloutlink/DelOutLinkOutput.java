/*
 * Reads resultCode alone from the delete answer; a missing code means 0.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DelOutLinkOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
