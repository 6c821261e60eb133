/*
 * Maps one getOutLinkResOne entry of the link-creation answer; unknown children are skipped and
 * any missing element leaves its field null.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One link created: its ID and its addresses.
 */
@Root(name = "getOutLinkResOne", strict = false)
public class GetOutLinkResOne {

    @Element(name = "linkID", required = false)
    public String linkID;

    @Element(name = "linkUrl", required = false)
    public String linkUrl;

    @Element(name = "linkUrlMin", required = false)
    public String linkUrlMin;
}
