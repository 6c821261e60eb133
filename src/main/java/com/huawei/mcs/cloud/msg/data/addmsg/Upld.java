package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Where the attachment of a new MMS is to be sent.
 */
@Root(name = "upld", strict = false)
public class Upld {

    @Element(name = "redirectionUrl", required = false)
    public String redirectionUrl;

    @Element(name = "uploadTaskID", required = false)
    public String uploadTaskID;
}
