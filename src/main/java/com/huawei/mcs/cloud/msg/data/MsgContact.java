/*
 * Parses one msgContact element of a message reply. Every field is optional, so missing counts
 * read as 0 and missing strings as null.
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A contact the user exchanged messages with: the last message and the counts.
 */
@Root(name = "msgContact", strict = false)
public class MsgContact {

    @Element(name = "msisdn", required = false)
    public String msisdn;

    /**
     * Kept as the raw string the server sends; nothing here parses it into a time.
     */
    @Element(name = "maxTime", required = false)
    public String maxTime;

    @Element(name = "msgNum", required = false)
    public int msgNum;

    @Element(name = "unReadMsgNum", required = false)
    public int unReadMsgNum;

    @Element(name = "msgType", required = false)
    public int msgType;

    @Element(name = "msgCtntType", required = false)
    public int msgCtntType;

    @Element(name = "msgCtnt", required = false)
    public String msgCtnt;
}
