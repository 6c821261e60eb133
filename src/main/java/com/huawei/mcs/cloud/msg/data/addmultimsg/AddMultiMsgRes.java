/*
 * Parses the addMultiMsg reply into three lists, one each for stored, duplicate and failed
 * messages. Each list carries the count the server reports in its length attribute.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Which messages were stored, were there already, or failed.
 */
@Root(strict = false)
public class AddMultiMsgRes {

    /**
     * Null when the reply lacks addMultiMsgRt; each of the three lists inside may also be null.
     */
    @Element(name = "addMultiMsgRt", required = false)
    public AddMultiMsgRt addMultiMsgRt;


    @Root(strict = false)
    public static class AddMultiMsgRt {
        @Element(name = "succMsgRtList", required = false)
        public SuccMsgRtList succMsgRtList;

        @Element(name = "dupMsgRtList", required = false)
        public DupMsgRtList dupMsgRtList;

        @Element(name = "failMsgRtList", required = false)
        public FailMsgRtList failMsgRtList;
    }

    @Root(strict = false)
    public static class SuccMsgRtList {
        /**
         * length is read from the server and stays 0 when absent; it is not checked against the
         * size of the parsed list.
         */
        @Attribute(name = "length", required = false)
        public int length;

        /**
         * inline = true puts the entries directly under succMsgRtList; the same layout holds for
         * dupMsgRt and failMsgRt.
         */
        @ElementList(entry = "succAddMsgRt", inline = true, required = false)
        public List<SuccAddMsgRt> succAddMsgRtList;
    }

    @Root(strict = false)
    public static class DupMsgRtList {
        @Attribute(name = "length", required = false)
        public int length;

        @ElementList(entry = "dupMsgRt", inline = true, required = false)
        public List<DupMsgRt> dupMsgRtList;
    }

    @Root(strict = false)
    public static class FailMsgRtList {
        @Attribute(name = "length", required = false)
        public int length;

        @ElementList(entry = "failMsgRt", inline = true, required = false)
        public List<FailMsgRt> failMsgRtList;
    }
}
