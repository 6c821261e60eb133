/*
 * Simple XML binding of the share-link list reply. The getOutLinkListRes element holds a count,
 * kept as text, and an outLinkList array whose outLink entries become OutLink objects. Every part
 * is optional, so a missing one leaves its field null.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.cloud.share.data.OutLink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkListOutput {

    @Element(name = "getOutLinkListRes", required = false)
    public GetOutLinkLstRes getOutLinkLstRes;


    /**
     * count is the number of links the user has in all.
     */
    @Root(strict = false)
    public static class GetOutLinkLstRes {
        @Element(name = "count", required = false)
        public String count;

        @ElementArray(name = "outLinkList", entry = "outLink", required = false)
        public OutLink[] outLinks;
    }
}
