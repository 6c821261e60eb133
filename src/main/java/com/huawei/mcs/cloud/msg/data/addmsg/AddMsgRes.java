/*
 * Parses the addMsg reply: addMsgRt maps to AddMsgResult, which holds the deduplicate flag and any
 * upload target.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * deduplicate is 1 when the server had the message already.
 */
@Root(strict = false)
public class AddMsgRes {

    @Element(name = "addMsgRt", required = false)
    public AddMsgResult result;


    @Root(strict = false)
    public static class AddMsgResult {
        @Element(name = "deduplicate", required = false)
        public int deduplicate;

        /**
         * Null when the reply has no upld element.
         */
        @Element(name = "upld", required = false)
        public Upld upld;
    }
}
