package com.huawei.mcs.cloud.share.data.getoutlink;

import com.huawei.mcs.cloud.share.data.GetOutLinkResOne;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Parses the link-creation answer through three levels: getOutLinkRes, then getOutLinkResSet, then
 * the getOutLinkResOne entries, with the count as an attribute of the set.
 */
@Root(strict = false)
public class GetOutLinkOutput {

    @Element(name = "getOutLinkRes", required = false)
    public GetOutLinkRes getOutLinkRes;


    @Root(strict = false)
    public static class GetOutLinkRes {
        @Element(name = "getOutLinkResSet", required = false)
        public GetOutLinkResSet getOutLinkResSet;
    }

    /**
     * length is the number of links the server reports.
     */
    @Root(strict = false)
    public static class GetOutLinkResSet {
        /**
         * Read from an attribute, not counted from the entries, so nothing ties it to the list
         * size; when absent it is 0.
         */
        @Attribute(name = "length", required = false)
        public int length;

        /**
         * Inline: each getOutLinkResOne directly under the set becomes one item.
         */
        @ElementList(entry = "getOutLinkResOne", inline = true, required = false)
        public List<GetOutLinkResOne> getOutLinkResOne;
    }
}
