package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message the server had already; seq is its oID.
 */
@Root(name = "dupMsgRt", strict = false)
public class DupMsgRt {

    @Element(name = "seq", required = false)
    public String seq;
}
