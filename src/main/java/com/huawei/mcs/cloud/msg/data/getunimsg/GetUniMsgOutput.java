/*
 * Parses the message-page answer into a nested set that holds the counts and the message array.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * A page of messages, with the total and unread counts.
 */
@Root(strict = false)
public class GetUniMsgOutput {

    @Element(name = "uniMsgSet", required = false)
    public UniMsgSet uniMsgSet;


    @Root(strict = false)
    public static class UniMsgSet {
        /**
         * count and unrdMsgSum are ints, so when an element is missing it reads as 0, not as
         * unknown.
         */
        @Element(name = "count", required = false)
        public int count;

        @Element(name = "unrdMsgSum", required = false)
        public int unrdMsgSum;

        /**
         * The uniMsg entries sit inside a msgLst wrapper element.
         */
        @ElementArray(name = "msgLst", entry = "uniMsg", required = false)
        public UniMsg[] msgLst;
    }
}
