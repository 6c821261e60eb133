/*
 * Maps one succAddMsgRt entry of the add answer; unknown children are skipped, and absent elements
 * leave their fields null.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message stored; seq is its oID.
 */
@Root(name = "succAddMsgRt", strict = false)
public class SuccAddMsgRt {

    @Element(name = "seq", required = false)
    public String seq;

    @Element(name = "msgID", required = false)
    public String msgID;
}
