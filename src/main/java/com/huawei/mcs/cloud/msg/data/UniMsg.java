/*
 * Carries one message both ways: Simple XML fills it from uniMsg elements in replies, and pack()
 * writes it into AddMsgReq and AddMultiMsgReq bodies. pack() emits every field in declaration
 * order, turns a null string into an empty element and writes unset ints as 0, then appends the
 * part list built by MsgCtn.pack().
 */
package com.huawei.mcs.cloud.msg.data;

import com.huawei.mcs.util.CommonUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * A message as the message service stores it. ttl is the text (Base64 when ttlType is 4); t is
 * yyyyMMddHHmmss; drct 1 sent, 2 received; mType 0 SMS, 2 MMS.
 */
@Root(name = "uniMsg", strict = false)
public class UniMsg {

    @Element(name = "msgID", required = false)
    public String msgID;

    @Element(name = "usr", required = false)
    public String usr;

    @Element(name = "oID", required = false)
    public String oID;

    @Element(name = "pID", required = false)
    public String pID;

    @Element(name = "ctlg", required = false)
    public String ctlg;

    @Element(name = "snd", required = false)
    public String snd;

    @Element(name = "rcv", required = false)
    public String rcv;

    @Element(name = "cc", required = false)
    public String cc;

    @Element(name = "bcc", required = false)
    public String bcc;

    @Element(name = "t", required = false)
    public String t;

    @Element(name = "ttl", required = false)
    public String ttl;

    @Element(name = "ttlType", required = false)
    public int ttlType;

    @Element(name = "txt", required = false)
    public String txt;

    @Element(name = "drct", required = false)
    public int drct;

    @Element(name = "mType", required = false)
    public int mType;

    @Element(name = "mdType", required = false)
    public String mdType;

    @Element(name = "mCls", required = false)
    public String mCls;

    /**
     * rdFlg is written and read as a bare int; no value range is enforced in either direction.
     */
    @Element(name = "rdFlg", required = false)
    public int rdFlg;

    @Element(name = "dFlg", required = false)
    public int dFlg;

    @Element(name = "impt", required = false)
    public int impt;

    @Element(name = "flt", required = false)
    public int flt;

    @Element(name = "fwdFlg", required = false)
    public int fwdFlg;

    @Element(name = "rpFlg", required = false)
    public int rpFlg;

    @Element(name = "lType", required = false)
    public int lType;

    /**
     * sz and osz are ints, so sizes are bounded by Integer.MAX_VALUE when read or written.
     */
    @Element(name = "sz", required = false)
    public int sz;

    @Element(name = "osz", required = false)
    public int osz;

    @Element(name = "cNum", required = false)
    public int cNum;

    @Element(name = "attachInfo", required = false)
    public String attachInfo;

    @Element(name = "cmnt", required = false)
    public String cmnt;

    /**
     * Read from a ctnLst element whose children are named ctn; null when the reply has none.
     */
    @ElementArray(name = "ctnLst", entry = "ctn", required = false)
    public MsgCtn[] ctnLst;

    /**
     * Field order here is the order the elements appear in the request. pack() adds no XML
     * declaration and leaves that to the enclosing request.
     */
    public String pack() {
        StringBuffer sb = new StringBuffer();
        sb.append("<uniMsg>");
        // Null strings become empty elements, so every tag is always present; plain IDs and
        // addresses are appended without CDATA.
        sb.append("<msgID>").append(msgID == null ? "" : msgID).append("</msgID>");
        sb.append("<usr>").append(usr == null ? "" : usr).append("</usr>");
        sb.append("<oID>").append(oID == null ? "" : oID).append("</oID>");
        sb.append("<pID>").append(pID == null ? "" : pID).append("</pID>");
        sb.append("<ctlg>").append(ctlg == null ? "" : ctlg).append("</ctlg>");
        sb.append("<snd>").append(snd == null ? "" : snd).append("</snd>");
        sb.append("<rcv>").append(rcv == null ? "" : rcv).append("</rcv>");
        sb.append("<cc>").append(cc == null ? "" : cc).append("</cc>");
        sb.append("<bcc>").append(bcc == null ? "" : bcc).append("</bcc>");
        sb.append("<t>").append(t == null ? "" : t).append("</t>");
        // Only the free-text fields ttl, txt and cmnt pass through CommonUtil.addCDATA.
        sb.append("<ttl>").append(ttl == null ? "" : CommonUtil.addCDATA(ttl)).append("</ttl>");
        // Int fields have no null form, so an unset one is written as 0. For mType that reads as
        // SMS, and for drct it matches neither 1 nor 2.
        sb.append("<ttlType>").append(ttlType).append("</ttlType>");
        sb.append("<txt>").append(txt == null ? "" : CommonUtil.addCDATA(txt)).append("</txt>");
        sb.append("<drct>").append(drct).append("</drct>");
        sb.append("<mType>").append(mType).append("</mType>");
        sb.append("<mdType>").append(mdType == null ? "" : mdType).append("</mdType>");
        sb.append("<mCls>").append(mCls == null ? "" : mCls).append("</mCls>");
        sb.append("<rdFlg>").append(rdFlg).append("</rdFlg>");
        sb.append("<dFlg>").append(dFlg).append("</dFlg>");
        sb.append("<impt>").append(impt).append("</impt>");
        sb.append("<flt>").append(flt).append("</flt>");
        sb.append("<fwdFlg>").append(fwdFlg).append("</fwdFlg>");
        sb.append("<rpFlg>").append(rpFlg).append("</rpFlg>");
        sb.append("<lType>").append(lType).append("</lType>");
        sb.append("<sz>").append(sz).append("</sz>");
        sb.append("<osz>").append(osz).append("</osz>");
        sb.append("<cNum>").append(cNum).append("</cNum>");
        sb.append("<attachInfo>").append(attachInfo == null ? "" : attachInfo).append("</attachInfo>");
        sb.append("<cmnt>").append(cmnt == null ? "" : CommonUtil.addCDATA(cmnt)).append("</cmnt>");
        // A null ctnLst leaves the element out; otherwise length is the part count, so three parts
        // give length="3" followed by three ctn elements. Each part must be non-null, since pack()
        // is called on it.
        if (ctnLst != null) {
            sb.append("<ctnLst length=\"").append(ctnLst.length).append("\">");
            for (MsgCtn item : ctnLst) {
                sb.append(item.pack());
            }
            sb.append("</ctnLst>");
        }
        sb.append("</uniMsg>");
        return sb.toString();
    }

    @Override
    public String toString() {
        // Lists only msgID, oID, ctlg, t, mType, drct and rdFlg, and leaves out the addresses,
        // text and parts.
        return "UniMsg [msgID=" + msgID + ", oID=" + oID + ", ctlg=" + ctlg + ", t=" + t + ", mType=" + mType
                + ", drct=" + drct + ", rdFlg=" + rdFlg + "]";
    }
}
