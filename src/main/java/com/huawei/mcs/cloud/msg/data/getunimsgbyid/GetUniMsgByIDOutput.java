package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message with its details; attachment holds the MMS body when the answer carried it.
 */
@Root(strict = false)
public class GetUniMsgByIDOutput {

    @Element(name = "uniMsgDtlWithAtt", required = false)
    public UniMsgDtlWithAtt uniMsgDtlWithAtt;


    public byte[] attachment;

    @Root(strict = false)
    public static class UniMsgDtlWithAtt {
        @Element(name = "uniMsgDtl", required = false)
        public UniMsgDtl uniMsgDtl;
    }

    @Root(strict = false)
    public static class UniMsgDtl {
        @Element(name = "uniMsg", required = false)
        public UniMsg uniMsg;
    }
}
