package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message not stored; seq is its oID.
 */
@Root(name = "failMsgRt", strict = false)
public class FailMsgRt {

    @Element(name = "seq", required = false)
    public String seq;

    @Element(name = "errCode", required = false)
    public String errCode;
}
