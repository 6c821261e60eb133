/*
 * Binds the resultCode and desc elements of a feedback answer; each stays null when its element is
 * absent.
 */
package com.huawei.mcs.custom.feedback.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to a feedback.
 */
@Root(strict = false)
public class FeedBackResult {

    @Element(name = "resultCode", required = false)
    public String resultCode;

    @Element(name = "desc", required = false)
    public String desc;
}
